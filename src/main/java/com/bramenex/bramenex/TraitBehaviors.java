/*
 * Runs the effects of pet traits, which are kept as a comma-separated id list under
 * "BrameNexTraits" in each entity's persistent data. tickPassives sends each passive trait to its
 * handler: block work for Crusher and Chopper, prey hunting, and cooldown-gated actions for Pack
 * Leader, Blaster and Chef. Their countdowns sit in the same persistent data and are lowered only
 * by tickCooldowns, so both methods must keep being called for actions to repeat.
 * applyOnHitBonusDamage and onIncomingDamage add combat bonuses, and the mount methods steer a
 * ridden pet from input values stored on the rider. Block workers and the hunter share one "active
 * trait" slot, so only one of them pursues a target at a time.
 */
package com.bramenex.bramenex;

import com.bramenex.bramenex.data.Trait;
import com.bramenex.bramenex.data.Traits;
import com.bramenex.bramenex.item.CaptureCrystalItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.FlyingMob;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Saddleable;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.FlyingAnimal;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.entity.animal.camel.Camel;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.monster.Guardian;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Static-only holder with a private constructor. All per-pet state lives in entity persistent
 * data, except Rift Mark stacks, which live in the static maps below.
 */
public final class TraitBehaviors {
    /**
     * Base cooldowns for the timed traits. Where they are used, trait points shorten them down to
     * a floor, and the result is stored as a counter that tickCooldowns lowers.
     */
    private static final int CRUSHER_INTERVAL = 100;
    private static final int CHOPPER_INTERVAL = 100;
    private static final int HUNTER_INTERVAL = 60;
    private static final int PACK_LEADER_INTERVAL = 80;
    private static final int BLASTER_INTERVAL = 60;
    private static final int CHEF_INTERVAL = 1800;
    /**
     * Gap in game ticks between fresh target searches. searchDue compares these against level game
     * time, so they do not depend on the tickCooldowns decrement.
     */
    private static final int BLOCK_WORK_SEARCH_INTERVAL = 80;
    private static final int HUNTER_SEARCH_INTERVAL = 40;
    /**
     * Upper bound on block positions one findWorkTarget call may read, which limits the cost of a
     * search at large radii.
     */
    private static final int BLOCK_SEARCH_BUDGET = 6000;
    /**
     * How many of the nearest candidate blocks get a stand-spot lookup before the search settles
     * for the best one found.
     */
    private static final int STAND_RESOLVE_LIMIT = 12;
    /**
     * Prefixes joined with a trait id to build per-trait cooldown and next-search keys, e.g.
     * "TraitCooldown_" plus the crusher id.
     */
    private static final String COOLDOWN_PREFIX = "TraitCooldown_";
    private static final String NEXT_SEARCH_PREFIX = "TraitNextSearch_";
    private static final String POUNCER_COOLDOWN = COOLDOWN_PREFIX + "pouncer";
    /**
     * Game tick at which the current fight began for Tempo. It is absent whenever the pet has no
     * target.
     */
    private static final String TEMPO_START_TICK = "TraitTempoStart";
    /**
     * Countdown for refreshing Conductive Body fire resistance. tickPassives manages it directly
     * rather than tickCooldowns.
     */
    private static final String CONDUCTIVE_FIRE_RES_COOLDOWN = "TraitCdFireRes";
    /**
     * Keys read from the rider's persistent data. Something outside this class writes them, and
     * TO_BATTLE_INPUT_TICK marks when they were last set so stale input can be ignored.
     */
    private static final String TO_BATTLE_FORWARD = "BrameNexToBattleForward";
    private static final String TO_BATTLE_STRAFE = "BrameNexToBattleStrafe";
    private static final String TO_BATTLE_JUMP = "BrameNexToBattleJump";
    private static final String TO_BATTLE_INPUT_TICK = "BrameNexToBattleInputTick";
    /**
     * Keys for the shared work slot: the owning trait id, a block position for block workers, or a
     * UUID for the hunter.
     */
    private static final String ACTIVE_TRAIT = "BrameNexActiveTrait";
    private static final String ACTIVE_X = "BrameNexActiveX";
    private static final String ACTIVE_Y = "BrameNexActiveY";
    private static final String ACTIVE_Z = "BrameNexActiveZ";
    private static final String ACTIVE_TARGET = "BrameNexActiveTarget";
    /**
     * The only entity types the Hunter trait will chase. The type is checked again on every
     * resume, so a target that changes type is dropped.
     */
    private static final Set<EntityType<?>> HUNTER_TARGETS = Set.of(
            EntityType.COW, EntityType.PIG, EntityType.SHEEP, EntityType.CHICKEN, EntityType.RABBIT
    );
    /**
     * Chef reward tiers: below 3 points draws from the low list, 3 to 6 from the mid list, and 7
     * or more from the high list.
     */
    private static final List<ItemStack> CHEF_LOW_FOODS = List.of(
            new ItemStack(Items.BEETROOT),
            new ItemStack(Items.CARROT),
            new ItemStack(Items.DRIED_KELP),
            new ItemStack(Items.MELON_SLICE),
            new ItemStack(Items.POTATO)
    );
    private static final List<ItemStack> CHEF_MID_FOODS = List.of(
            new ItemStack(Items.BREAD),
            new ItemStack(Items.BAKED_POTATO),
            new ItemStack(Items.COOKED_COD),
            new ItemStack(Items.COOKED_CHICKEN),
            new ItemStack(Items.COOKED_MUTTON)
    );
    private static final List<ItemStack> CHEF_HIGH_FOODS = List.of(
            new ItemStack(Items.COOKED_BEEF),
            new ItemStack(Items.COOKED_PORKCHOP),
            new ItemStack(Items.COOKED_SALMON),
            new ItemStack(Items.GOLDEN_CARROT),
            new ItemStack(Items.PUMPKIN_PIE)
    );
    /**
     * Entity type ids treated as rideable. They are matched against the "BrameNexEntityType"
     * string on the pet, on top of the class checks in isRideablePet.
     */
    private static final Set<ResourceLocation> RIDEABLE_PET_TYPES = Set.of(
            ResourceLocation.parse("minecraft:horse"),
            ResourceLocation.parse("minecraft:donkey"),
            ResourceLocation.parse("minecraft:mule"),
            ResourceLocation.parse("minecraft:llama"),
            ResourceLocation.parse("minecraft:camel"),
            ResourceLocation.parse("minecraft:pig"),
            ResourceLocation.parse("minecraft:strider"),
            ResourceLocation.parse("minecraft:zombie_horse"),
            ResourceLocation.parse("minecraft:skeleton_horse"),
            ResourceLocation.parse("minecraft:trader_llama")
    );
    /**
     * Type ids that make a pet steer as a flyer even if its class is not a flying mob or animal.
     */
    private static final Set<ResourceLocation> FLYING_PET_TYPES = Set.of(
            ResourceLocation.parse("bramenex:cursed_flying_book"),
            ResourceLocation.parse("bramenex:enchanted_flying_book"),
            ResourceLocation.parse("bramenex:firebird"),
            ResourceLocation.parse("bramenex:soul_firebird"),
            ResourceLocation.parse("bramenex:forest_wisp"),
            ResourceLocation.parse("bramenex:dire_bat"),
            ResourceLocation.parse("bramenex:raven"),
            ResourceLocation.parse("bramenex:sparrow"),
            ResourceLocation.parse("bramenex:hummingbird"),
            ResourceLocation.parse("bramenex:flying_book")
    );
    /**
     * Rift Mark hit counts and expiry ticks, keyed by "attackerUUID:victimUUID". They exist only
     * in memory, so marks are not saved with the entities.
     */
    private static final Map<String, Integer> RIFT_MARK_STACKS = new HashMap<>();
    private static final Map<String, Long> RIFT_MARK_EXPIRY = new HashMap<>();
    /**
     * The hit that reaches this count triggers the burst; the hits before it only build stacks.
     */
    private static final int RIFT_MARK_MAX = 3;

    private TraitBehaviors() {
    }

    /**
     * Points come from CaptureCrystalItem. Callers often wrap this in Math.max(1, ...) so that a
     * trait without points still acts at level one.
     */
    public static int traitPoints(LivingEntity pet, Trait trait) {
        return CaptureCrystalItem.traitPointsOnEntity(pet, trait);
    }

    /**
     * True only for an exact id token in the stored CSV. A missing tag reads as an empty string
     * and so gives false.
     */
    public static boolean hasTrait(LivingEntity pet, Trait trait) {
        String traits = pet.getPersistentData().getString("BrameNexTraits");
        return containsCsvToken(traits, trait.id());
    }

    /**
     * Null-tolerant form for any entity, used where the caller may not hold a LivingEntity.
     */
    public static boolean hasTraitId(Entity entity, String traitId) {
        return entity != null && containsCsvToken(entity.getPersistentData().getString("BrameNexTraits"), traitId);
    }

    /**
     * Raw CSV, read once per tick by tickPassives so it is not parsed again for each trait.
     */
    public static String traitsCsv(LivingEntity pet) {
        return pet.getPersistentData().getString("BrameNexTraits");
    }

    /**
     * A null trait gives false rather than throwing.
     */
    public static boolean csvHasTrait(String traitsCsv, Trait trait) {
        return trait != null && containsCsvToken(traitsCsv, trait.id());
    }

    public static boolean csvHasTrait(String traitsCsv, String traitId) {
        return containsCsvToken(traitsCsv, traitId);
    }

    /**
     * Walks the CSV one comma-bounded token at a time and needs an exact, case-sensitive,
     * untrimmed match. For "crusher,chef" and "chef": the first token [0,7) fails the region
     * match, and the second token [8,12) matches with length 4. For token "crush", regionMatches
     * succeeds on "crusher" but the length 7 differs, so it is rejected. A token after ", "
     * carries a leading space and will not match.
     */
    private static boolean containsCsvToken(String csv, String token) {
        if (csv == null || csv.isBlank() || token == null || token.isBlank()) {
            return false;
        }
        // The bound start <= length lets a trailing comma produce one final empty token. A blank
        // token was already rejected, so that token never matches.
        for (int start = 0; start <= csv.length(); ) {
            int comma = csv.indexOf(',', start);
            int end = comma < 0 ? csv.length() : comma;
            if (csv.regionMatches(start, token, 0, token.length()) && end - start == token.length()) {
                return true;
            }
            if (comma < 0) {
                return false;
            }
            start = comma + 1;
        }
        return false;
    }

    /**
     * Each call runs every passive the pet holds. Timed actions fire only when their cooldown key
     * reads zero or is absent, and the pet keeps waiting until tickCooldowns lowers it.
     */
    public static void tickPassives(Mob pet, ServerLevel level, ServerPlayer owner) {
        long tick = level.getGameTime();
        String traits = traitsCsv(pet);
        // Crusher, Chopper and Hunter handle their own cooldowns and the shared work slot, so they
        // are not wrapped in tickCooldownAction.
        if (csvHasTrait(traits, Traits.CRUSHER)) {
            tickCrusher(pet, level, owner);
        }
        if (csvHasTrait(traits, Traits.CHOPPER)) {
            tickChopper(pet, level, owner);
        }
        if (csvHasTrait(traits, Traits.HUNTER)) {
            tickHunter(pet, level, owner);
        }
        if (csvHasTrait(traits, Traits.PACK_LEADER)) {
            tickCooldownAction(pet, Traits.PACK_LEADER.id(), PACK_LEADER_INTERVAL, () -> runPackLeader(pet, level, owner));
        }
        // Blaster only attempts a shot while the pet has a target. Its interval is 60 minus 3 per
        // point, never below 24; for example, 5 points gives 45.
        if (csvHasTrait(traits, Traits.BLASTER) && pet.getTarget() != null) {
            int pts = Math.max(1, traitPoints(pet, Traits.BLASTER));
            tickCooldownAction(pet, Traits.BLASTER.id(), Math.max(24, BLASTER_INTERVAL - pts * 3), () -> runBlaster(pet, level, owner));
        }
        if (csvHasTrait(traits, Traits.CHEF)) {
            // Chef interval is 1800 minus 70 per point, floored at 1000. 4 points gives 1520, and
            // from 12 points on the floor applies (1800 - 840 = 960, raised to 1000).
            int pts = Math.max(1, traitPoints(pet, Traits.CHEF));
            tickCooldownAction(pet, Traits.CHEF.id(), Math.max(1000, CHEF_INTERVAL - pts * 70), () -> runChef(pet, owner));
        }
        // Each call either re-applies 220 ticks of hidden fire resistance when the counter is
        // spent or lowers it by 10. From 200 that takes 20 further calls, so the effect is
        // refreshed before it runs out at the call rate this step assumes.
        if (csvHasTrait(traits, Traits.CONDUCTIVE_BODY)) {
            int cooldown = pet.getPersistentData().getInt(CONDUCTIVE_FIRE_RES_COOLDOWN);
            if (cooldown <= 0) {
                pet.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 220, 0, false, false));
                pet.getPersistentData().putInt(CONDUCTIVE_FIRE_RES_COOLDOWN, 200);
            } else {
                pet.getPersistentData().putInt(CONDUCTIVE_FIRE_RES_COOLDOWN, cooldown - 10);
            }
        }

        // Losing the target resets the Tempo clock for every pet, with or without the trait. A new
        // clock starts only on the first call that sees a target, so an ongoing fight keeps its
        // start tick.
        if (pet.getTarget() == null) {
            pet.getPersistentData().remove(TEMPO_START_TICK);
        } else if (csvHasTrait(traits, Traits.TEMPO) && !pet.getPersistentData().contains(TEMPO_START_TICK)) {
            pet.getPersistentData().putLong(TEMPO_START_TICK, tick);
        }
    }

    /**
     * Returns only the extra damage from the attacker's traits; the caller decides how to add it
     * to the hit. Pouncer, Tempo, Conductive Body and Rift Mark are each checked on their own, so
     * their bonuses stack.
     */
    public static float applyOnHitBonusDamage(LivingEntity attacker, LivingEntity victim, float baseAmount, ServerLevel level) {
        long tick = level.getGameTime();
        float bonus = 0.0F;

        if (hasTrait(attacker, Traits.POUNCER)) {
            int pts = traitPoints(attacker, Traits.POUNCER);
            // Pouncer recharge is 150 minus 8 per point, floored at 42. 5 points gives 110. The
            // counter is lowered by tickCooldowns like the other trait cooldowns.
            int interval = Math.max(42, 150 - pts * 8);
            int cooldown = attacker.getPersistentData().getInt(POUNCER_COOLDOWN);
            if (cooldown <= 0) {
                // The bonus is 32% of attack damage plus 0.7 per point, at least 1. Attack 4 with
                // 5 points gives 1.28 + 3.5 = 4.78.
                bonus += Math.max(1.0F, attackStrength(attacker) * 0.32F + pts * 0.7F);
                attacker.getPersistentData().putInt(POUNCER_COOLDOWN, interval);
                spawnParticleAt(level, victim, ParticleTypes.CRIT, 8);
            }
        }

        if (hasTrait(attacker, Traits.TEMPO)) {
            int pts = traitPoints(attacker, Traits.TEMPO);
            long start = attacker.getPersistentData().getLong(TEMPO_START_TICK);
            // A missing start tick reads as 0, which means no fight is being timed, so Tempo adds
            // nothing.
            if (start > 0L && pts > 0) {
                // A stage is 120 minus 3 per point, at least 40 ticks, and stages cap at 6. With
                // 10 points the window is 90, so 200 ticks into a fight gives stage 2 and a bonus
                // of 2 × (0.8 + 2.0) = 5.6.
                int stageWindow = Math.max(40, 120 - (pts * 3));
                long elapsed = Math.max(0L, tick - start);
                int stage = (int) Math.min(6L, elapsed / stageWindow);
                if (stage > 0) {
                    bonus += Math.max(1.0F, stage * (0.8F + pts * 0.2F));
                }
            }
        }

        if (hasTrait(attacker, Traits.CONDUCTIVE_BODY)) {
            int pts = traitPoints(attacker, Traits.CONDUCTIVE_BODY);
            // Proc chance is 10% plus 4% per point, capped at 75%; 5 points gives 30%. A proc both
            // strikes real lightning at the victim and adds 2 + 0.7 per point.
            float chance = Math.min(0.75F, 0.1F + pts * 0.04F);
            if (attacker.getRandom().nextFloat() < chance) {
                summonLightning(level, victim);
                bonus += Math.max(2.0F, 2.0F + pts * 0.7F);
            }
        }

        // Rift Mark adds nothing until its stacks complete, then the whole burst at once.
        bonus += applyRiftMarkHit(attacker, victim, tick, level);

        return bonus;
    }

    /**
     * For a victim with Untraceable and positive points, every projectile hit is cancelled. As a
     * separate roll, the shooter may take 60% of the original amount back.
     */
    public static void onIncomingDamage(LivingIncomingDamageEvent event, LivingEntity victim) {
        if (event.getSource().is(DamageTypeTags.IS_PROJECTILE) && hasTrait(victim, Traits.UNTRACEABLE)) {
            int pts = traitPoints(victim, Traits.UNTRACEABLE);
            if (pts > 0) {
                event.setCanceled(true);
                Entity attacker = event.getSource().getEntity();
                // Reflect chance is 15% plus 5% per point, capped at 70% from 11 points on; 4
                // points gives 35%.
                float reflectChance = Math.min(0.7F, 0.15F + pts * 0.05F);
                if (attacker instanceof LivingEntity shooter && victim.getRandom().nextFloat() < reflectChance) {
                    shooter.hurt(victim.damageSources().thrown(victim, victim), event.getOriginalAmount() * 0.60F);
                }
            }
        }
    }

    /**
     * Lowers the Pouncer cooldown and each per-trait action cooldown by the given amount. The
     * Conductive Body counter and Rift Mark timers are not counted here.
     */
    public static void tickCooldowns(LivingEntity pet, int decrement) {
        CompoundTag data = pet.getPersistentData();
        decrementCooldown(data, POUNCER_COOLDOWN, decrement);
        decrementTraitCooldown(data, Traits.CRUSHER, decrement);
        decrementTraitCooldown(data, Traits.CHOPPER, decrement);
        decrementTraitCooldown(data, Traits.HUNTER, decrement);
        decrementTraitCooldown(data, Traits.PACK_LEADER, decrement);
        decrementTraitCooldown(data, Traits.BLASTER, decrement);
        decrementTraitCooldown(data, Traits.CHEF, decrement);
    }

    /**
     * A pet counts as rideable by its class or by the type id stored on it. Either route alone is
     * enough.
     */
    public static boolean isRideablePet(LivingEntity pet) {
        ResourceLocation typeId = ResourceLocation.tryParse(pet.getPersistentData().getString("BrameNexEntityType"));
        return pet instanceof AbstractHorse
                || pet instanceof Camel
                || pet instanceof Saddleable
                || typeId != null && RIDEABLE_PET_TYPES.contains(typeId);
    }

    /**
     * Refuses unless the pet has To Battle or is rideable by nature, the player owns it, and the
     * player is not already riding something. The checks run in that order and return false at the
     * first failure.
     */
    public static boolean tryToBattleMount(Player player, Mob pet) {
        if (!hasTrait(pet, Traits.TO_BATTLE) && !isRideablePet(pet)) {
            return false;
        }
        if (!PetData.hasOwner(pet, player.getUUID())) {
            return false;
        }
        if (player.getVehicle() != null) {
            return false;
        }
        // Swimming mounts can only be boarded while in water; otherwise tickSwimmingMount would
        // throw the rider off at once.
        if (isSwimmingMount(pet) && !pet.isInWaterOrBubble()) {
            return false;
        }
        // Forced riding, so the pet's own rules on passengers do not block the mount.
        player.startRiding(pet, true);
        return true;
    }

    /**
     * Per-tick steering of a ridden pet. A pet without To Battle but rideable by nature uses the
     * simpler ground control. A battle mount is sorted into swimming, then flying, then ground, so
     * a type that both swims and flies steers as a swimmer.
     */
    public static void tickMountedControl(Mob pet) {
        if (!pet.isVehicle()) {
            return;
        }
        boolean battleMount = hasTrait(pet, Traits.TO_BATTLE);
        boolean naturalMount = isRideablePet(pet);
        if (!battleMount && !naturalMount) {
            return;
        }
        ServerPlayer rider = mountedPlayer(pet);
        if (rider == null) {
            return;
        }
        // Only the owner may ride, so any other rider is removed the first tick it is seen.
        if (!PetData.hasOwner(pet, rider.getUUID())) {
            rider.stopRiding();
            return;
        }

        // Pathing and targeting are stopped every tick so the pet's own AI does not pull against
        // the rider's input.
        pet.getNavigation().stop();
        pet.setTarget(null);
        applyMountedStepUp(pet);

        if (!battleMount) {
            tickNaturalRideableMount(pet, rider);
            return;
        }

        positionRiderOnHeadIfNeeded(pet, rider);
        if (isSwimmingMount(pet)) {
            tickSwimmingMount(pet, rider);
        } else if (isFlyingMount(pet)) {
            tickFlyingMount(pet, rider);
        } else {
            tickGroundMount(pet, rider);
        }
    }

    /**
     * Prefers the first passenger and falls back to the controlling passenger. Returns null when
     * neither is a server player.
     */
    private static ServerPlayer mountedPlayer(Mob pet) {
        Entity passenger = pet.getFirstPassenger();
        if (passenger instanceof ServerPlayer serverPlayer) {
            return serverPlayer;
        }
        LivingEntity controller = pet.getControllingPassenger();
        return controller instanceof ServerPlayer serverPlayer ? serverPlayer : null;
    }

    /**
     * Faces the rider's yaw, walks at natural mount speed, and jumps only for horses and camels
     * standing on the ground. Gravity is switched back on in case the pet was last steered as a
     * flyer.
     */
    private static void tickNaturalRideableMount(Mob pet, ServerPlayer rider) {
        pet.setNoGravity(false);
        pet.setYRot(rider.getYRot());
        pet.yBodyRot = pet.getYRot();
        pet.yHeadRot = pet.getYRot();

        // Vertical motion is taken from the current velocity, so gravity and jumps carry over from
        // tick to tick.
        Vec3 motion = horizontalRiderMotion(rider, naturalMountedSpeed(pet));
        if (jumping(rider) && canNaturalMountJump(pet) && pet.onGround()) {
            pet.setDeltaMovement(pet.getDeltaMovement().x, 0.42, pet.getDeltaMovement().z);
            pet.setJumping(true);
        } else {
            pet.setJumping(false);
        }
        moveMount(pet, motion.x, pet.getDeltaMovement().y, motion.z);
    }

    /**
     * Same as the natural mount but uses To Battle speed scaling and lets any grounded pet jump.
     */
    private static void tickGroundMount(Mob pet, ServerPlayer rider) {
        pet.setNoGravity(false);
        pet.setYRot(rider.getYRot());
        pet.yBodyRot = pet.getYRot();
        pet.yHeadRot = pet.getYRot();
        Vec3 motion = horizontalRiderMotion(rider, mountedSpeed(pet, 0.18D));
        if (jumping(rider) && pet.onGround()) {
            pet.setDeltaMovement(pet.getDeltaMovement().x, 0.42D, pet.getDeltaMovement().z);
            pet.setJumping(true);
        } else {
            pet.setJumping(false);
        }
        moveMount(pet, motion.x, pet.getDeltaMovement().y, motion.z);
    }

    /**
     * Gravity is off and fall distance is cleared each tick so the pet takes no fall damage.
     * Height follows the rider's pitch, and jump input adds 0.18 upward.
     */
    private static void tickFlyingMount(Mob pet, ServerPlayer rider) {
        pet.setNoGravity(true);
        pet.fallDistance = 0.0F;
        pet.setYRot(rider.getYRot());
        pet.yBodyRot = pet.getYRot();
        pet.yHeadRot = pet.getYRot();
        Vec3 motion = lookBasedMotion(rider, mountedSpeed(pet, 0.26D), true);
        if (jumping(rider)) {
            motion = motion.add(0.0D, 0.18D, 0.0D);
        }
        moveMount(pet, motion.x, motion.y, motion.z);
    }

    /**
     * Water breathing is given to the rider for 80 ticks on every call, so it lasts as long as the
     * ride. Air is topped up so the pet cannot drown when it surfaces.
     */
    private static void tickSwimmingMount(Mob pet, ServerPlayer rider) {
        rider.addEffect(new MobEffectInstance(MobEffects.WATER_BREATHING, 80, 0, false, false));
        pet.setAirSupply(pet.getMaxAirSupply());
        pet.fallDistance = 0.0F;
        pet.setYRot(rider.getYRot());
        pet.yBodyRot = pet.getYRot();
        pet.yHeadRot = pet.getYRot();

        // The rider is thrown off once the pet is out of water with no water in its block or the
        // two blocks below.
        if (!pet.isInWaterOrBubble() && !waterWithin(pet, 2)) {
            rider.stopRiding();
            pet.setNoGravity(false);
            return;
        }

        // Gravity stays on outside water, so a mount that broke the surface sinks back.
        pet.setNoGravity(pet.isInWaterOrBubble());
        Vec3 motion = lookBasedMotion(rider, mountedSpeed(pet, 0.19D), true);
        if (jumping(rider)) {
            motion = motion.add(0.0D, 0.08D, 0.0D);
        }
        // Out of water the mount cannot climb faster than its current vertical speed, which stops
        // it swimming up through the air.
        if (!pet.isInWaterOrBubble()) {
            motion = new Vec3(motion.x, Math.min(pet.getDeltaMovement().y, motion.y), motion.z);
        }
        moveMount(pet, motion.x, motion.y, motion.z);
    }

    /**
     * Runs only every fifth game tick. It puts the rider on top of the pet's bounding box when
     * they have drifted more than 0.5 blocks (0.25 squared) from that spot.
     */
    private static void positionRiderOnHeadIfNeeded(Mob pet, ServerPlayer rider) {
        if (pet.level().getGameTime() % 5L != 0L) {
            return;
        }
        double x = pet.getX();
        double y = pet.getY() + pet.getBbHeight() + 0.05D;
        double z = pet.getZ();
        if (rider.distanceToSqr(x, y, z) > 0.25D) {
            rider.setPos(x, y, z);
        }
    }

    /**
     * Builds a flat move vector from the rider's yaw: at yaw 0, forward is +Z and strafe is +X.
     * Strafe counts at 70%. With both inputs at 1 the vector is (0.7, 0, 1), whose squared length
     * 1.49 is above 1, so it is normalized before scaling to the speed.
     */
    private static Vec3 horizontalRiderMotion(ServerPlayer rider, double speed) {
        float forward = riderInput(rider, TO_BATTLE_FORWARD);
        float strafe = riderInput(rider, TO_BATTLE_STRAFE);
        // No fresh input means zero motion, so the mount stops rather than keeping its old speed.
        if (Math.abs(forward) < 0.001F && Math.abs(strafe) < 0.001F) {
            return Vec3.ZERO;
        }
        double yaw = Math.toRadians(rider.getYRot());
        Vec3 forwardVec = new Vec3(-Math.sin(yaw), 0.0D, Math.cos(yaw));
        Vec3 strafeVec = new Vec3(Math.cos(yaw), 0.0D, Math.sin(yaw));
        Vec3 motion = forwardVec.scale(forward).add(strafeVec.scale(strafe * 0.7F));
        if (motion.lengthSqr() > 1.0D) {
            motion = motion.normalize();
        }
        return motion.scale(speed);
    }

    /**
     * Adds vertical motion from pitch, scaled by the forward input only. Looking down gives a
     * positive pitch and so a downward move. Pitch 30° with speed 0.3 and full forward adds -0.15.
     * The flat part is not shortened, so climbing or diving moves faster overall than level
     * flight.
     */
    private static Vec3 lookBasedMotion(ServerPlayer rider, double speed, boolean includePitch) {
        Vec3 horizontal = horizontalRiderMotion(rider, speed);
        float forward = riderInput(rider, TO_BATTLE_FORWARD);
        if (!includePitch || Math.abs(forward) < 0.001F) {
            return horizontal;
        }
        double pitch = Math.toRadians(rider.getXRot());
        double vertical = -Math.sin(pitch) * speed * Math.abs(forward);
        return horizontal.add(0.0D, vertical, 0.0D);
    }

    /**
     * Input counts as zero when it was written more than 5 game ticks ago, so a rider who stops
     * sending input halts the mount. Values are clamped to [-1, 1].
     */
    private static float riderInput(ServerPlayer rider, String key) {
        long inputTick = rider.getPersistentData().getLong(TO_BATTLE_INPUT_TICK);
        if (rider.level().getGameTime() - inputTick > 5L) {
            return 0.0F;
        }
        return Math.max(-1.0F, Math.min(1.0F, rider.getPersistentData().getFloat(key)));
    }

    /**
     * Replaces the whole velocity and flags the change, so the new motion is applied and sent on
     * even though the pet's AI did not produce it.
     */
    private static void moveMount(Mob pet, double x, double y, double z) {
        Vec3 motion = new Vec3(x, y, z);
        pet.setDeltaMovement(motion);
        pet.hasImpulse = true;
    }

    /**
     * Lets a ridden pet step up full blocks. It only ever raises the base value, and nothing here
     * lowers it again after dismounting.
     */
    private static void applyMountedStepUp(Mob pet) {
        AttributeInstance step = pet.getAttribute(Attributes.STEP_HEIGHT);
        if (step != null && step.getBaseValue() < 1.05D) {
            step.setBaseValue(1.05D);
        }
    }

    /**
     * Uses the same 5-tick freshness window as riderInput, so a stuck jump flag stops counting
     * once input stops.
     */
    private static boolean jumping(ServerPlayer rider) {
        long inputTick = rider.getPersistentData().getLong(TO_BATTLE_INPUT_TICK);
        return rider.getPersistentData().getBoolean(TO_BATTLE_JUMP)
                && rider.level().getGameTime() - inputTick <= 5L;
    }

    /**
     * Base speed is the larger of the attribute and the fallback, multiplied by 1.15 plus 0.08 per
     * To Battle point and capped at 0.65. Speed 0.25 with 5 points gives 0.25 × 1.55 = 0.3875.
     */
    private static double mountedSpeed(Mob pet, double fallback) {
        AttributeInstance speed = pet.getAttribute(Attributes.MOVEMENT_SPEED);
        int pts = Math.max(0, traitPoints(pet, Traits.TO_BATTLE));
        double base = speed == null ? fallback : Math.max(fallback, speed.getValue());
        return Math.min(0.65D, base * (1.15D + pts * 0.08D));
    }

    /**
     * Natural mounts get 90% of their speed attribute, raised to at least 0.12 first and capped at
     * 0.45. A speed of 0.225 gives 0.2025.
     */
    private static double naturalMountedSpeed(Mob pet) {
        AttributeInstance speed = pet.getAttribute(Attributes.MOVEMENT_SPEED);
        double base = speed == null ? 0.18D : Math.max(0.12D, speed.getValue());
        return Math.min(0.45D, base * 0.90D);
    }

    private static boolean canNaturalMountJump(Mob pet) {
        return pet instanceof AbstractHorse || pet instanceof Camel;
    }

    /**
     * A type id on the pet can mark it as a flyer even when its class is neither kind of flying
     * entity.
     */
    private static boolean isFlyingMount(Mob pet) {
        ResourceLocation typeId = ResourceLocation.tryParse(pet.getPersistentData().getString("BrameNexEntityType"));
        return pet instanceof FlyingMob
                || pet instanceof FlyingAnimal
                || typeId != null && FLYING_PET_TYPES.contains(typeId);
    }

    private static boolean isSwimmingMount(Mob pet) {
        return pet instanceof WaterAnimal || pet instanceof Guardian;
    }

    /**
     * Looks at the pet's own block and the given number of blocks below it, so 2 checks three
     * positions.
     */
    private static boolean waterWithin(Mob pet, int below) {
        BlockPos pos = pet.blockPosition();
        for (int i = 0; i <= below; i++) {
            if (pet.level().getFluidState(pos.below(i)).is(FluidTags.WATER)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The key is removed rather than stored at zero or below. Readers that see it missing get 0,
     * which means ready.
     */
    private static void decrementCooldown(CompoundTag data, String key, int amount) {
        if (data.contains(key)) {
            int value = data.getInt(key) - amount;
            if (value <= 0) {
                data.remove(key);
            } else {
                data.putInt(key, value);
            }
        }
    }

    private static void decrementTraitCooldown(CompoundTag data, Trait trait, int amount) {
        decrementCooldown(data, COOLDOWN_PREFIX + trait.id(), amount);
    }

    /**
     * Returns true at most once per interval and books the next allowed search at once. The
     * jitter, the UUID hash modulo a quarter of the interval (0 to 19 for 80), keeps pets from
     * searching on the same tick. A missing key reads as 0, so the first call is always due.
     */
    private static boolean searchDue(Mob pet, String traitId, long gameTime, int interval) {
        String key = NEXT_SEARCH_PREFIX + traitId;
        if (pet.getPersistentData().getLong(key) > gameTime) {
            return false;
        }
        int jitter = Math.floorMod(pet.getUUID().hashCode(), Math.max(1, interval / 4));
        pet.getPersistentData().putLong(key, gameTime + interval + jitter);
        return true;
    }

    /**
     * A new path is needed when the pet is idle, has no goal, or its goal lies more than the
     * tolerance away in Manhattan distance. Pathing is not redone every tick while an existing
     * route still fits.
     */
    private static boolean navigationNeedsUpdate(Mob pet, BlockPos destination, int tolerance) {
        BlockPos current = pet.getNavigation().getTargetPos();
        return !pet.getNavigation().isInProgress()
                || current == null
                || current.distManhattan(destination) > tolerance;
    }

    /**
     * Runs the action whenever the cooldown reads zero, then starts the interval even if the
     * action returned early without doing anything.
     */
    private static void tickCooldownAction(LivingEntity pet, String traitId, int interval, Runnable action) {
        String key = COOLDOWN_PREFIX + traitId;
        if (pet.getPersistentData().getInt(key) <= 0) {
            action.run();
            pet.getPersistentData().putInt(key, interval);
        }
    }

    /**
     * Idle only: a pet with a combat target does not mine. 3 points gives an 85-tick cooldown,
     * radius 10 and 2 blocks per break; the radius caps at 12 and the breaks at 8.
     */
    private static void tickCrusher(Mob pet, ServerLevel level, ServerPlayer owner) {
        if (pet.getTarget() != null) {
            return;
        }
        int pts = Math.max(1, traitPoints(pet, Traits.CRUSHER));
        tickBlockWorker(
                pet,
                level,
                owner,
                Traits.CRUSHER,
                Math.max(45, CRUSHER_INTERVAL - pts * 5),
                Math.min(12, 4 + pts * 2),
                Math.min(8, 1 + pts / 2),
                state -> state.is(BlockTags.COAL_ORES) || state.is(BlockTags.IRON_ORES)
                        || state.is(BlockTags.COPPER_ORES) || state.is(BlockTags.GOLD_ORES)
                        || state.is(BlockTags.REDSTONE_ORES) || state.is(BlockTags.LAPIS_ORES)
                        || state.is(BlockTags.DIAMOND_ORES) || state.is(BlockTags.EMERALD_ORES)
                        || state.is(Blocks.NETHER_QUARTZ_ORE) || state.is(Blocks.NETHER_GOLD_ORE)
                        || state.is(Blocks.ANCIENT_DEBRIS) || isElementOre(state)
        );
    }

    /**
     * Same pattern for logs: 3 points gives an 82-tick cooldown, radius 10 and 2 breaks, with
     * breaks capped at 10.
     */
    private static void tickChopper(Mob pet, ServerLevel level, ServerPlayer owner) {
        if (pet.getTarget() != null) {
            return;
        }
        int pts = Math.max(1, traitPoints(pet, Traits.CHOPPER));
        tickBlockWorker(
                pet,
                level,
                owner,
                Traits.CHOPPER,
                Math.max(40, CHOPPER_INTERVAL - pts * 6),
                Math.min(12, 4 + pts * 2),
                Math.min(10, 1 + pts / 2),
                state -> state.is(BlockTags.LOGS)
        );
    }

    /**
     * Each call moves one step through the job. It resumes a stored target or searches when due,
     * claims the shared slot, walks to a stand spot, then breaks a cluster once within 2 blocks.
     * Only then is the cooldown started.
     */
    private static void tickBlockWorker(
            Mob pet,
            ServerLevel level,
            ServerPlayer owner,
            Trait trait,
            int interval,
            int radius,
            int maxBreaks,
            Predicate<BlockState> filter
    ) {
        // Another trait, such as Hunter, owns the slot, so this worker waits rather than taking
        // over.
        if (hasDifferentActiveTrait(pet, trait)) {
            return;
        }
        if (pet.getPersistentData().getInt(COOLDOWN_PREFIX + trait.id()) > 0) {
            return;
        }

        // A stored target is reused without waiting for searchDue, so a job in progress continues
        // every tick.
        WorkTarget target = activeBlockTarget(pet, trait, level, filter).orElse(null);
        if (target == null) {
            if (!searchDue(pet, trait.id(), level.getGameTime(), BLOCK_WORK_SEARCH_INTERVAL)) {
                return;
            }
            target = findWorkTarget(pet, level, radius, filter).orElse(null);
        }
        if (target == null) {
            return;
        }

        // Claiming happens once per job, so the owner's "activated" message is not sent again each
        // tick.
        if (!isActiveTrait(pet, trait)) {
            setActiveBlockTarget(pet, trait, target);
            notifyTrait(owner, pet, trait, false);
        }

        // More than 2 blocks (4 squared) from the stand spot: keep pathing and leave the break for
        // a later tick.
        if (pet.distanceToSqr(Vec3.atCenterOf(target.standPos())) > 4.0D) {
            if (navigationNeedsUpdate(pet, target.standPos(), 2)) {
                Path path = pet.getNavigation().createPath(target.standPos(), 1);
                // the stand spot can't be reached: give the work up
                if (path == null || !path.canReach()) {
                    clearActiveTrait(pet); // the stand spot can't be reached: give the work up
                    return;
                }
                pet.getNavigation().moveTo(path, 1.1D);
            }
            return;
        }

        // Whether or not anything broke, the slot is released. The cooldown starts only when a
        // block broke, so a failed attempt can search again as soon as searchDue allows.
        pet.getNavigation().stop();
        // Chopper passes true so breakCluster reaches up the trunk instead of above and below the
        // origin.
        int broken = breakCluster(level, target.blockPos(), maxBreaks, filter, trait == Traits.CHOPPER);
        clearActiveTrait(pet);
        if (broken > 0) {
            pet.getPersistentData().putInt(COOLDOWN_PREFIX + trait.id(), interval);
            notifyTrait(owner, pet, trait, true);
            level.playSound(null, target.blockPos(), SoundEvents.STONE_BREAK, SoundSource.NEUTRAL, 0.7F, 1.0F);
        }
    }

    /**
     * Rebuilds the stored target each tick. If the block no longer passes the filter, for example
     * because it was mined by hand, the slot is cleared. If no stand spot exists right now, the
     * result is empty but the slot is left set.
     */
    private static Optional<WorkTarget> activeBlockTarget(Mob pet, Trait trait, ServerLevel level, Predicate<BlockState> filter) {
        if (!isActiveTrait(pet, trait)) {
            return Optional.empty();
        }
        BlockPos pos = new BlockPos(
                pet.getPersistentData().getInt(ACTIVE_X),
                pet.getPersistentData().getInt(ACTIVE_Y),
                pet.getPersistentData().getInt(ACTIVE_Z)
        );
        if (!filter.test(level.getBlockState(pos))) {
            clearActiveTrait(pet);
            return Optional.empty();
        }
        return findStandPos(level, pos).map(stand -> new WorkTarget(pos, stand));
    }

    /**
     * Scans hollow cube shells around the pet, limited to 3 blocks down, 5 up and the radius
     * sideways. It collects every matching block, then picks the reachable candidate whose stand
     * spot is nearest.
     */
    private static Optional<WorkTarget> findWorkTarget(Mob pet, ServerLevel level, int radius, Predicate<BlockState> filter) {
        BlockPos petPos = pet.blockPosition();
        List<BlockPos> candidates = new ArrayList<>();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        int checked = 0;
        double nearestSq = Double.MAX_VALUE;
        int lastUsefulShell = Integer.MAX_VALUE;

        // Scan outward shell by shell, stopping once no closer candidate can appear.
        int maxShell = Math.max(radius, 5);
        // A block at Euclidean distance d lies in a shell no further out than d. Once something is
        // found, shells past ceil(d) cannot hold anything closer. Example: nearest hit (3,0,4) is
        // found in shell 4 with d = 5, so shell 5 is still scanned and the loop then stops.
        for (int shell = 0; shell <= maxShell && shell <= lastUsefulShell; shell++) {
            for (int dy = Math.max(-3, -shell); dy <= Math.min(5, shell); dy++) {
                for (int dx = Math.max(-radius, -shell); dx <= Math.min(radius, shell); dx++) {
                    for (int dz = Math.max(-radius, -shell); dz <= Math.min(radius, shell); dz++) {
                        // Skips interior positions, which earlier shells already checked.
                        if (Math.abs(dx) != shell && Math.abs(dy) != shell && Math.abs(dz) != shell) {
                            continue;
                        }
                        if (checked >= BLOCK_SEARCH_BUDGET) {
                            break;
                        }
                        checked++;
                        cursor.set(petPos.getX() + dx, petPos.getY() + dy, petPos.getZ() + dz);
                        if (filter.test(level.getBlockState(cursor))) {
                            candidates.add(cursor.immutable());
                            double distSq = dx * dx + dy * dy + dz * dz;
                            if (distSq < nearestSq) {
                                nearestSq = distSq;
                            }
                        }
                    }
                }
            }
            // Tightened after each shell, so a closer hit found later shortens the scan further.
            if (!candidates.isEmpty()) {
                lastUsefulShell = (int) Math.ceil(Math.sqrt(nearestSq));
            }
            if (checked >= BLOCK_SEARCH_BUDGET) {
                break;
            }
        }

        if (candidates.isEmpty()) {
            return Optional.empty();
        }
        // Ordered by true distance from the pet to each block's centre, so the stand-spot lookups
        // below go to the nearest blocks first.
        candidates.sort(Comparator.comparingDouble(pos -> pet.distanceToSqr(Vec3.atCenterOf(pos))));

        WorkTarget best = null;
        double bestDist = Double.MAX_VALUE;
        int resolved = 0;
        // Only the first 12 sorted candidates are resolved. The winner is chosen by distance to
        // its stand spot, which can favour a slightly farther block that is easier to reach.
        for (BlockPos pos : candidates) {
            if (resolved >= STAND_RESOLVE_LIMIT) {
                break;
            }
            resolved++;
            Optional<BlockPos> stand = findStandPos(level, pos);
            if (stand.isEmpty()) {
                continue;
            }
            double dist = pet.distanceToSqr(Vec3.atCenterOf(stand.get()));
            if (dist < bestDist) {
                bestDist = dist;
                best = new WorkTarget(pos, stand.get());
            }
        }
        return Optional.ofNullable(best);
    }

    /**
     * Tries the six neighbours in the fixed order north, south, east, west, above, below, and for
     * each also the block one lower. The first spot that fits is returned, which is not always the
     * nearest.
     */
    private static Optional<BlockPos> findStandPos(ServerLevel level, BlockPos blockPos) {
        BlockPos[] candidates = new BlockPos[]{
                blockPos.north(),
                blockPos.south(),
                blockPos.east(),
                blockPos.west(),
                blockPos.above(),
                blockPos.below()
        };
        for (BlockPos candidate : candidates) {
            if (canStand(level, candidate)) {
                return Optional.of(candidate);
            }
            BlockPos below = candidate.below();
            if (canStand(level, below)) {
                return Optional.of(below);
            }
        }
        return Optional.empty();
    }

    /**
     * A spot is standable when it and the block above are air and the block below renders as a
     * full solid.
     */
    private static boolean canStand(ServerLevel level, BlockPos pos) {
        return level.getBlockState(pos).isAir()
                && level.getBlockState(pos.above()).isAir()
                && level.getBlockState(pos.below()).isSolidRender(level, pos.below());
    }

    /**
     * Lists the origin first, then a 3×3 column of layers: dy 0 to 6 for chopping (63 positions),
     * dy -1 to 1 otherwise (27). Layers are visited bottom to top, and breaking stops at
     * maxBreaks. Only blocks that still pass the filter and are actually destroyed, with drops,
     * are counted.
     */
    private static int breakCluster(ServerLevel level, BlockPos origin, int maxBreaks, Predicate<BlockState> filter, boolean verticalFirst) {
        List<BlockPos> positions = new ArrayList<>();
        positions.add(origin);
        int minY = verticalFirst ? 0 : -1;
        int maxY = verticalFirst ? 6 : 1;
        for (int dy = minY; dy <= maxY; dy++) {
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    BlockPos pos = origin.offset(dx, dy, dz);
                    if (!pos.equals(origin)) {
                        positions.add(pos);
                    }
                }
            }
        }
        int broken = 0;
        for (BlockPos pos : positions) {
            if (broken >= maxBreaks) {
                break;
            }
            if (filter.test(level.getBlockState(pos)) && level.destroyBlock(pos, true)) {
                broken++;
            }
        }
        return broken;
    }

    /**
     * Also drops any leftover hunter UUID so the slot describes only this block job.
     */
    private static void setActiveBlockTarget(Mob pet, Trait trait, WorkTarget target) {
        pet.getPersistentData().putString(ACTIVE_TRAIT, trait.id());
        pet.getPersistentData().putInt(ACTIVE_X, target.blockPos().getX());
        pet.getPersistentData().putInt(ACTIVE_Y, target.blockPos().getY());
        pet.getPersistentData().putInt(ACTIVE_Z, target.blockPos().getZ());
        pet.getPersistentData().remove(ACTIVE_TARGET);
    }

    /**
     * Exact id match. A missing key reads as an empty string and so never matches.
     */
    private static boolean isActiveTrait(Mob pet, Trait trait) {
        return pet.getPersistentData().getString(ACTIVE_TRAIT).equals(trait.id());
    }

    /**
     * A blank slot is free; only a different non-blank id blocks the caller.
     */
    private static boolean hasDifferentActiveTrait(Mob pet, Trait trait) {
        String active = pet.getPersistentData().getString(ACTIVE_TRAIT);
        return !active.isBlank() && !active.equals(trait.id());
    }

    /**
     * Removes every slot key at once, so block coordinates and the hunter UUID cannot outlive the
     * job that set them.
     */
    private static void clearActiveTrait(Mob pet) {
        pet.getPersistentData().remove(ACTIVE_TRAIT);
        pet.getPersistentData().remove(ACTIVE_X);
        pet.getPersistentData().remove(ACTIVE_Y);
        pet.getPersistentData().remove(ACTIVE_Z);
        pet.getPersistentData().remove(ACTIVE_TARGET);
    }

    /**
     * Uses the same radius and break count as tickCrusher's formulas but mines in place through
     * breakNearbyBlocks, without walking or a stand spot.
     */
    private static void runCrusher(Mob pet, ServerLevel level) {
        int pts = traitPoints(pet, Traits.CRUSHER);
        int radius = Math.min(12, 4 + pts * 2);
        int breaks = Math.min(8, 1 + pts / 2);
        breakNearbyBlocks(pet, level, radius, breaks, state -> state.is(BlockTags.COAL_ORES)
                || state.is(BlockTags.IRON_ORES)
                || state.is(BlockTags.COPPER_ORES)
                || state.is(BlockTags.GOLD_ORES)
                || state.is(BlockTags.REDSTONE_ORES)
                || state.is(BlockTags.LAPIS_ORES)
                || state.is(BlockTags.DIAMOND_ORES)
                || state.is(BlockTags.EMERALD_ORES)
                || state.is(Blocks.NETHER_QUARTZ_ORE)
                || state.is(Blocks.NETHER_GOLD_ORE)
                || state.is(Blocks.ANCIENT_DEBRIS)
                || isElementOre(state));
    }

    /**
     * Treats any block registered under the "bramenex" namespace whose path ends in "_ore" as ore.
     */
    private static boolean isElementOre(BlockState state) {
        ResourceLocation id = state.getBlock().builtInRegistryHolder().key().location();
        return id.getNamespace().equals("bramenex") && id.getPath().endsWith("_ore");
    }

    /**
     * In-place log breaking with Chopper's radius and count formulas.
     */
    private static void runChopper(Mob pet, ServerLevel level) {
        int pts = traitPoints(pet, Traits.CHOPPER);
        int radius = Math.min(12, 4 + pts * 2);
        int chops = Math.min(10, 1 + pts / 2);
        breakNearbyBlocks(pet, level, radius, chops, state -> state.is(BlockTags.LOGS));
    }

    /**
     * Scans a box from 3 blocks below to 3 above the pet and stops as soon as maxBreaks blocks are
     * gone. Each match drops its items first and is then removed.
     */
    private static void breakNearbyBlocks(Mob pet, ServerLevel level, int radius, int maxBreaks, Predicate<BlockState> filter) {
        BlockPos petPos = pet.blockPosition();
        int broken = 0;
        for (int dy = -3; dy <= 3 && broken < maxBreaks; dy++) {
            for (int dx = -radius; dx <= radius && broken < maxBreaks; dx++) {
                for (int dz = -radius; dz <= radius && broken < maxBreaks; dz++) {
                    BlockPos pos = petPos.offset(dx, dy, dz);
                    BlockState state = level.getBlockState(pos);
                    if (filter.test(state)) {
                        Block.dropResources(state, level, pos);
                        level.removeBlock(pos, false);
                        broken++;
                    }
                }
            }
        }
    }

    /**
     * Idle hunting of farm animals through the shared slot. It finds or resumes prey, walks within
     * 2 blocks, strikes once per cooldown, and releases the slot only when the prey dies.
     */
    private static void tickHunter(Mob pet, ServerLevel level, ServerPlayer owner) {
        if (hasDifferentActiveTrait(pet, Traits.HUNTER) || pet.getPersistentData().getInt(COOLDOWN_PREFIX + Traits.HUNTER.id()) > 0) {
            return;
        }
        LivingEntity target = activeHunterTarget(pet, level).orElse(null);
        if (target == null) {
            if (!searchDue(pet, Traits.HUNTER.id(), level.getGameTime(), HUNTER_SEARCH_INTERVAL)) {
                return;
            }
            target = findHunterTarget(pet, level).orElse(null);
        }
        if (target == null) {
            return;
        }
        if (!isActiveTrait(pet, Traits.HUNTER)) {
            pet.getPersistentData().putString(ACTIVE_TRAIT, Traits.HUNTER.id());
            pet.getPersistentData().putUUID(ACTIVE_TARGET, target.getUUID());
            notifyTrait(owner, pet, Traits.HUNTER, false);
        }
        // The target is set every tick, so combat AI stays pointed at the prey while the slot is
        // held.
        pet.setTarget(target);
        if (pet.distanceToSqr(target) > 4.0D) {
            if (navigationNeedsUpdate(pet, target.blockPosition(), 3)) {
                pet.getNavigation().moveTo(target, 1.25D);
            }
            return;
        }
        pet.getNavigation().stop();
        // Each strike applies the pet's normal melee attack and then a separate hit of 40% attack
        // plus the points, at least 1.
        pet.doHurtTarget(target);
        int pts = traitPoints(pet, Traits.HUNTER);
        float damage = Math.max(1.0F, attackStrength(pet) * 0.4F + pts);
        target.hurt(pet.damageSources().mobAttack(pet), damage);
        // The cooldown restarts after every strike, while the slot is kept. The next strike
        // therefore resumes the same prey without a new search.
        pet.getPersistentData().putInt(COOLDOWN_PREFIX + Traits.HUNTER.id(), HUNTER_INTERVAL);
        if (!target.isAlive()) {
            clearActiveTrait(pet);
            notifyTrait(owner, pet, Traits.HUNTER, true);
        }
    }

    /**
     * Resumes the stored prey only if it is still loaded, alive and a huntable type. In any other
     * case the slot is cleared so a fresh search can run.
     */
    private static Optional<LivingEntity> activeHunterTarget(Mob pet, ServerLevel level) {
        if (!isActiveTrait(pet, Traits.HUNTER) || !pet.getPersistentData().hasUUID(ACTIVE_TARGET)) {
            return Optional.empty();
        }
        Entity target = level.getEntity(pet.getPersistentData().getUUID(ACTIVE_TARGET));
        if (target instanceof LivingEntity living && living.isAlive() && HUNTER_TARGETS.contains(living.getType())) {
            return Optional.of(living);
        }
        clearActiveTrait(pet);
        return Optional.empty();
    }

    /**
     * Needs an owner so the owner's own animals can be skipped. The radius is 8 plus 2 per point,
     * capped at 24 from 8 points on. Returns the nearest match by squared distance.
     */
    private static Optional<LivingEntity> findHunterTarget(Mob pet, ServerLevel level) {
        int pts = traitPoints(pet, Traits.HUNTER);
        int radius = Math.min(24, 8 + pts * 2);
        Optional<UUID> ownerId = PetData.ownerOf(pet);
        if (ownerId.isEmpty()) {
            return Optional.empty();
        }
        List<LivingEntity> candidates = level.getEntities(EntityTypeTest.forClass(LivingEntity.class),
                pet.getBoundingBox().inflate(radius),
                entity -> entity != pet && entity.isAlive() && HUNTER_TARGETS.contains(entity.getType()) && !PetData.hasOwner(entity, ownerId.get()));
        if (candidates.isEmpty()) {
            return Optional.empty();
        }
        LivingEntity target = candidates.get(0);
        double bestDist = target.distanceToSqr(pet);
        for (LivingEntity candidate : candidates) {
            double dist = candidate.distanceToSqr(pet);
            if (dist < bestDist) {
                bestDist = dist;
                target = candidate;
            }
        }
        return Optional.of(target);
    }

    /**
     * Buffs every entity with the same owner in range with Strength for 140 ticks and Resistance
     * for 120. With 5 points: radius 16, Strength amplifier 1, Resistance amplifier 1. With 1
     * point both amplifiers are 0.
     */
    private static void runPackLeader(Mob pet, ServerLevel level, ServerPlayer owner) {
        int pts = traitPoints(pet, Traits.PACK_LEADER);
        if (pts <= 0 || owner == null) {
            return;
        }
        int radius = Math.min(20, 6 + pts * 2);
        int strAmp = Math.max(0, pts / 2 - 1);
        int resAmp = Math.max(0, (pts - 1) / 3);
        List<LivingEntity> allies = level.getEntities(EntityTypeTest.forClass(LivingEntity.class),
                pet.getBoundingBox().inflate(radius),
                entity -> PetData.hasOwner(entity, owner.getUUID()));
        for (LivingEntity ally : allies) {
            ally.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 140, strAmp, false, false));
            ally.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 120, resAmp, false, false));
        }
        // The owner is told only when at least one ally was buffed, even though the cooldown
        // restarts either way.
        if (!allies.isEmpty()) {
            notifyTrait(owner, pet, Traits.PACK_LEADER, false);
        }
    }

    /**
     * A ranged strike for targets more than 3 blocks away but within 10 plus 3 per point, capped
     * at 32. Damage is 40% attack plus half a point each, at least 2; attack 6 with 4 points gives
     * 4.4.
     */
    private static void runBlaster(Mob pet, ServerLevel level, ServerPlayer owner) {
        LivingEntity target = pet.getTarget();
        if (target == null || !target.isAlive() || pet.distanceToSqr(target) <= 9.0D) {
            return;
        }
        int pts = traitPoints(pet, Traits.BLASTER);
        double radius = Math.min(32, 10 + pts * 3);
        if (pet.distanceToSqr(target) > radius * radius) {
            return;
        }
        float damage = Math.max(2.0F, attackStrength(pet) * 0.4F + pts / 2.0F);
        target.hurt(pet.damageSources().mobAttack(pet), damage);
        spawnParticleTrail(level, pet, target, ParticleTypes.CRIT, 10);
        level.playSound(null, pet.getX(), pet.getY(), pet.getZ(), SoundEvents.GENERIC_EXPLODE, SoundSource.NEUTRAL, 0.4F, 1.8F);
        notifyTrait(owner, pet, Traits.BLASTER, false);
    }

    /**
     * Gives the owner food from the tier chosen by points. The count is 1 plus points/4, plus a
     * random 0 or 1 from 5 points on, so 8 points gives 3 or 4. Food that does not fit in the
     * inventory is dropped at the owner.
     */
    private static void runChef(Mob pet, ServerPlayer owner) {
        if (owner == null) {
            return;
        }
        int pts = traitPoints(pet, Traits.CHEF);
        List<ItemStack> foodPool;
        if (pts >= 7) {
            foodPool = CHEF_HIGH_FOODS;
        } else if (pts >= 3) {
            foodPool = CHEF_MID_FOODS;
        } else {
            foodPool = CHEF_LOW_FOODS;
        }
        ItemStack template = foodPool.get(pet.getRandom().nextInt(foodPool.size()));
        // The shared template stacks in the static lists must not be changed, so the count is set
        // on a copy.
        ItemStack stack = template.copy();
        stack.setCount(Math.max(1, 1 + pts / 4 + (pts >= 5 ? pet.getRandom().nextInt(2) : 0)));
        if (!owner.getInventory().add(stack)) {
            owner.drop(stack, false);
        }
        notifyTrait(owner, pet, Traits.CHEF, false);
    }

    /**
     * Shows a coloured line in the owner's action bar: green for completed work, aqua for
     * activation. Nothing happens when the owner is offline or null.
     */
    private static void notifyTrait(ServerPlayer owner, Mob pet, Trait trait, boolean completed) {
        if (owner == null) {
            return;
        }
        owner.displayClientMessage(Component.translatable(completed
                                ? "message.bramenex.trait_completed"
                                : "message.bramenex.trait_activated",
                        pet.getDisplayName(), Component.literal(trait.name()).withStyle(ChatFormatting.LIGHT_PURPLE))
                .withStyle(completed ? ChatFormatting.GREEN : ChatFormatting.AQUA), true);
    }

    /**
     * Counts hits per attacker–victim pair. Each hit before the third resets the pair's window to
     * 180 plus 8 per point. With 5 points the window is 220: hits at 0, 100 and 300 build 1, then
     * 2, and the third bursts because the second hit extended expiry to 320.
     */
    private static float applyRiftMarkHit(LivingEntity attacker, LivingEntity victim, long tick, ServerLevel level) {
        if (!hasTrait(attacker, Traits.RIFT_MARK)) {
            return 0.0F;
        }
        int pts = traitPoints(attacker, Traits.RIFT_MARK);
        if (pts <= 0) {
            return 0.0F;
        }
        String key = attacker.getUUID() + ":" + victim.getUUID();
        // marks that ran out are forgotten
        RIFT_MARK_EXPIRY.values().removeIf(expiry -> expiry <= tick); // marks that ran out are forgotten
        // Keeps the stack map aligned with the expiry map so the two never disagree about which
        // pairs are marked.
        RIFT_MARK_STACKS.keySet().retainAll(RIFT_MARK_EXPIRY.keySet());
        long expiry = RIFT_MARK_EXPIRY.getOrDefault(key, 0L);
        int stacks = expiry > tick ? RIFT_MARK_STACKS.getOrDefault(key, 0) : 0;
        stacks++;
        if (stacks < RIFT_MARK_MAX) {
            RIFT_MARK_STACKS.put(key, stacks);
            RIFT_MARK_EXPIRY.put(key, tick + Math.max(100L, 180L + pts * 8L));
            return 0.0F;
        }

        // The pair is reset after a burst, so the next hit starts a new count from 1.
        RIFT_MARK_STACKS.remove(key);
        RIFT_MARK_EXPIRY.remove(key);
        spawnParticleAt(level, victim, ParticleTypes.PORTAL, 12);
        // The burst is 30% attack plus the points, at least 2, and goes to the victim as bonus
        // damage.
        float burst = Math.max(2.0F, attackStrength(attacker) * 0.3F + pts);

        Optional<UUID> ownerId = PetData.ownerOf(attacker);
        // Splash is skipped for an attacker without an owner. Otherwise living entities within 2.2
        // blocks of the victim, other than the attacker, the victim and the owner's pets, take 55%
        // of the burst.
        if (ownerId.isPresent()) {
            List<LivingEntity> splash = level.getEntities(
                    EntityTypeTest.forClass(LivingEntity.class),
                    victim.getBoundingBox().inflate(2.2D),
                    entity -> entity != attacker && entity != victim && entity.isAlive() && !PetData.hasOwner(entity, ownerId.get())
            );
            float splashDamage = Math.max(1.0F, burst * 0.55F);
            for (LivingEntity other : splash) {
                other.hurt(attacker.damageSources().mobAttack(attacker), splashDamage);
            }
        }

        return burst;
    }

    /**
     * Spawns a real, damaging lightning bolt at the bottom centre of the victim's block. If the
     * bolt cannot be created, nothing happens.
     */
    private static void summonLightning(ServerLevel level, LivingEntity victim) {
        LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level);
        if (bolt != null) {
            bolt.moveTo(Vec3.atBottomCenterOf(victim.blockPosition()));
            bolt.setVisualOnly(false);
            level.addFreshEntity(bolt);
        }
    }

    /**
     * Falls back to 1 for entities without an attack damage attribute, so damage formulas still
     * yield a value.
     */
    private static float attackStrength(LivingEntity attacker) {
        AttributeInstance attribute = attacker.getAttribute(Attributes.ATTACK_DAMAGE);
        return attribute == null ? 1.0F : (float) attribute.getValue();
    }

    /**
     * Bursts particles at the entity's mid-height with a 0.3-block spread.
     */
    private static void spawnParticleAt(ServerLevel level, LivingEntity entity, SimpleParticleType type, int count) {
        level.sendParticles(type, entity.getX(), entity.getY() + entity.getBbHeight() * 0.5D, entity.getZ(),
                count, 0.3D, 0.3D, 0.3D, 0.05D);
    }

    /**
     * Places count - 1 particles along the line between the two entities and leaves out both ends.
     * With 10, points fall at t = 0.1 to 0.9.
     */
    private static void spawnParticleTrail(ServerLevel level, LivingEntity from, LivingEntity to, SimpleParticleType type, int count) {
        Vec3 start = from.position().add(0.0D, from.getBbHeight() * 0.6D, 0.0D);
        Vec3 end = to.position().add(0.0D, to.getBbHeight() * 0.5D, 0.0D);
        for (int i = 1; i < count; i++) {
            double t = (double) i / count;
            level.sendParticles(type,
                    start.x + (end.x - start.x) * t,
                    start.y + (end.y - start.y) * t,
                    start.z + (end.z - start.z) * t,
                    1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
    }

    /**
     * Pairs the block to be broken with the spot the pet stands on to break it.
     */
    private record WorkTarget(BlockPos blockPos, BlockPos standPos) {
    }
}
