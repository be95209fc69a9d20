/*
 * Keeps a server-wide set of entity UUIDs marked as recalled, stored in the overworld's data
 * storage under NAME. markRecalled adds an id and consumeIfRecalled removes it, reporting true
 * only once per mark. Both flag the data dirty only when the set changes, so the game saves only
 * after a real change. save writes a list of compounds with an "entity" UUID, and load reads it
 * back.
 */
package com.bramenex.bramenex.data;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class RecalledPetsSavedData extends SavedData {
    public static final String NAME = "bramenex_recalled_pets";

    private final Set<UUID> recalledEntityIds = new HashSet<>();

    /**
     * Null is ignored and returns false; a second mark of the same id returns false and does not
     * flag the data dirty.
     */
    public boolean markRecalled(UUID entityId) {
        if (entityId == null) {
            return false;
        }

        boolean changed = this.recalledEntityIds.add(entityId);
        if (changed) {
            this.setDirty();
        }

        return changed;
    }

    /**
     * One use per mark: the first call after markRecalled returns true and removes the id, and
     * later calls return false.
     */
    public boolean consumeIfRecalled(UUID entityId) {
        if (entityId == null) {
            return false;
        }

        boolean changed = this.recalledEntityIds.remove(entityId);
        if (changed) {
            this.setDirty();
        }

        return changed;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (UUID entityId : this.recalledEntityIds) {
            CompoundTag entry = new CompoundTag();
            entry.putUUID("entity", entityId);
            list.add(entry);
        }

        tag.put("entities", list);
        return tag;
    }

    public static RecalledPetsSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        RecalledPetsSavedData data = new RecalledPetsSavedData();

        // If the "entities" list is missing, the result is an empty set; entries without an
        // "entity" UUID are skipped.
        if (tag.contains("entities", Tag.TAG_LIST)) {
            ListTag list = tag.getList("entities", Tag.TAG_COMPOUND);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag entry = list.getCompound(i);
                if (entry.hasUUID("entity")) {
                    data.recalledEntityIds.add(entry.getUUID("entity"));
                }
            }
        }

        return data;
    }

    public static RecalledPetsSavedData get(MinecraftServer server) {
        ServerLevel overworld = server.overworld();
        // Always uses the overworld, so all dimensions share one instance. It is loaded from disk
        // or created empty the first time.
        return overworld.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(RecalledPetsSavedData::new, RecalledPetsSavedData::load, null),
                NAME);
    }
}
