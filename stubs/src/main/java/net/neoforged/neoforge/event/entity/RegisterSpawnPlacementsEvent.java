// Stand-in for NeoForge's RegisterSpawnPlacementsEvent: registrations go straight into SpawnPlacements,
// which the natural spawner reads (SpawnPlacements.checkSpawnRules / getPlacementType / getHeightmapType).
package net.neoforged.neoforge.event.entity;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacementType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterSpawnPlacementsEvent extends Event implements IModBusEvent {
    public RegisterSpawnPlacementsEvent() {}

    /** Sets the type's placement; a null placement type or heightmap keeps the one the type already has. */
    public <T extends Entity> void register(EntityType<T> entityType, @Nullable SpawnPlacementType placementType,
            @Nullable Heightmap.Types heightmap, SpawnPlacements.SpawnPredicate<T> predicate, Operation operation) {
        // operation is ignored, so every call replaces; NeoForge also has AND and OR.
        SpawnPlacements.register(entityType,
                placementType != null ? placementType : SpawnPlacements.getPlacementType(entityType),
                heightmap != null ? heightmap : SpawnPlacements.getHeightmapType(entityType),
                predicate);
    }

    /** How a registration combines with an existing predicate (the mod only replaces). */
    public enum Operation { REPLACE }
}
