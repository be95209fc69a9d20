// Stand-in for Minecraft's LevelAccessor.
package net.minecraft.world.level;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelAccessor extends LevelReader {
    @Nullable MinecraftServer getServer();
    RandomSource getRandom();
    long getGameTime();
    DifficultyInstance getCurrentDifficultyAt(BlockPos pos);
    boolean setBlock(BlockPos pos, BlockState state, int flags);
    boolean removeBlock(BlockPos pos, boolean isMoving);
    boolean addFreshEntity(Entity entity);
}
