// Stand-in for Minecraft's Block.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The block has only one state, and builtInRegistryHolder throws for an unregistered block, unlike
 * Minecraft, where each block builds its states and its holder when it is constructed.
 */
public class Block extends BlockBehaviour implements ItemLike {
    private final BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        this.defaultState = new BlockState(this, properties);
    }

    public final BlockState defaultBlockState() { return defaultState; }

    @Override public Item asItem() { return Item.BY_BLOCK.getOrDefault(this, Items.AIR); }

    public Holder.Reference<Block> builtInRegistryHolder() {
        return BuiltInRegistries.BLOCK.getResourceKey(this).flatMap(BuiltInRegistries.BLOCK::getHolder)
                .orElseThrow(() -> new IllegalStateException("Unregistered block " + this));
    }

    /** Drops the block as its item (no loot tables: a block drops itself). */
    public static void dropResources(BlockState state, Level level, BlockPos pos) {
        Item item = state.getBlock().asItem();
        if (!level.isClientSide() && item != Items.AIR) {
            level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, new ItemStack(item)));
        }
    }

    @Override public String toString() { return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}"; }
}
