// Stand-in for NeoForge's LevelEvent.
package net.neoforged.neoforge.event.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class LevelEvent extends Event {
    private final LevelAccessor level;

    public LevelEvent(LevelAccessor level) { this.level = level; }

    public LevelAccessor getLevel() { return level; }

    /** Posted by the natural spawner with the biome's spawn list for a category at a position. */
    public static class PotentialSpawns extends LevelEvent implements ICancellableEvent {
        private final MobCategory mobcategory;
        private final BlockPos pos;
        private final List<MobSpawnSettings.SpawnerData> list;
        private final List<MobSpawnSettings.SpawnerData> view;

        public PotentialSpawns(LevelAccessor level, MobCategory category, BlockPos pos, List<MobSpawnSettings.SpawnerData> oldList) {
            super(level);
            this.mobcategory = category;
            this.pos = pos;
            this.list = new ArrayList<>(oldList);
            this.view = Collections.unmodifiableList(list);
        }

        public MobCategory getMobCategory() { return mobcategory; }
        public BlockPos getPos() { return pos; }
        public List<MobSpawnSettings.SpawnerData> getSpawnerDataList() { return view; }
        /**
         * In this stub entries can only be added, while NeoForge's event also has
         * removeSpawnerData.
         */
        public void addSpawnerData(MobSpawnSettings.SpawnerData data) { list.add(data); }
    }
}
