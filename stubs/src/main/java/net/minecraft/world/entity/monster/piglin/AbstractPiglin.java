// Stand-in for Minecraft's AbstractPiglin (made directly for the piglin and piglin brute).
package net.minecraft.world.entity.monster.piglin;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class AbstractPiglin extends Monster {
    public AbstractPiglin(EntityType<? extends AbstractPiglin> type, Level level) { super(type, level); }
    private boolean immuneToZombification;

    public void setImmuneToZombification(boolean immune) { immuneToZombification = immune; }
    /**
     * The game also saves the time spent outside the Nether; this stub saves only the immunity
     * flag.
     */
    @Override public void addAdditionalSaveData(CompoundTag tag) { super.addAdditionalSaveData(tag); if (immuneToZombification) tag.putBoolean("IsImmuneToZombification", true); }
    @Override public void readAdditionalSaveData(CompoundTag tag) { super.readAdditionalSaveData(tag); immuneToZombification = tag.getBoolean("IsImmuneToZombification"); }
}
