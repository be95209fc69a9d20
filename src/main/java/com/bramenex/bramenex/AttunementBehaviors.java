/*
 * Reads a pet's element attunements from a comma-separated string in its persistent data and turns
 * them into passive effects: stat multipliers, a per-tick driver, on-hit effects, incoming-damage
 * handling and a one-time NECRO revive. Each effect method first parses the attunements and then
 * checks nullFieldSuppressed, so a nearby NULL_FIELD pet from another owner switches every effect
 * off. State lives only in the pet's persistent data: the revive flag, the next LUMO heal tick and
 * a 40-tick cache of the suppression check. HYDRO flight applies only to water mobs, and their
 * no-gravity flag is cleared whenever HYDRO stops applying.
 */
package com.bramenex.bramenex;

import com.bramenex.bramenex.data.Nature;
import com.bramenex.bramenex.data.PetElement;
import com.bramenex.bramenex.data.Traits;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.entity.monster.Guardian;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Element attunement passive abilities. These methods apply (or decline to
 * apply) per-attunement effects each tick / on hit / on incoming damage /
 * on stat computation. Pure logic; no event subscriptions live here.
 */
public final class AttunementBehaviors {

    private AttunementBehaviors() {}

    /** Returns the elements a pet is attuned to (empty list if none). */
    public static List<PetElement> attunementsOf(LivingEntity pet) {
        String csv = pet.getPersistentData().getString("BrameNexAttunement");
        return TrainerActions.parseAttunementElements(csv);
    }

    /**
     * Re-reads and re-parses the stored string on every call; no parsed list is kept.
     */
    public static boolean isAttuned(LivingEntity pet, PetElement element) {
        return attunementsOf(pet).contains(element);
    }

    /** Multipliers to apply to a stat at compute time. */
    public static float statMultiplier(LivingEntity pet, Nature.Stat stat) {
        List<PetElement> attunements = attunementsOf(pet);
        if (attunements.isEmpty()) return 1.0f;
        // Suppression by a foreign NULL_FIELD pet cancels every multiplier at once.
        if (nullFieldSuppressed(pet)) return 1.0f;
        // Factors multiply, so HYDRO in water plus AERO on SPD gives 2 × 2 = 4.0; only the AERO
        // factor depends on the stat asked for, and the others boost every stat.
        float mult = 1.0f;
        if (attunements.contains(PetElement.HYDRO) && pet.isInWaterOrBubble()) mult *= 2.0f;
        if (attunements.contains(PetElement.ECO) && isOnEcoGround(pet)) mult *= 2.0f;
        if (attunements.contains(PetElement.AERO) && stat == Nature.Stat.SPD) mult *= 2.0f;
        // The flag set by tryNecroRevive doubles stats for the rest of the pet's life after its
        // single revive.
        if (attunements.contains(PetElement.NECRO) && pet.getPersistentData().getBoolean("BrameNexNecroRevived")) {
            mult *= 2.0f;
        }
        if (attunements.contains(PetElement.CELESTO)) {
            // Adds a factor between 1.0 and 2.0 that depends on the time of day.
            mult *= celestoMultiplier(pet.level());
        }
        return mult;
    }

    /** Per-tick driver: HYDRO breathing and flight, PYRO fire resistance,
     *  AERO fall distance reset, LUMO night heal, FLUO cleanse. */
    public static void tickPassive(Mob pet, ServerLevel level, ServerPlayer owner) {
        List<PetElement> attunements = attunementsOf(pet);
        if (attunements.isEmpty()) {
            // Restoring gravity here keeps a water mob from staying weightless after it loses
            // HYDRO or all attunements.
            clearHydroFlight(pet);
            return;
        }
        if (nullFieldSuppressed(pet)) {
            clearHydroFlight(pet);
            return;
        }
        if (attunements.contains(PetElement.HYDRO)) {
            // Air is refilled every tick, and water breathing is reapplied for 200 ticks once 40
            // or fewer remain.
            pet.setAirSupply(pet.getMaxAirSupply());
            refreshEffect(pet, MobEffects.WATER_BREATHING, 200, 0, 40);
            tickHydroFlight(pet, owner);
        } else {
            clearHydroFlight(pet);
        }
        if (attunements.contains(PetElement.PYRO)) {
            refreshEffect(pet, MobEffects.FIRE_RESISTANCE, 200, 0, 40);
        }
        if (attunements.contains(PetElement.AERO)) {
            // Resetting every tick keeps fall distance from building up while attuned.
            pet.fallDistance = 0f;
        }
        if (attunements.contains(PetElement.LUMO)) {
            // Healing aura: heal owner & nearby pets of the same owner every 5s at night.
            if (level.isNight()) {
                long now = level.getGameTime();
                // A missing key reads as 0, so the first night tick heals at once; after that the
                // next heal is due 100 ticks (5 seconds at 20 ticks per second) later.
                if (pet.getPersistentData().getLong(NEXT_LUMO_HEAL) <= now) {
                    healLumoAllies(pet, level, owner);
                    pet.getPersistentData().putLong(NEXT_LUMO_HEAL, now + 100);
                }
            }
        }
        if (attunements.contains(PetElement.FLUO)) {
            // Buffer: remove negative effects each tick.
            pet.removeEffect(MobEffects.MOVEMENT_SLOWDOWN);
            pet.removeEffect(MobEffects.WEAKNESS);
            pet.removeEffect(MobEffects.POISON);
            pet.removeEffect(MobEffects.BLINDNESS);
            pet.removeEffect(MobEffects.HUNGER);
            pet.removeEffect(MobEffects.DIG_SLOWDOWN);
        }
    }

    // ----- attacks ------------------------------------------------------

    /** Apply on-hit attunement effects (PYRO ignite, FLUO random debuff,
     *  AERO extra knockback, CHRONO blink). */
    public static float applyOnHitBonus(LivingEntity attacker, LivingEntity victim,
                                          float baseAmount, ServerLevel level) {
        List<PetElement> attunements = attunementsOf(attacker);
        if (attunements.isEmpty()) return 0f;
        if (nullFieldSuppressed(attacker)) return 0f;
        float bonus = 0f;
        // One roll in three ignites the victim for 4 seconds.
        if (attunements.contains(PetElement.PYRO) && attacker.getRandom().nextFloat() < 1.0f / 3.0f) {
            victim.igniteForSeconds(4);
        }
        if (attunements.contains(PetElement.FLUO)) {
            // Give the target 4 seconds of a random negative debuff.
            MobEffect pick = NEGATIVE_POOL.get(attacker.getRandom().nextInt(NEGATIVE_POOL.size()));
            victim.addEffect(new MobEffectInstance(BuiltInRegistries.MOB_EFFECT.wrapAsHolder(pick), 80, 0, false, true));
        }
        if (attunements.contains(PetElement.AERO)) {
            // Extra horizontal knockback
            double dx = victim.getX() - attacker.getX();
            double dz = victim.getZ() - attacker.getZ();
            // The offsets are negated, giving the attacker-minus-victim direction, which is the
            // form vanilla hurt knockback passes; strength is 0.6.
            victim.knockback(0.6, -dx, -dz);
        }
        // One hit in five blinks the victim, unless it has SOUL_ANCHOR or TITAN_BLOOD.
        if (attunements.contains(PetElement.CHRONO) && attacker.getRandom().nextFloat() < 0.2f) {
            // Teleport the victim a random amount (blink).
            if (!TraitBehaviors.hasTrait(victim, Traits.SOUL_ANCHOR)
                    && !TraitBehaviors.hasTrait(victim, Traits.TITAN_BLOOD)) {
                double angle = attacker.getRandom().nextDouble() * Math.PI * 2;
                // The victim lands 2 to 6 blocks away in a uniformly random direction at the same
                // Y; for example, angle 0 and dist 4 shift only X by +4.
                double dist = 2 + attacker.getRandom().nextDouble() * 4;
                double nx = victim.getX() + Math.cos(angle) * dist;
                double nz = victim.getZ() + Math.sin(angle) * dist;
                victim.teleportTo(nx, victim.getY(), nz);
            }
        }
        return bonus;
    }

    public static void onIncomingDamage(LivingIncomingDamageEvent event, LivingEntity victim) {
        List<PetElement> attunements = attunementsOf(victim);
        if (attunements.isEmpty()) return;
        if (nullFieldSuppressed(victim)) return;
        // AERO cancels every fall-tagged damage and returns, so the CHRONO roll is skipped for
        // falls.
        if (attunements.contains(PetElement.AERO) && event.getSource().is(DamageTypeTags.IS_FALL)) {
            event.setCanceled(true);
            return;
        }
        // Any other hit has a 15% chance to be cancelled outright, shown with portal particles on
        // the server.
        if (attunements.contains(PetElement.CHRONO) && victim.getRandom().nextFloat() < 0.15f) {
            event.setCanceled(true);
            if (victim.level() instanceof ServerLevel serverLevel) {
                serverLevel.sendParticles(ParticleTypes.PORTAL,
                        victim.getX(), victim.getY() + 1, victim.getZ(), 12, 0.3, 0.5, 0.3, 0.05);
            }
        }
    }

    /** NECRO revive, once per pet. Returns true if revive triggered. */
    public static boolean tryNecroRevive(LivingEntity pet, float incomingAmount) {
        if (!isAttuned(pet, PetElement.NECRO)) return false;
        if (nullFieldSuppressed(pet)) return false;
        if (pet.getPersistentData().getBoolean("BrameNexNecroRevived")) return false;
        // Fires only for a hit at least equal to current health, judged on the raw incoming
        // amount; for example, 8 damage at 8 health triggers and 7.9 does not.
        if (incomingAmount < pet.getHealth()) return false;
        // The flag is set before healing, so the revive happens only once; it also turns on the
        // NECRO stat doubling.
        pet.getPersistentData().putBoolean("BrameNexNecroRevived", true);
        pet.setHealth(pet.getMaxHealth());
        if (pet.level() instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.SOUL, pet.getX(), pet.getY() + 0.5, pet.getZ(),
                    18, 0.4, 0.6, 0.4, 0.05);
        }
        return true;
    }

    private static void healLumoAllies(Mob pet, ServerLevel level, ServerPlayer owner) {
        Optional<UUID> ownerOpt = PetData.ownerOf(pet);
        // Nothing is healed without a stored owner, even when an owner player is passed in.
        if (ownerOpt.isEmpty()) return;
        // A squared distance of 100 means within 10 blocks; 2 health is one heart.
        if (owner != null && owner.distanceToSqr(pet) <= 100) {
            owner.heal(2f);
        }
        // The box reaches 10 blocks along each axis, so its corners lie farther than 10 blocks;
        // the predicate does not exclude the pet itself, so it heals too.
        for (LivingEntity e : level.getEntities(
                EntityTypeTest.forClass(LivingEntity.class),
                pet.getBoundingBox().inflate(10),
                en -> PetData.hasOwner(en, ownerOpt.get()))) {
            e.heal(2f);
        }
    }

    // ----- internals ----------------------------------------------------

    private static boolean isOnEcoGround(LivingEntity pet) {
        BlockPos floor = pet.blockPosition().below();
        BlockState state = pet.level().getBlockState(floor);
        // Only the block directly under the pet's block position counts.
        return state.is(BlockTags.DIRT)
                || state.is(Blocks.GRASS_BLOCK)
                || state.is(Blocks.MYCELIUM)
                || state.is(Blocks.PODZOL);
    }

    private static void tickHydroFlight(Mob pet, ServerPlayer owner) {
        // Only WaterAnimal and Guardian pets fly; other HYDRO pets get only the breathing effects.
        if (!needsHydroFlight(pet)) return;
        if (pet.isInWaterOrBubble()) {
            pet.setNoGravity(false);
            return;
        }
        // Out of water, gravity is off and slow falling is kept up, reapplied for 40 ticks once 15
        // or fewer remain.
        pet.setNoGravity(true);
        pet.fallDistance = 0f;
        refreshEffect(pet, MobEffects.SLOW_FALLING, 40, 0, 15);

        Vec3 destination = null;
        LivingEntity target = pet.getTarget();
        // A living target wins over the owner; the aim point is the target's mid-height, or 1
        // block above the owner's feet, and the owner counts only in the same level.
        if (target != null && target.isAlive()) {
            destination = target.position().add(0.0D, target.getBbHeight() * 0.5D, 0.0D);
        } else if (owner != null && owner.level() == pet.level()) {
            destination = owner.position().add(0.0D, 1.0D, 0.0D);
        }

        if (destination == null) {
            // Without a destination the pet loses 30% of its speed per tick; for example, 1.0
            // drops to about 0.34 after three ticks.
            pet.setDeltaMovement(pet.getDeltaMovement().scale(0.7D));
            // Marks the motion as changed so the server sends it to clients.
            pet.hasImpulse = true;
            return;
        }

        Vec3 toward = destination.subtract(pet.position());
        // Within 1 block of the destination no steering is added and the damped old motion is not
        // applied either.
        if (toward.lengthSqr() > 1.0D) {
            Vec3 motion = toward.normalize().scale(0.12D);
            // The old motion keeps 75% and gains a 0.12 step toward the destination, so steady
            // flight tends toward 0.12 / 0.25 = 0.48 blocks per tick.
            pet.setDeltaMovement(pet.getDeltaMovement().scale(0.75D).add(motion));
            pet.hasImpulse = true;
        }
    }

    private static void clearHydroFlight(Mob pet) {
        // Only water mobs are touched, so a no-gravity flag that another pet got elsewhere is
        // kept.
        if (needsHydroFlight(pet)) {
            pet.setNoGravity(false);
        }
    }

    private static boolean needsHydroFlight(Mob pet) {
        return pet instanceof WaterAnimal
                || pet instanceof Guardian;
    }

    private static boolean nullFieldSuppressed(LivingEntity pet) {
        Optional<UUID> ownerOpt = PetData.ownerOf(pet);
        // Ownerless pets and client-side entities are never suppressed.
        if (ownerOpt.isEmpty() || !(pet.level() instanceof ServerLevel level)) return false;

        long gameTime = level.getGameTime();
        long cachedUntil = pet.getPersistentData().getLong(NULL_FIELD_CACHE_UNTIL);
        // The cached result is reused until its expiry tick, so the area scan runs at most once
        // per 40 game ticks per pet.
        if (cachedUntil > gameTime) {
            return pet.getPersistentData().getBoolean(NULL_FIELD_CACHE_VALUE);
        }

        boolean suppressed;
        // Suppression needs another pet within the 10-block box that belongs to a different owner
        // and has NULL_FIELD; the ANTI_LEGEND clause tests the pet itself, so an ANTI_LEGEND pet
        // matches nothing and is never suppressed.
        List<? extends LivingEntity> nearby = level.getEntities(
                EntityTypeTest.forClass(LivingEntity.class),
                pet.getBoundingBox().inflate(10.0D),
                entity -> entity != pet
                        && PetData.isPet(entity)
                        && !PetData.hasOwner(entity, ownerOpt.get())
                        && TraitBehaviors.hasTrait(entity, Traits.NULL_FIELD)
                        && !TraitBehaviors.hasTrait(pet, Traits.ANTI_LEGEND));
        suppressed = !nearby.isEmpty();
        pet.getPersistentData().putBoolean(NULL_FIELD_CACHE_VALUE, suppressed);
        pet.getPersistentData().putLong(NULL_FIELD_CACHE_UNTIL, gameTime + NULL_FIELD_CACHE_TICKS);
        return suppressed;
    }

    private static void refreshEffect(LivingEntity entity, Holder<MobEffect> effect, int duration, int amplifier, int refreshThreshold) {
        MobEffectInstance current = entity.getEffect(effect);
        // Reapplies when the effect is missing, near its end or at a different amplifier; it is
        // added without particles.
        if (current == null || current.getDuration() <= refreshThreshold || current.getAmplifier() != amplifier) {
            entity.addEffect(new MobEffectInstance(effect, duration, amplifier, false, false));
        }
    }

    /**
     * The same six effects FLUO strips from its own pet; each value() unwraps the registry Holder.
     */
    private static final List<MobEffect> NEGATIVE_POOL = List.of(
            MobEffects.MOVEMENT_SLOWDOWN.value(),
            MobEffects.WEAKNESS.value(),
            MobEffects.POISON.value(),
            MobEffects.BLINDNESS.value(),
            MobEffects.HUNGER.value(),
            MobEffects.DIG_SLOWDOWN.value()
    );

    private static float celestoMultiplier(Level level) {
        // Example: day time 6000 gives π/2 and a factor of 2.0; 0 and 12000 give 1.0; 18000 gives
        // 2.0 again through the absolute value.
        long t = level.getDayTime() % 24000L;
        double radians = t / 24000.0D * Math.PI * 2.0D;
        return (float) (1.0D + Math.abs(Math.sin(radians)));
    }

    private static final String NULL_FIELD_CACHE_UNTIL = "BrameNexNullFieldCacheUntil";
    private static final String NULL_FIELD_CACHE_VALUE = "BrameNexNullFieldCacheValue";
    private static final String NEXT_LUMO_HEAL = "BrameNexNextLumoHeal";
    /**
     * Number of game ticks a suppression result stays cached.
     */
    private static final int NULL_FIELD_CACHE_TICKS = 40;
}
