/*
 * Adds a ranged goal to a flying mob. While its target is alive and within 16 blocks, the mob
 * looks at the target and shoots a magic projectile every 40 ticks. The projectile is SOUL_FIRE
 * when the entity type is the registered nether soul wisp, and FIRE for any other type using this
 * class.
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

public class WispEntity extends SimpleNicoFlyingEntity {

    public WispEntity(EntityType<? extends WispEntity> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        this.goalSelector.addGoal(2, new WispFireBoltGoal(this, 16.0D, 40));
    }

    public boolean isSoulWisp() {
        return this.getType() == ModEntities.NETHER_SOUL_WISP.get();
    }

    public static class WispFireBoltGoal extends Goal {
        private final WispEntity wisp;
        private final double maxDistance;
        private final int attackInterval;
        private int attackTimer;

        public WispFireBoltGoal(WispEntity wisp, double maxDistance, int attackInterval) {
            this.wisp = wisp;
            this.maxDistance = maxDistance;
            this.attackInterval = attackInterval;
            // 40 / 2 makes the first shot come 20 ticks in. The timer is not reset when the goal
            // stops, so later activations continue the running count.
            this.attackTimer = attackInterval / 2;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            LivingEntity target = this.wisp.getTarget();
            // Squared comparison: 16 squared is 256, so targets beyond 16 blocks stop the goal
            // from starting or continuing.
            return target != null && target.isAlive() && this.wisp.distanceToSqr(target) <= this.maxDistance * this.maxDistance;
        }

        @Override
        public void tick() {
            LivingEntity target = this.wisp.getTarget();
            if (target == null) return;

            this.wisp.getLookControl().setLookAt(target, 30.0F, 30.0F);

            this.attackTimer--;
            // The bolt fires on the tick the counter reaches zero, and the counter is at once
            // rearmed to the full interval.
            if (this.attackTimer <= 0) {
                this.attackTimer = this.attackInterval;
                fireBolt(target);
            }
        }

        private void fireBolt(LivingEntity target) {
            Level level = this.wisp.level();
            // Spawning happens only on the server; on a client the timer still rearms but nothing
            // is fired.
            if (level.isClientSide()) return;

            MagicProjectileEntity.SpellType spellType = this.wisp.isSoulWisp()
                ? MagicProjectileEntity.SpellType.SOUL_FIRE
                : MagicProjectileEntity.SpellType.FIRE;

            MagicProjectileEntity projectile = new MagicProjectileEntity(level, this.wisp, spellType);

            // The wisp aims the same way as the firebird bolt, from 70% of its eye height toward
            // half the target's eye height. The offset is normalized and then scaled to 0.85
            // blocks per tick.
            Vec3 shootPos = this.wisp.position().add(0, this.wisp.getEyeHeight() * 0.7, 0);
            Vec3 targetPos = target.position().add(0, target.getEyeHeight() * 0.5, 0);
            Vec3 direction = targetPos.subtract(shootPos).normalize().scale(0.85);

            projectile.setPos(shootPos.x, shootPos.y, shootPos.z);
            projectile.setDeltaMovement(direction);

            level.addFreshEntity(projectile);
            this.wisp.playSound(SoundEvents.BLAZE_SHOOT, 0.7F, 1.3F);
        }
    }
}
