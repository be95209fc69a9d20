// Stand-in for Minecraft's Bat.
package net.minecraft.world.entity.ambient;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/**
 * Extends Mob directly, unlike Minecraft, where Bat extends AmbientCreature.
 */
public class Bat extends Mob {
    public Bat(EntityType<? extends Bat> type, Level level) { super(type, level); }
    private boolean resting;

    public void setResting(boolean resting) { this.resting = resting; }
    @Override protected boolean flies() { return !resting; }
    @Override public void addAdditionalSaveData(CompoundTag tag) { super.addAdditionalSaveData(tag); tag.putByte("BatFlags", (byte) (resting ? 1 : 0)); }
    @Override public void readAdditionalSaveData(CompoundTag tag) { super.readAdditionalSaveData(tag); resting = tag.getByte("BatFlags") != 0; }
}
