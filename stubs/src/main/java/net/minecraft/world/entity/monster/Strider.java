// Stand-in for Minecraft's Strider.
package net.minecraft.world.entity.monster;

import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Saddleable;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Strider extends Animal implements Saddleable {
    public Strider(EntityType<? extends Strider> type, Level level) { super(type, level); }
    private boolean saddled;

    @Override public boolean isSaddleable() { return isAlive() && !isBaby(); }
    /**
     * The game plays the saddle sound when a source is given; this stub ignores both arguments.
     */
    @Override public void equipSaddle(ItemStack stack, @Nullable SoundSource source) { saddled = true; }
    @Override public boolean isSaddled() { return saddled; }
    @Override public void addAdditionalSaveData(CompoundTag tag) { super.addAdditionalSaveData(tag); tag.putBoolean("Saddle", saddled); }
    @Override public void readAdditionalSaveData(CompoundTag tag) { super.readAdditionalSaveData(tag); saddled = tag.getBoolean("Saddle"); }
}
