/*
 * Defines the slow stone golems as melee monsters that keep chasing a target even when it is out
 * of sight, and that ignore fire when built with the magma flag. The constructor fixes the flag
 * for each instance. createGolemAttributes supplies health, speed and damage for each type. The
 * goals match the cubes' apart from the slower stroll and the persistent chase.
 */
package com.bramenex.bramenex.entity;

import com.bramenex.bramenex.PetData;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** Slow stone golems (cobblestone, mossy, deepslate, magma); the magma golem is fire-immune. */
public class NicoGolemEntity extends Monster {
    /**
     * This is assigned after super returns, so it is still false while the Mob constructor runs
     * registerGoals. Goals must not rely on it.
     */
    private final boolean magma;

    public NicoGolemEntity(EntityType<NicoGolemEntity> entityType, Level level, boolean magma) {
        super(entityType, level);
        this.magma = magma;
    }

    /**
     * Follow range is 16 whatever the arguments, and that also caps how far the player search
     * looks. For example, (40, 0.2, 7) yields 40 health, 0.2 speed and 7 attack damage.
     */
    public static AttributeSupplier.Builder createGolemAttributes(double health, double speed, double damage) {
        return Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, health)
                .add(Attributes.MOVEMENT_SPEED, speed).add(Attributes.ATTACK_DAMAGE, damage)
                .add(Attributes.FOLLOW_RANGE, 16.0D);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(3, new MeleeAttackGoal(this, 1.0D, true));
        this.goalSelector.addGoal(7, new WaterAvoidingRandomStrollGoal(this, 0.8D));
        this.goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.goalSelector.addGoal(9, new RandomLookAroundGoal(this));

        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, 10, true, false,
                entity -> !PetData.isPet(this)));
    }

    @Override
    public boolean fireImmune() {
        return this.magma || super.fireImmune();
    }
}
