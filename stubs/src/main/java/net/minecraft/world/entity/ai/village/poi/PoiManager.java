// Stand-in for Minecraft's PoiManager: the points of interest of a level (e.g. a lectern or a bell), as a map.
package net.minecraft.world.entity.ai.village.poi;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;

public class PoiManager {
    private final Map<BlockPos, Holder<PoiType>> records = new HashMap<>();

    public void add(BlockPos pos, Holder<PoiType> type) { records.put(pos.immutable(), type); }

    /** Points of the matching types within the distance (a tickets-free stand-in: every point counts as free). */
    public long getCountInRange(Predicate<Holder<PoiType>> typePredicate, BlockPos pos, int distance, Occupancy occupancy) {
        long count = 0;
        double max = (double) distance * distance;
        for (Map.Entry<BlockPos, Holder<PoiType>> e : records.entrySet()) {
            if (e.getKey().distSqr(pos) <= max && typePredicate.test(e.getValue())) count++;
        }
        return count;
    }

    public enum Occupancy { HAS_SPACE, IS_OCCUPIED, ANY }
}
