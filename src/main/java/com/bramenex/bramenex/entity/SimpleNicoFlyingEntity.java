/*
 * Turns the ground animal base into a flyer. It swaps in flying movement and pathfinding, switches
 * off gravity and fall damage, and replaces the parent's goals with a set built around random
 * flight. As with the mushlings, only types in the monster category add the player search, and the
 * search is filtered out while the mob is a pet.
 */
package com.bramenex.bramenex.entity;

import com.bramenex.bramenex.PetData;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomFlyingGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A SimpleNicoAnimalEntity that flies: flying move control and navigation, no gravity, no fall damage. */
public class SimpleNicoFlyingEntity extends SimpleNicoAnimalEntity {

    public SimpleNicoFlyingEntity(EntityType<? extends SimpleNicoFlyingEntity> entityType, Level level) {
        super(entityType, level);
        // This replaces the movement controller made by the Mob constructor. 20 is the maximum
        // turn per tick in degrees, and true keeps gravity off while the mob is idle, so it hovers
        // instead of dropping.
        this.moveControl = new FlyingMoveControl(this, 20, true);
        this.setNoGravity(true);
    }

    @Override
    protected PathNavigation createNavigation(Level level) {
        return new FlyingPathNavigation(this, level);
    }

    @Override
    protected void registerGoals() {
        // super.registerGoals is not called, so none of the parent's goals are added.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(3, new MeleeAttackGoal(this, 1.0D, false));
        this.goalSelector.addGoal(6, new WaterAvoidingRandomFlyingGoal(this, 1.0D));
        this.goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 6.0F));
        this.goalSelector.addGoal(8, new RandomLookAroundGoal(this));

        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        // Only monster flyers auto-target players, and never as pets
        if (this.getType().getCategory() == MobCategory.MONSTER) {
            this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, 20, true, false,
                entity -> !PetData.isPet(this)));
        }
    }

    @Override
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }
}
