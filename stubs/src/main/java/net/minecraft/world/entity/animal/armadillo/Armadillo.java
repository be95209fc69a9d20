// Stand-in for Minecraft's Armadillo: being hurt makes it roll up; it rolls out after 5 calm seconds.
package net.minecraft.world.entity.animal.armadillo;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public class Armadillo extends Animal {
    private int scaredTicks;

    public Armadillo(EntityType<? extends Armadillo> type, Level level) { super(type, level); }

    public boolean isScared() { return scaredTicks > 0; }
    public void rollUp() { scaredTicks = 100; }
    public void rollOut() { scaredTicks = 0; }

    /**
     * Unlike the game, where a rolled-up armadillo takes reduced damage, this stub passes the full
     * amount on.
     */
    @Override public boolean hurt(DamageSource source, float amount) {
        boolean hurt = super.hurt(source, amount);
        if (hurt && isAlive()) rollUp();
        return hurt;
    }
    @Override public void aiStep() {
        super.aiStep();
        if (scaredTicks > 0) scaredTicks--;
    }
}
