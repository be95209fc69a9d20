// Stand-in for Minecraft's MobSpawnSettings.
package net.minecraft.world.level.biome;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

/**
 * getMobs returns a mutable per-category list made on first request, unlike Minecraft, whose
 * settings give a fixed weighted list.
 */
public class MobSpawnSettings {
    private final Map<MobCategory, List<SpawnerData>> spawners = new EnumMap<>(MobCategory.class);

    /** The biome's own spawns of a category (the stand-in's biomes list none unless a caller adds them). */
    public List<SpawnerData> getMobs(MobCategory category) { return spawners.computeIfAbsent(category, c -> new ArrayList<>()); }

    public static class SpawnerData {
        public final EntityType<?> type;
        public final int minCount;
        public final int maxCount;
        private final int weight;

        public SpawnerData(EntityType<?> type, int weight, int minCount, int maxCount) {
            this.type = type;
            this.weight = weight;
            this.minCount = minCount;
            this.maxCount = maxCount;
        }

        public int getWeight() { return weight; }
        @Override public String toString() { return EntityType.getKey(type) + "*(" + minCount + "-" + maxCount + "):" + weight; }
    }
}
