/*
 * Defines a hostile cave mob that swims, chases and bites, and otherwise strolls and looks around.
 * It targets whatever hurt it first, then nearby visible players. It relies on attributes
 * registered elsewhere, since it has no createAttributes of its own.
 */
package com.bramenex.bramenex.entity;

import com.bramenex.bramenex.PetData;

import net.minecraft.world.entity.EntityType;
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

/** Cave predator; spawns in packs of one or two (NicoNaturalSpawnEvents). */
public class CaveWolfEntity extends Monster {

    public CaveWolfEntity(EntityType<? extends CaveWolfEntity> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // Speed factor 1.2 while chasing; true keeps pursuing a target even after losing sight of
        // it.
        this.goalSelector.addGoal(3, new MeleeAttackGoal(this, 1.2D, true));
        this.goalSelector.addGoal(7, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.goalSelector.addGoal(9, new RandomLookAroundGoal(this));

        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        // The predicate tests this wolf rather than the candidate, so a wolf that PetData.isPet
        // reports as a pet never auto-targets players; hurting it can still make it retaliate.
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, 10, true, false,
                entity -> !PetData.isPet(this)));
    }
}
