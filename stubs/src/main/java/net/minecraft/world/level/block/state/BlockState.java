// Stand-in for Minecraft's BlockState (blocks have no properties here: one state per block).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;

/**
 * Has only its block and properties, so the level and position arguments below go unused;
 * Minecraft's state also carries property values and a shape.
 */
public class BlockState {
    private final Block block;
    private final BlockBehaviour.Properties properties;

    public BlockState(Block block, BlockBehaviour.Properties properties) { this.block = block; this.properties = properties; }

    public Block getBlock() { return block; }
    public boolean is(Block other) { return block == other; }
    public boolean is(TagKey<Block> tag) { return BuiltInRegistries.BLOCK.wrapAsHolder(block).is(tag); }
    public boolean isAir() { return properties.isAir; }
    public boolean isSolid() { return properties.hasCollision && !properties.isAir; }
    public boolean blocksMotion() { return isSolid(); }
    public boolean canOcclude() { return properties.canOcclude; }
    public boolean isSolidRender(BlockGetter level, BlockPos pos) { return isSolid() && properties.canOcclude; }
    /**
     * Ignores the direction and answers isSolid(); Minecraft checks the block's shape on that
     * face.
     */
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction direction) { return isSolid(); }
    public boolean requiresCorrectToolForDrops() { return properties.requiresCorrectToolForDrops; }
    public float getDestroySpeed(BlockGetter level, BlockPos pos) { return properties.destroyTime; }
    public FluidState getFluidState() { return properties.fluid.defaultFluidState(); }
    @Override public String toString() { return "Block{" + BuiltInRegistries.BLOCK.getKey(block) + "}"; }
}
