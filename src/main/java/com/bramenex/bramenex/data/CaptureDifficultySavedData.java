/*
 * Keeps one difficulty scale for the whole server in the overworld's saved-data storage under
 * "bramenex_difficulty". get() loads it or creates it with the default, and every setter and
 * loader passes the value through sanitize, so the stored value stays in 0..2.
 */
package com.bramenex.bramenex.data;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class CaptureDifficultySavedData extends SavedData {
    public static final String NAME = "bramenex_difficulty";
    public static final int DEFAULT_DIFFICULTY = 1;

    // Valid scales are 0..2; anything else falls back to the default.
    private int difficultyScale = DEFAULT_DIFFICULTY;

    public CaptureDifficultySavedData() {
        this.difficultyScale = DEFAULT_DIFFICULTY;
    }

    public CaptureDifficultySavedData(int difficultyScale) {
        this.difficultyScale = sanitize(difficultyScale);
    }

    public int getDifficultyScale() {
        return difficultyScale;
    }

    /**
     * Marks the data dirty so the next world save writes the new value.
     */
    public void setDifficultyScale(int difficultyScale) {
        this.difficultyScale = sanitize(difficultyScale);
        this.setDirty();
    }

    /**
     * An out-of-range value is replaced, not rejected; for example, -1 or 3 become
     * DEFAULT_DIFFICULTY, which is 1.
     */
    private static int sanitize(int scale) {
        return scale >= 0 && scale <= 2 ? scale : DEFAULT_DIFFICULTY;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putInt("difficultyScale", difficultyScale);
        return tag;
    }

    public static CaptureDifficultySavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        // A tag without the key loads as the default, and a stored 7 also comes back as 1 through
        // the constructor's sanitize.
        int scale = tag.contains("difficultyScale") ? tag.getInt("difficultyScale") : DEFAULT_DIFFICULTY;
        return new CaptureDifficultySavedData(scale);
    }

    public static CaptureDifficultySavedData get(MinecraftServer server) {
        ServerLevel overworld = server.overworld();
        // computeIfAbsent decodes the stored entry through load when one exists, and otherwise
        // builds one with the no-arg constructor.
        return overworld.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(
                        CaptureDifficultySavedData::new,
                        CaptureDifficultySavedData::load,
                        null
                ),
                NAME
        );
    }
}
