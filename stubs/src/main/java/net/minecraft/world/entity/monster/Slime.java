// Stand-in for Minecraft's Slime (made directly for the magma cube too).
package net.minecraft.world.entity.monster;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Slime extends Mob implements Enemy {
    private int size = 1;

    public Slime(EntityType<? extends Slime> type, Level level) {
        super(type, level);
        setSize(1, true);
    }

    public int getSize() { return size; }
    /** As the game: max health is size squared, speed and attack grow with the size. */
    public void setSize(int size, boolean resetHealth) {
        // Unlike the game, the hitbox and experience reward don't follow the size.
        this.size = Math.max(1, Math.min(size, 127));
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(this.size * this.size);
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.2F + 0.1F * this.size);
        var attack = getAttribute(Attributes.ATTACK_DAMAGE);
        if (attack != null) attack.setBaseValue(this.size);
        if (resetHealth) setHealth(getMaxHealth());
    }
    @Override public void addAdditionalSaveData(CompoundTag tag) { super.addAdditionalSaveData(tag); tag.putInt("Size", size - 1); }
    @Override public void readAdditionalSaveData(CompoundTag tag) { setSize(tag.getInt("Size") + 1, false); super.readAdditionalSaveData(tag); }
}
