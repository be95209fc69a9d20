/*
 * Defines a slow hostile brute whose current target is mirrored to clients through a synced entity
 * id. setTarget writes the id whenever the server changes the target. getTarget on the client
 * turns that id back into an entity, so client rendering code can tell whether the mob has a
 * target. Its AI is melee pursuit at 1.1, a 0.8 stroll, and targeting attackers and then visible
 * players.
 */
package com.bramenex.bramenex.entity;

import com.bramenex.bramenex.PetData;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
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

import org.jetbrains.annotations.Nullable;

/** Deep-cave brute; calm until it has a target (its renderer and model read getTarget()). */
public class ClurveEntity extends Monster {
    // The target is server-side only, so its id is synced for the client's calm/angry look (as Guardian does).
    private static final EntityDataAccessor<Integer> DATA_TARGET_ID =
            SynchedEntityData.defineId(ClurveEntity.class, EntityDataSerializers.INT);

    public ClurveEntity(EntityType<? extends ClurveEntity> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // 0 is the value written when there is no target.
        builder.define(DATA_TARGET_ID, 0);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(3, new MeleeAttackGoal(this, 1.1D, false));
        this.goalSelector.addGoal(7, new WaterAvoidingRandomStrollGoal(this, 0.8D));
        this.goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.goalSelector.addGoal(9, new RandomLookAroundGoal(this));

        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, 10, true, false,
                entity -> !PetData.isPet(this)));
    }

    @Override
    public void setTarget(@Nullable LivingEntity target) {
        // The stored target is read back instead of trusting the argument, so the synced id
        // matches whatever super.setTarget actually kept. super.getTarget is used because this
        // class's getTarget reads the synced id on the client.
        super.setTarget(target);
        LivingEntity current = super.getTarget();
        // For example, a player with entity id 42 becomes 42 here, and clearing the target writes
        // 0.
        this.entityData.set(DATA_TARGET_ID, current == null ? 0 : current.getId());
    }

    @Override
    @Nullable
    public LivingEntity getTarget() {
        if (this.level().isClientSide()) {
            // The client looks the id up in its level; an id with no loaded entity, or one that is
            // not a LivingEntity, yields null.
            return this.level().getEntity(this.entityData.get(DATA_TARGET_ID)) instanceof LivingEntity target ? target : null;
        }
        // Server-side AI goals get the real stored target, not the synced copy.
        return super.getTarget();
    }
}
