/*
 * Defines the persistent-data keys that mark an entity as a pet, with read helpers for its owner
 * and crystal. An entity counts as a pet only when its owner UUID is present; the crystal UUID
 * links it back to its capture crystal.
 */
package com.bramenex.bramenex;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;

public final class PetData {
    /** Cap on simultaneously active pets. */
    public static final int MAX_ACTIVE_PETS = 4;

    /**
     * Keys written into the entity's persistent data tag; each holds the pet's owner, level,
     * nature, traits, crystal, type, points, attunement or revival state.
     */
    public static final String ENTITY_OWNER = "BrameNexOwner";
    public static final String ENTITY_LEVEL = "BrameNexLevel";
    public static final String ENTITY_NATURE = "BrameNexNature";
    public static final String ENTITY_TRAITS = "BrameNexTraits";
    public static final String ENTITY_CRYSTAL_ID = "BrameNexCrystalId";
    public static final String ENTITY_TYPE_ID = "BrameNexEntityType";
    public static final String ENTITY_HP_PTS = "BrameNexHpPts";
    public static final String ENTITY_STR_PTS = "BrameNexStrPts";
    public static final String ENTITY_SPD_PTS = "BrameNexSpdPts";
    public static final String ENTITY_ATTUNEMENT = "BrameNexAttunement";
    public static final String ENTITY_NECRO_REVIVED = "BrameNexNecroRevived";

    private PetData() {}

    public static boolean isPet(Entity entity) {
        return entity.getPersistentData().hasUUID(ENTITY_OWNER);
    }

    public static Optional<UUID> ownerOf(Entity entity) {
        CompoundTag data = entity.getPersistentData();
        if (!data.hasUUID(ENTITY_OWNER)) return Optional.empty();
        return Optional.of(data.getUUID(ENTITY_OWNER));
    }

    public static boolean hasOwner(Entity entity, UUID owner) {
        // False when the entity has no stored owner.
        return ownerOf(entity).map(owner::equals).orElse(false);
    }

    /**
     * False whenever the first entity has no owner, even if neither entity has one.
     */
    public static boolean sameOwner(Entity a, Entity b) {
        Optional<UUID> ownerA = ownerOf(a);
        return ownerA.isPresent() && ownerA.equals(ownerOf(b));
    }

    public static Optional<UUID> crystalIdOf(Entity entity) {
        CompoundTag data = entity.getPersistentData();
        if (!data.hasUUID(ENTITY_CRYSTAL_ID)) return Optional.empty();
        return Optional.of(data.getUUID(ENTITY_CRYSTAL_ID));
    }
}
