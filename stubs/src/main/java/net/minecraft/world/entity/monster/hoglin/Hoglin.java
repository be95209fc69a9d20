// Stand-in for Minecraft's Hoglin.
package net.minecraft.world.entity.monster.hoglin;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;

public class Hoglin extends Animal implements Enemy {
    public Hoglin(EntityType<? extends Hoglin> type, Level level) { super(type, level); }
    private boolean immuneToZombification;

    public void setImmuneToZombification(boolean immune) { immuneToZombification = immune; }
    /**
     * The game also saves the time spent outside the Nether and whether it can be hunted.
     */
    @Override public void addAdditionalSaveData(CompoundTag tag) { super.addAdditionalSaveData(tag); if (immuneToZombification) tag.putBoolean("IsImmuneToZombification", true); }
    @Override public void readAdditionalSaveData(CompoundTag tag) { super.readAdditionalSaveData(tag); immuneToZombification = tag.getBoolean("IsImmuneToZombification"); }
}
