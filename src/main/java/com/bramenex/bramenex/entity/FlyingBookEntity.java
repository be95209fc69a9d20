/*
 * Gives the common flying book a reusable ranged goal that faces the target, pushes away from it
 * inside three blocks, and fires a basic magic projectile every 35 ticks. The goal accepts any
 * SimpleNicoFlyingEntity and keeps its fields and fireProjectile protected. Subclasses can
 * therefore keep the timing and replace what is fired.
 */
package com.bramenex.bramenex.entity;

import com.bramenex.bramenex.entity.projectile.MagicProjectileEntity;

import java.util.EnumSet;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Common flying book — fires basic spells at its target. */
public class FlyingBookEntity extends SimpleNicoFlyingEntity {

    public FlyingBookEntity(EntityType<? extends FlyingBookEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        // 16-block reach, one shot every 35 ticks.
        goalSelector.addGoal(2, new RangedSpellAttackGoal(this, 16.0, 35));
    }

    public static class RangedSpellAttackGoal extends Goal {
        protected final SimpleNicoFlyingEntity mob;
        protected final double maxDistance;
        protected final int attackInterval;
        protected int attackTimer;

        public RangedSpellAttackGoal(SimpleNicoFlyingEntity mob, double maxDistance, int attackInterval) {
            this.mob = mob;
            this.maxDistance = maxDistance;
            this.attackInterval = attackInterval;
            // The first shot comes after 17 ticks, half the interval by integer division.
            this.attackTimer = attackInterval / 2;
            this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            LivingEntity target = mob.getTarget();
            // Squared comparison, so 16 blocks becomes 256; it also decides whether the goal keeps
            // running.
            return target != null && target.isAlive() && mob.distanceToSqr(target) <= maxDistance * maxDistance;
        }

        @Override
        public void tick() {
            LivingEntity target = mob.getTarget();
            if (target == null) return;

            mob.getLookControl().setLookAt(target, 30.0F, 30.0F);

            double distSqr = mob.distanceToSqr(target);
            // 9 is three blocks squared. Each tick that close adds 0.3 of motion away from the
            // target.
            if (distSqr < 9.0) {
                Vec3 away = mob.position().subtract(target.position()).normalize().scale(0.3);
                mob.setDeltaMovement(mob.getDeltaMovement().add(away));
            }

            // Reloaded before firing, so shots stay attackInterval ticks apart.
            if (--attackTimer <= 0) {
                attackTimer = attackInterval;
                fireProjectile(target);
            }
        }

        protected void fireProjectile(LivingEntity target) {
            Level level = mob.level();
            // Projectiles are spawned only on the server.
            if (level.isClientSide()) return;

            MagicProjectileEntity projectile = new MagicProjectileEntity(level, mob, MagicProjectileEntity.SpellType.BASIC);
            Vec3 shootPos = mob.position().add(0, mob.getEyeHeight() * 0.8, 0);
            Vec3 targetPos = target.position().add(0, target.getEyeHeight() * 0.5, 0);
            // Aims from 80% of the shooter's eye height at the target's mid-height, at 0.85 blocks
            // per tick.
            Vec3 direction = targetPos.subtract(shootPos).normalize().scale(0.85);

            projectile.setPos(shootPos.x, shootPos.y, shootPos.z);
            projectile.setDeltaMovement(direction);
            level.addFreshEntity(projectile);
            mob.playSound(SoundEvents.ENCHANTMENT_TABLE_USE, 0.8F, 1.2F);
        }
    }
}
