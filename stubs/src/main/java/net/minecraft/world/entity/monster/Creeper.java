// Stand-in for Minecraft's Creeper.
package net.minecraft.world.entity.monster;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Creeper extends Monster {
    public Creeper(EntityType<? extends Creeper> type, Level level) { super(type, level); }
    private int swellDir = -1;
    private boolean powered;

    public int getSwellDir() { return swellDir; }
    public void setSwellDir(int dir) { swellDir = dir; }
    public boolean isPowered() { return powered; }
    /**
     * The game also saves the fuse, explosion radius and ignited state; here only powered is
     * saved.
     */
    @Override public void addAdditionalSaveData(CompoundTag tag) { super.addAdditionalSaveData(tag); if (powered) tag.putBoolean("powered", true); }
    @Override public void readAdditionalSaveData(CompoundTag tag) { super.readAdditionalSaveData(tag); powered = tag.getBoolean("powered"); }
}
