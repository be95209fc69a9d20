// Stand-in for Minecraft's SpawnPlacements: per entity type, where it may spawn and the rule checked before it does.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;

public class SpawnPlacements {
    private static final Map<EntityType<?>, Data> DATA_BY_TYPE = new HashMap<>();

    private record Data(Heightmap.Types heightMap, SpawnPlacementType placement, SpawnPredicate<?> predicate) {}

    /** Sets (or replaces) the placement of a type; NeoForge's RegisterSpawnPlacementsEvent registers through this. */
    public static <T extends Entity> void register(EntityType<T> type, SpawnPlacementType placement, Heightmap.Types heightmap, SpawnPredicate<T> predicate) {
        // Replaces silently, while the game's register throws when a type is registered a second
        // time.
        DATA_BY_TYPE.put(type, new Data(heightmap, placement, predicate));
    }
    public static SpawnPlacementType getPlacementType(EntityType<?> type) {
        Data d = DATA_BY_TYPE.get(type);
        return d == null ? SpawnPlacementTypes.NO_RESTRICTIONS : d.placement();
    }
    public static boolean isSpawnPositionOk(EntityType<?> type, LevelReader level, BlockPos pos) {
        return getPlacementType(type).isSpawnPositionOk(level, pos, type);
    }
    public static Heightmap.Types getHeightmapType(EntityType<?> type) {
        Data d = DATA_BY_TYPE.get(type);
        return d == null ? Heightmap.Types.MOTION_BLOCKING_NO_LEAVES : d.heightMap();
    }
    @SuppressWarnings("unchecked")
    public static <T extends Entity> boolean checkSpawnRules(EntityType<T> type, ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random) {
        Data d = DATA_BY_TYPE.get(type);
        return d == null || ((SpawnPredicate<T>) d.predicate()).test(type, level, spawnType, pos, random);
    }

    @FunctionalInterface
    public interface SpawnPredicate<T extends Entity> {
        boolean test(EntityType<T> type, ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random);
    }
}
