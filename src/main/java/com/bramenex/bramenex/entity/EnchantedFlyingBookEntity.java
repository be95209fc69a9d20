/*
 * Runs the book's support behaviour from aiStep, on the server only, gated by a cooldown counter.
 * A pet book helps its owner and the owner's other pets nearby. A wild book helps at most one
 * nearby creature of the listed kinds. Both paths end in grantBuffsAndHeal, and a pass that helps
 * someone sets a longer cooldown than the default retry.
 */
package com.bramenex.bramenex.entity;

import com.bramenex.bramenex.PetData;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/** Support book — heals nearby allies and grants buffs, checking every 3 s. */
public class EnchantedFlyingBookEntity extends SimpleNicoFlyingEntity {

    /**
     * Ticks until the next support check. Starting at 0 makes the first check happen on the first
     * server tick.
     */
    private int supportCooldown = 0;

    public EnchantedFlyingBookEntity(EntityType<? extends EnchantedFlyingBookEntity> type, Level level) {
        super(type, level);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        if (level().isClientSide()) return;

        if (--supportCooldown <= 0) {
            // This is the 60-tick retry when nobody is helped; a successful pass overwrites it
            // with 100 for a pet or 80 for a wild book.
            supportCooldown = 60;
            if (PetData.isPet(this)) {
                performPetSupport();
            } else {
                performWildSupport();
            }
        }
    }

    private void performPetSupport() {
        Optional<UUID> ownerId = PetData.ownerOf(this);
        if (ownerId.isEmpty()) return;

        ServerLevel level = (ServerLevel) level();
        // Looks the owner up among online players, so an offline owner gives null and nothing
        // happens.
        Player owner = level.getServer().getPlayerList().getPlayer(ownerId.get());
        if (owner == null || !owner.isAlive()) return;
        if (distanceToSqr(owner) > 256.0) return; // >16 blocks

        // It counts as combat if the owner has a last-hurt mob or a last-attacker mob, or if the
        // book itself has a target.
        boolean inCombat = owner.getLastHurtMob() != null
                || owner.getLastHurtByMob() != null
                || getTarget() != null;

        // Outside combat, an owner at full health gets nothing; a hurt owner or any combat
        // triggers support.
        if (!inCombat && owner.getHealth() >= owner.getMaxHealth()) return;

        grantBuffsAndHeal(owner);

        // Other living pets of the same owner within 8 blocks of the book's box are helped too,
        // never the book itself.
        List<LivingEntity> allies = level.getEntitiesOfClass(LivingEntity.class,
                getBoundingBox().inflate(8.0),
                e -> e != this && PetData.hasOwner(e, owner.getUUID()) && e.isAlive());
        for (LivingEntity ally : allies) {
            grantBuffsAndHeal(ally);
        }

        level.sendParticles(ParticleTypes.HAPPY_VILLAGER, getX(), getY() + 0.5, getZ(),
                10, 0.4, 0.4, 0.4, 0.05);
        playSound(SoundEvents.AMETHYST_BLOCK_CHIME, 0.8F, 1.5F);
        supportCooldown = 100;
    }

    private void performWildSupport() {
        ServerLevel level = (ServerLevel) level();
        AABB searchBox = getBoundingBox().inflate(16.0);

        // Only non-pet curserers or entities of the two Nico base classes within 16 blocks
        // qualify.
        List<LivingEntity> allies = level.getEntitiesOfClass(LivingEntity.class, searchBox,
                e -> e != this && e.isAlive()
                        && !PetData.isPet(e)
                        && (e instanceof BookCursererEntity
                            || e instanceof SimpleNicoFlyingEntity
                            || e instanceof SimpleNicoAnimalEntity));

        LivingEntity bestTarget = null;
        // Takes the first qualifying entity in the returned list that is hurt, or is a curserer
        // with a target; only one creature is helped per pass.
        for (LivingEntity ally : allies) {
            if (ally.getHealth() < ally.getMaxHealth()
                    || (ally instanceof BookCursererEntity curserer && curserer.getTarget() != null)) {
                bestTarget = ally;
                break;
            }
        }
        if (bestTarget == null) return;

        grantBuffsAndHeal(bestTarget);
        level.sendParticles(ParticleTypes.HAPPY_VILLAGER, bestTarget.getX(), bestTarget.getY() + 1, bestTarget.getZ(),
                8, 0.3, 0.3, 0.3, 0.05);
        playSound(SoundEvents.ENCHANTMENT_TABLE_USE, 0.8F, 1.4F);
        supportCooldown = 80;
    }

    /**
     * Heals 3 health and adds 100 ticks of regeneration, resistance and strength at level I, each
     * flagged ambient and visible.
     */
    private void grantBuffsAndHeal(LivingEntity target) {
        target.heal(3.0F);
        target.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 100, 0, true, true));
        target.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 100, 0, true, true));
        target.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 100, 0, true, true));
    }
}
