/*
 * Gives the cursed book a ranged goal that keeps it facing its target and backs it away when the
 * target is closer than four blocks. Every 35 ticks the goal fires a magic projectile whose spell
 * rotates through fire, poison and force. The timer and the rotation counter live on the goal
 * instance, so each book keeps its own.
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

/** Cursed book — cycles cursed spells (fire, poison, force). */
public class CursedFlyingBookEntity extends SimpleNicoFlyingEntity {

    public CursedFlyingBookEntity(EntityType<? extends CursedFlyingBookEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        // Priority 2, with an 18-block reach and 35 ticks between shots.
        goalSelector.addGoal(2, new CursedSpellAttackGoal(this, 18.0, 35));
    }

    public static class CursedSpellAttackGoal extends Goal {
        private final CursedFlyingBookEntity book;
        private final double maxDistance;
        private final int attackInterval;
        private int attackTimer;
        private int spellCycle = 0;

        public CursedSpellAttackGoal(CursedFlyingBookEntity book, double maxDistance, int attackInterval) {
            this.book = book;
            this.maxDistance = maxDistance;
            this.attackInterval = attackInterval;
            // The first shot comes after 17 ticks, half the interval by integer division, rather
            // than after a full interval.
            this.attackTimer = attackInterval / 2;
            // Claims movement and looking, so the selector won't run other goals needing those
            // flags alongside this one.
            this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            LivingEntity target = book.getTarget();
            // Compares squared distances, so 18 blocks becomes 324. canContinueToUse is not
            // overridden, so the same test decides whether the goal keeps running.
            return target != null && target.isAlive() && book.distanceToSqr(target) <= maxDistance * maxDistance;
        }

        @Override
        public void tick() {
            LivingEntity target = book.getTarget();
            if (target == null) return;

            book.getLookControl().setLookAt(target, 30.0F, 30.0F);

            double distSqr = book.distanceToSqr(target);
            // 16 is four blocks squared. Each tick inside that range adds a 0.25 push straight
            // away from the target on top of the current motion.
            if (distSqr < 16.0) {
                Vec3 away = book.position().subtract(target.position()).normalize().scale(0.25);
                book.setDeltaMovement(book.getDeltaMovement().add(away));
            }

            // The timer is reloaded before firing, so shots stay attackInterval ticks apart.
            if (--attackTimer <= 0) {
                attackTimer = attackInterval;
                fireCursedSpell(target);
            }
        }

        private void fireCursedSpell(LivingEntity target) {
            Level level = book.level();
            // Spawning happens only on the server; an early return here leaves spellCycle
            // unchanged.
            if (level.isClientSide()) return;

            // Counts 0, 1 and 2 give fire, poison and force, and 3 starts over with fire.
            MagicProjectileEntity.SpellType type = switch (spellCycle % 3) {
                case 0 -> MagicProjectileEntity.SpellType.FIRE;
                case 1 -> MagicProjectileEntity.SpellType.POISON;
                default -> MagicProjectileEntity.SpellType.FORCE;
            };
            spellCycle++;

            MagicProjectileEntity projectile = new MagicProjectileEntity(level, book, type);
            // Launches from 80% of the book's eye height toward the target's mid-height, at 0.9
            // blocks per tick.
            Vec3 shootPos = book.position().add(0, book.getEyeHeight() * 0.8, 0);
            Vec3 targetPos = target.position().add(0, target.getEyeHeight() * 0.5, 0);
            Vec3 direction = targetPos.subtract(shootPos).normalize().scale(0.9);

            projectile.setPos(shootPos.x, shootPos.y, shootPos.z);
            projectile.setDeltaMovement(direction);
            level.addFreshEntity(projectile);

            book.playSound(type == MagicProjectileEntity.SpellType.FIRE
                    ? SoundEvents.BLAZE_SHOOT
                    : SoundEvents.EVOKER_CAST_SPELL, 0.8F, 1.1F);
        }
    }
}
