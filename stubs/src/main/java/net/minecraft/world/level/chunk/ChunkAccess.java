// Stand-in for Minecraft's ChunkAccess: a 16x16 column of its level's blocks.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ChunkAccess implements BlockGetter {
    private final Level level;
    private final ChunkPos pos;
    private boolean unsaved;

    public ChunkAccess(Level level, ChunkPos pos) { this.level = level; this.pos = pos; }

    public ChunkPos getPos() { return pos; }
    public Level getLevel() { return level; }

    /**
     * Reads the level's state for any position, even outside this column; Minecraft's chunk reads
     * only its own sections.
     */
    @Override public BlockState getBlockState(BlockPos blockPos) { return level.getStoredBlockState(blockPos); }

    public BlockState setBlockState(BlockPos blockPos, BlockState state, boolean isMoving) {
        if (blockPos.getY() < level.getMinBuildHeight() || blockPos.getY() >= level.getMaxBuildHeight()) return null;
        BlockState old = level.setStoredBlockState(blockPos, state);
        return old == state ? null : old;
    }

    public void setUnsaved(boolean unsaved) { this.unsaved = unsaved; }
    public boolean isUnsaved() { return unsaved; }
}
