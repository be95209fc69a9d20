// Stand-in for Minecraft's SpawnPlacementTypes.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.FluidTags;

public interface SpawnPlacementTypes {
    SpawnPlacementType NO_RESTRICTIONS = (level, pos, type) -> true;
    SpawnPlacementType IN_WATER = (level, pos, type) -> level.getFluidState(pos).is(FluidTags.WATER) && !level.getBlockState(pos.above()).isSolid();
    SpawnPlacementType IN_LAVA = (level, pos, type) -> level.getFluidState(pos).is(FluidTags.LAVA);
    /**
     * The game also checks the block below's per-type spawn rule and rejects fluids.
     */
    SpawnPlacementType ON_GROUND = (level, pos, type) -> {
        BlockPos below = pos.below();
        return level.getBlockState(below).isFaceSturdy(level, below, Direction.UP)
                && !level.getBlockState(pos).isSolid() && !level.getBlockState(pos.above()).isSolid();
    };
}
