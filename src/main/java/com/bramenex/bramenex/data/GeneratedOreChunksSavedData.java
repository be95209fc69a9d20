/*
 * Records which chunk positions have already been handled, as packed long coordinates in the
 * overworld's saved data. Callers use markIfNeeded as a check-and-set that returns true only the
 * first time a position is seen.
 */
package com.bramenex.bramenex.data;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.saveddata.SavedData;

public final class GeneratedOreChunksSavedData extends SavedData {
    public static final String NAME = "bramenex_generated_ore_chunks";

    private final Set<Long> generatedChunks = new HashSet<>();

    /**
     * Returns false for a position already in the set and does not mark the data dirty, so
     * repeated calls do not force a save. Only x and z are packed, so equal positions from
     * different dimensions count as one.
     */
    public boolean markIfNeeded(ChunkPos pos) {
        boolean changed = generatedChunks.add(pos.toLong());
        if (changed) setDirty();
        return changed;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putLongArray("chunks", generatedChunks.stream().mapToLong(Long::longValue).toArray());
        return tag;
    }

    public static GeneratedOreChunksSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        GeneratedOreChunksSavedData data = new GeneratedOreChunksSavedData();
        // A tag without "chunks" yields an empty array here, so it loads as an empty set.
        for (long chunk : tag.getLongArray("chunks")) data.generatedChunks.add(chunk);
        return data;
    }

    public static GeneratedOreChunksSavedData get(MinecraftServer server) {
        ServerLevel overworld = server.overworld();
        return overworld.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(GeneratedOreChunksSavedData::new, GeneratedOreChunksSavedData::load, null),
                NAME
        );
    }
}
