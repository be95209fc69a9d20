/*
 * Adds a ranged attack goal to a flying mob. While its target is alive and within 18 blocks, the
 * mob keeps looking at the target and fires a magic projectile every 35 ticks. The goal's timer
 * starts at half the interval and is not reset when the goal stops. The projectile type is
 * SOUL_FIRE only when the mob's entity type is the registered soul firebird, otherwise FIRE.
 */
package com.bramenex.bramenex.entity;

import com.bramenex.bramenex.entity.projectile.MagicProjectileEntity;
import com.bramenex.bramenex.registry.ModEntities;

import java.util.EnumSet;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class SoulFirebirdEntity extends SimpleNicoFlyingEntity {

    public SoulFirebirdEntity(EntityType<? extends SoulFirebirdEntity> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        // The goal runs at priority 2 with MOVE and LOOK flags, so while it runs it excludes
        // lower-priority goals that also claim movement or looking.
        this.goalSelector.addGoal(2, new FirebirdAttackGoal(this, 18.0D, 35));
    }

    public boolean isSoul() {
        return this.getType() == ModEntities.SOUL_FIREBIRD.get();
    }

    public static class FirebirdAttackGoal extends Goal {
        private final SoulFirebirdEntity firebird;
        private final double maxDistance;
        private final int attackInterval;
        private int attackTimer;

        public FirebirdAttackGoal(SoulFirebirdEntity firebird, double maxDistance, int attackInterval) {
            this.firebird = firebird;
            this.maxDistance = maxDistance;
            this.attackInterval = attackInterval;
            // Integer halving turns 35 / 2 into 17, so the first bolt comes 17 ticks into the
            // first run and later ones every 35 ticks.
            this.attackTimer = attackInterval / 2;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            LivingEntity target = this.firebird.getTarget();
            // The check compares squared distances to avoid a square root: 18 squared is 324.
            return target != null
                && target.isAlive()
                && this.firebird.distanceToSqr(target) <= this.maxDistance * this.maxDistance;
        }

        @Override
        public void tick() {
            LivingEntity target = this.firebird.getTarget();
            if (target == null) {
                return;
            }

            this.firebird.getLookControl().setLookAt(target, 30.0F, 30.0F);
            this.attackTimer--;
            if (this.attackTimer > 0) {
                return;
            }

            this.attackTimer = this.attackInterval;
            this.fireBolt(target);
        }

        private void fireBolt(LivingEntity target) {
            Level level = this.firebird.level();
            // Spawning happens only on the server; on a client the timer still rearms but nothing
            // is fired.
            if (level.isClientSide()) {
                return;
            }

            MagicProjectileEntity.SpellType spellType = this.firebird.isSoul()
                ? MagicProjectileEntity.SpellType.SOUL_FIRE
                : MagicProjectileEntity.SpellType.FIRE;

            MagicProjectileEntity projectile = new MagicProjectileEntity(level, this.firebird, spellType);
            // The bolt fires from 70% of the firebird's eye height toward half the target's eye
            // height. Scaling the normalized offset by 0.9 fixes the launch speed at 0.9 blocks
            // per tick whatever the distance.
            Vec3 shootPos = this.firebird.position().add(0.0D, this.firebird.getEyeHeight() * 0.7D, 0.0D);
            Vec3 targetPos = target.position().add(0.0D, target.getEyeHeight() * 0.5D, 0.0D);
            Vec3 direction = targetPos.subtract(shootPos).normalize().scale(0.9D);

            projectile.setPos(shootPos.x, shootPos.y, shootPos.z);
            projectile.setDeltaMovement(direction);
            level.addFreshEntity(projectile);
            this.firebird.playSound(SoundEvents.GHAST_SHOOT, 0.6F, 1.4F);
        }
    }
}
