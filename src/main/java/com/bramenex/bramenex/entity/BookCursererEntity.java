/*
 * Adds a ranged curse attack to a SimpleNicoAnimalEntity: an extra goal that, while the target is
 * alive and within 16 blocks, halts movement, faces the target and casts a CURSE
 * MagicProjectileEntity at it on a countdown. The countdown lives in attackTimer and carries over
 * between ticks and activations. The projectile itself is only spawned on the server.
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

/** Hostile ground spellcaster near villages and libraries — casts curse bolts at its target. */
public class BookCursererEntity extends SimpleNicoAnimalEntity {

    public BookCursererEntity(EntityType<? extends BookCursererEntity> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        // Priority 2 lets this goal preempt lower-priority goals from the parent class; the
        // arguments give a 16-block range and a 40-tick cast interval.
        this.goalSelector.addGoal(2, new CurseSpellAttackGoal(this, 16.0D, 40));
    }

    /** Stands and casts {@link MagicProjectileEntity.SpellType#CURSE} at its target while in range. */
    public static class CurseSpellAttackGoal extends Goal {
        private final BookCursererEntity curserer;
        private final double maxDistance;
        private final int attackInterval;
        private int attackTimer;

        public CurseSpellAttackGoal(BookCursererEntity curserer, double maxDistance, int attackInterval) {
            this.curserer = curserer;
            this.maxDistance = maxDistance;
            this.attackInterval = attackInterval;
            // Starting at half the interval makes the first cast come 20 ticks after the goal
            // first runs, not 40.
            this.attackTimer = attackInterval / 2;
            // Claiming MOVE and LOOK blocks other goals that need movement or looking while the
            // curserer casts.
            this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            LivingEntity target = this.curserer.getTarget();
            // Squared distances avoid a square root: 16 blocks becomes 256. The base Goal reuses
            // canUse to decide whether to continue, so casting stops once the target leaves range
            // or dies.
            return target != null && target.isAlive() && this.curserer.distanceToSqr(target) <= this.maxDistance * this.maxDistance;
        }

        @Override
        public void start() {
            // Stopping navigation keeps the caster standing still while it casts.
            this.curserer.getNavigation().stop();
        }

        @Override
        public void tick() {
            LivingEntity target = this.curserer.getTarget();
            if (target == null) return;

            this.curserer.getLookControl().setLookAt(target, 30.0F, 30.0F);

            // Pre-decrement counts down one per tick; when it reaches 0 the timer refills to 40
            // and a curse fires, giving one cast every 40 ticks.
            if (--this.attackTimer <= 0) {
                this.attackTimer = this.attackInterval;
                castCurse(target);
            }
        }

        private void castCurse(LivingEntity target) {
            Level level = this.curserer.level();
            // On the client the countdown still runs, but only the server adds the projectile to
            // the world.
            if (level.isClientSide()) return;

            MagicProjectileEntity projectile = new MagicProjectileEntity(level, this.curserer, MagicProjectileEntity.SpellType.CURSE);
            // The bolt leaves from 80% of the caster's eye height and aims at half the target's
            // eye height; normalizing, then scaling by 0.9, gives 0.9 blocks per tick toward that
            // point whatever the distance.
            Vec3 shootPos = this.curserer.position().add(0, this.curserer.getEyeHeight() * 0.8, 0);
            Vec3 targetPos = target.position().add(0, target.getEyeHeight() * 0.5, 0);
            Vec3 direction = targetPos.subtract(shootPos).normalize().scale(0.9);

            projectile.setPos(shootPos.x, shootPos.y, shootPos.z);
            projectile.setDeltaMovement(direction);
            level.addFreshEntity(projectile);
            this.curserer.playSound(SoundEvents.EVOKER_CAST_SPELL, 0.8F, 0.9F);
        }
    }
}
