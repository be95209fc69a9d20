// Stand-in for Minecraft's BlockItem.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    public Block getBlock() { return block; }

    @Override public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
        return id == null ? super.getDescriptionId() : "block." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }
}
