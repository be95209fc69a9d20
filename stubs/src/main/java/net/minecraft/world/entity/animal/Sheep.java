// Stand-in for Minecraft's Sheep.
package net.minecraft.world.entity.animal;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.Level;

/**
 * Keeps no sheared state, unlike Minecraft's Sheep, which also saves a Sheared flag.
 */
public class Sheep extends Animal {
    public Sheep(EntityType<? extends Sheep> type, Level level) { super(type, level); }
    private DyeColor color = DyeColor.WHITE;

    public DyeColor getColor() { return color; }
    public void setColor(DyeColor color) { this.color = color; }
    @Override public void addAdditionalSaveData(CompoundTag tag) { super.addAdditionalSaveData(tag); tag.putByte("Color", (byte) color.getId()); }
    @Override public void readAdditionalSaveData(CompoundTag tag) { super.readAdditionalSaveData(tag); color = DyeColor.byId(tag.getByte("Color")); }
}
