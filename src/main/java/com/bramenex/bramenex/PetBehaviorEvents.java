/*
 * Server-side NeoForge handlers run captured pets. They keep each loaded pet known per dimension,
 * steer and attack with it on a staggered schedule, and rewrite damage through type matchups,
 * traits and legendary traits. onServerTick takes each dimension's pets from ACTIVE_PETS and
 * spreads control over ten slots by UUID hash; a full world rescan runs every 1200 ticks.
 * onLivingIncomingDamage first applies owner and duel rules, then attacker bonuses, victim
 * defenses, and the TraitBehaviors and AttunementBehaviors hooks. Per-entity timers and one-use
 * flags live in persistent NBT under the key constants; combat focus, active-pet sets and floating
 * damage-number armor stands live in static maps shared by every level.
 */
package com.bramenex.bramenex;

import com.bramenex.bramenex.data.MobDexData;
import com.bramenex.bramenex.data.MobDexEntry;
import com.bramenex.bramenex.data.Nature;
import com.bramenex.bramenex.data.PetStats;
import com.bramenex.bramenex.data.RecalledPetsSavedData;
import com.bramenex.bramenex.data.Traits;
import com.bramenex.bramenex.data.TypeMatchup;
import com.bramenex.bramenex.item.CaptureCrystalItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.animal.AbstractFish;
import net.minecraft.world.entity.animal.Squid;
import net.minecraft.world.entity.animal.Turtle;
import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.entity.animal.armadillo.Armadillo;
import net.minecraft.world.entity.animal.axolotl.Axolotl;
import net.minecraft.world.entity.animal.frog.Frog;
import net.minecraft.world.entity.animal.sniffer.Sniffer;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Evoker;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.Strider;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.breeze.Breeze;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.entity.monster.piglin.AbstractPiglin;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.entity.projectile.windcharge.BreezeWindCharge;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingKnockBackEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class PetBehaviorEvents {
    /**
     * Squared distance: a pet more than 4 blocks from its owner starts pathing back.
     */
    private static final double FOLLOW_DISTANCE_SQR = 16.0;
    /**
     * Squared distance: beyond 12 blocks an idle pet, or an owned bat, is teleported to the owner.
     */
    private static final double TELEPORT_DISTANCE_SQR = 144.0;
    /**
     * Squared melee reach of 2 blocks, checked before a pet's swing and for the Breeze's minimum
     * wind-charge range.
     */
    private static final double ATTACK_REACH_SQR = 4.0;
    /**
     * Navigation speed multipliers. The cowardly retreat uses FOLLOW_SPEED * 1.2, and LAZY pets
     * chase at 0.75 of ATTACK_SPEED.
     */
    private static final double FOLLOW_SPEED = 1.15;
    private static final double ATTACK_SPEED = 1.25;
    /**
     * Each pet gets one control pass per this many server ticks. The cooldowns stored under the
     * cooldown keys drop by this amount on each pass, so they are counted in game ticks.
     */
    private static final int CONTROL_INTERVAL_TICKS = 10;
    /**
     * 20 * 60 = 1200 ticks between full level scans that rebuild ACTIVE_PETS from the world.
     */
    private static final int ACTIVE_PET_RESCAN_INTERVAL_TICKS = 20 * 60;
    /**
     * These intervals are in game ticks and are added to the level game time by scanDue or the
     * stat refresh. Because they are only checked on control passes, the real period rounds up to
     * a multiple of 10.
     */
    private static final int STAT_REFRESH_INTERVAL_TICKS = 100;
    private static final int AUTO_TARGET_SCAN_INTERVAL_TICKS = 20;
    private static final int LEGENDARY_AURA_SCAN_INTERVAL_TICKS = 20;
    private static final int VEX_SYNC_INTERVAL_TICKS = 20;

    /**
     * NBT keys on the pet holding the game time at which the matching periodic scan is next due. A
     * missing key reads as 0, so the first check is always due.
     */
    private static final String NEXT_STAT_REFRESH_TICK = "BrameNexNextStatRefreshTick";
    private static final String NEXT_AUTO_TARGET_SCAN_TICK = "BrameNexNextAutoTargetScanTick";
    private static final String NEXT_PREDATOR_SCAN_TICK = "BrameNexNextPredatorScanTick";
    private static final String NEXT_LEGENDARY_AURA_SCAN_TICK = "BrameNexNextLegendaryAuraScanTick";
    private static final String NEXT_VEX_SYNC_TICK = "BrameNexNextVexSyncTick";

    /**
     * Countdown values decremented by CONTROL_INTERVAL_TICKS each control pass; the action fires
     * on the pass that finds them at or below zero.
     */
    private static final String PET_ATTACK_COOLDOWN = "BrameNexAttackCooldown";
    private static final String MEDIC_COOLDOWN = "BrameNexMedicCooldown";
    private static final String FLAMING_AURA_COOLDOWN = "BrameNexFlamingAuraCooldown";
    /**
     * Holds the registry id string of the last entity type this pet killed while it had the RACIST
     * trait.
     */
    private static final String RACIST_TARGET_TYPE = "BrameNexPrejudiceType";
    /**
     * Game time of the last AWARE chat notice, used to throttle it to one per 100 ticks.
     */
    private static final String AWARE_NOTIFY_TICK = "BrameNexAwareNotifyTick";

    /**
     * One-use flags on the pet. Each is set when its trait fires, and this class never clears any
     * of them.
     */
    private static final String PERFECT_GUARD_USED = "BrameNexPerfectGuardUsed";
    private static final String FINAL_VERDICT_USED = "BrameNexFinalVerdictUsed";
    private static final String BANISH_USED = "BrameNexBanishUsed";
    private static final String POSSESSION_USED = "BrameNexPossessionUsed";
    private static final String WALL_USED = "BrameNexWallUsed";
    private static final String PARADOX_USED = "BrameNexParadoxUsed";
    /**
     * PARADOX snapshot: position and health are rewritten on every control pass and restored when
     * a lethal hit lands.
     */
    private static final String PARADOX_X = "BrameNexParadoxX";
    private static final String PARADOX_Y = "BrameNexParadoxY";
    private static final String PARADOX_Z = "BrameNexParadoxZ";
    private static final String PARADOX_HEALTH = "BrameNexParadoxHealth";
    /**
     * Pairs of a stored target UUID and a counter. The counter belongs to that one target and
     * restarts when the attacker moves on, except for grudge stacks, which keep counting.
     */
    private static final String GRUDGE_TARGET = "BrameNexGrudgeTarget";
    private static final String GRUDGE_STACKS = "BrameNexGrudgeStacks";
    private static final String ABS_ZERO_TARGET = "BrameNexAbsoluteZeroTarget";
    private static final String ABS_ZERO_HITS = "BrameNexAbsoluteZeroHits";
    private static final String DOOM_TARGET = "BrameNexDoomTarget";
    private static final String DOOM_UNTIL = "BrameNexDoomUntil";
    private static final String CHECKMATE_TARGET = "BrameNexCheckmateTarget";
    private static final String CHECKMATE_HITS = "BrameNexCheckmateHits";

    /**
     * Ticks left before SECOND_WIND can heal again.
     */
    private static final String SECOND_WIND_COOLDOWN = "BrameNexSecondWindCooldown";
    /**
     * True whenever the pet has no target. The next hit taken while it is true is reduced by
     * STONEWALL and clears it.
     */
    private static final String STONEWALL_READY = "BrameNexStonewallReady";
    private static final String IRON_WILL_USED = "BrameNexIronWillUsed";
    /**
     * Set on the attacker only while chainDamage runs, so the chained hits cannot start another
     * chain.
     */
    private static final String ARC_CHAIN_ACTIVE = "BrameNexArcChainActive";

    /**
     * Global cap on live floating damage markers; showDamageNumber spawns nothing while the cap is
     * reached.
     */
    private static final int MAX_DAMAGE_NUMBERS = 80;
    /**
     * Maps the marker armor stand's UUID to its dimension and remaining lifetime;
     * tickDamageNumbers counts the lifetime down every server tick.
     */
    private static final Map<UUID, DamageNumber> DAMAGE_NUMBERS = new HashMap<>();
    /**
     * Maps the victim UUID to the earliest game time another marker may appear over it. Expired
     * entries are pruned once the map grows past 320.
     */
    private static final Map<UUID, Long> DAMAGE_NUMBER_NEXT_TICK = new HashMap<>();
    private static final int DAMAGE_NUMBER_MIN_GAP_TICKS = 8;
    /**
     * A marker lives 30 ticks, and no victim gets markers closer than 8 ticks apart.
     */
    private static final int DAMAGE_NUMBER_LIFETIME_TICKS = 30;
    /**
     * NBT flag that marks an armor stand as a damage number, so a copy reloaded from disk can be
     * recognised and dropped.
     */
    private static final String DAMAGE_NUMBER_MARKER = "BrameNexDamageNumber";
    /**
     * Per-owner combat focus, keyed by owner UUID. updateCombatFocus creates the entry and removes
     * it again once it has no target.
     */
    private static final Map<UUID, CombatFocus> COMBAT_FOCUS = new HashMap<>();

    /**
     * Pet UUIDs known per dimension, filled by rememberPet and pruned by forgetPet and activePets.
     */
    private static final Map<ResourceKey<Level>, Set<UUID>> ACTIVE_PETS = new HashMap<>();
    /**
     * Per-dimension count of active pets per owner. It is cached between rebuilds and dropped
     * whenever the pet set changes.
     */
    private static final Map<ResourceKey<Level>, Map<UUID, Integer>> ACTIVE_PET_COUNTS = new HashMap<>();

    /**
     * Targets shared by all pets of one owner: a primary target, an optional secondary one, and
     * the one pet sent after the secondary.
     */
    private static final class CombatFocus {
        private UUID primary;
        private UUID secondary;
        private UUID splitPet;
    }

    /**
     * A marker's dimension and its remaining ticks. It is replaced with a new record on each tick
     * rather than changed in place.
     */
    private record DamageNumber(ResourceKey<Level> level, int ticks) {
    }

    /**
     * Screens every entity joining a level. It drops reloaded damage markers and recalled pets,
     * registers other pets for ticking, and removes healing or regeneration potions thrown by a
     * pet witch.
     */
    @SubscribeEvent
    public void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // A damage number saved with its chunk outlived its tracking; it is dropped when loaded again.
        if (event.loadedFromDisk() && event.getEntity().getPersistentData().getBoolean(DAMAGE_NUMBER_MARKER)) {
            event.getEntity().discard();
            event.setCanceled(true);
            return;
        }
        // Only the server side handles pets. Stored traits are normalized before any trait lookup
        // can run on this entity.
        if (!event.getLevel().isClientSide() && PetData.isPet(event.getEntity())) {
            Traits.normalizeStoredTraits(event.getEntity().getPersistentData(), "BrameNexTraits");
            MinecraftServer server = event.getLevel().getServer();
            // A pet flagged in RecalledPetsSavedData is removed and its join cancelled, so a
            // recalled pet does not come back when its chunk loads.
            if (server != null && RecalledPetsSavedData.get(server).consumeIfRecalled(event.getEntity().getUUID())) {
                event.getEntity().discard();
                event.setCanceled(true);
                return;
            }

            // Registering the pet also invalidates the dimension's owner counts, so the next tick
            // rebuilds them.
            if (event.getEntity() instanceof Mob mob && event.getLevel() instanceof ServerLevel serverLevel) {
                rememberPet(serverLevel, mob);
            }
        }

        // Potions thrown by a witch pet are checked on the server; a healing or regeneration
        // potion is cancelled and discarded before it can land.
        if (!event.getLevel().isClientSide()
                && event.getEntity() instanceof ThrownPotion potion
                && potion.getOwner() instanceof Witch witch
                && PetData.isPet(witch)) {
            PotionContents contents = potion.getItem().get(DataComponents.POTION_CONTENTS);
            if (contents != null && (contents.is(Potions.HEALING) || contents.is(Potions.REGENERATION))) {
                event.setCanceled(true);
                potion.discard();
            }
        }
    }

    /**
     * For pets only: anchored pets ignore knockback completely, and SUREFOOTED scales it by 0.82 -
     * 0.065 per point, with a floor of 0.1. For example, 4 points gives 0.56, and 12 points would
     * give 0.04, which is raised to 0.1.
     */
    @SubscribeEvent
    public void onLivingKnockBack(LivingKnockBackEvent event) {
        LivingEntity entity = event.getEntity();
        if (!PetData.isPet(entity)) {
            return;
        }

        if (anchored(entity)) {
            event.setCanceled(true);
            return;
        }

        if (hasTrait(entity, Traits.SUREFOOTED.id())) {
            int points = Math.max(1, CaptureCrystalItem.traitPointsOnEntity(entity, Traits.SUREFOOTED));
            float knockbackFactor = 0.82F - points * 0.065F;
            event.setStrength(event.getStrength() * Math.max(0.1F, knockbackFactor));
        }
    }

    /**
     * Runs once per server tick after the world update. It ages damage markers, then for each
     * dimension collects its pets, handles recall, and gives each pet its per-tick upkeep plus a
     * full control pass when the pet's slot comes up.
     */
    @SubscribeEvent
    public void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        // Markers are aged before the pet loop and even when no pets exist, so they expire on
        // time.
        tickDamageNumbers(server);
        int serverTick = server.getTickCount();
        // Current slot 0-9. A pet is controlled when its own UUID slot matches.
        int controlSlot = Math.floorMod(serverTick, CONTROL_INTERVAL_TICKS);
        // The server tick count never goes negative, so plain % is enough here.
        boolean rescanActivePets = serverTick % ACTIVE_PET_RESCAN_INTERVAL_TICKS == 0;
        for (ServerLevel level : server.getAllLevels()) {
            // Between rescans this only resolves UUIDs already known; on a rescan tick it queries
            // the whole level.
            List<Mob> pets = activePets(level, rescanActivePets);
            if (pets.isEmpty()) {
                ACTIVE_PET_COUNTS.remove(level.dimension());
                continue;
            }

            // Owner counts are rebuilt every 10 ticks, or at once after rememberPet or forgetPet
            // has dropped the cached map.
            Map<UUID, Integer> activePetCounts = ACTIVE_PET_COUNTS.get(level.dimension());
            if (serverTick % CONTROL_INTERVAL_TICKS == 0 || activePetCounts == null) {
                activePetCounts = activePetCounts(pets);
                ACTIVE_PET_COUNTS.put(level.dimension(), activePetCounts);
            }
            // A final copy is needed so the lambda below can read the map.
            final Map<UUID, Integer> countsForTick = activePetCounts;

            for (Mob pet : pets) {
                // Checked every tick, so a pet recalled while loaded disappears within one tick
                // instead of waiting for its control slot.
                if (RecalledPetsSavedData.get(server).consumeIfRecalled(pet.getUUID())) {
                    forgetPet(level, pet.getUUID());
                    pet.discard();
                    continue;
                }

                // floorMod keeps negative hash codes in 0-9. Each pet therefore gets exactly one
                // control pass in every 10 consecutive ticks, and pets are spread across the
                // slots.
                boolean controlTick = Math.floorMod(pet.getUUID().hashCode(), CONTROL_INTERVAL_TICKS) == controlSlot;
                // Sun-fire clearing and the creeper rules run every tick; the rest of
                // handleSpecialPetState only runs on control passes.
                handleSpecialPetState(server, pet, controlTick);
                // Mounted control runs every tick, not just on control passes.
                TraitBehaviors.tickMountedControl(pet);

                if (controlTick) {
                    enforcePetIdentity(pet);
                    if (pet instanceof Evoker evoker && scanDue(pet, NEXT_VEX_SYNC_TICK, VEX_SYNC_INTERVAL_TICKS)) {
                        syncOwnedVexes(evoker);
                    }
                    // Number of this owner's pets in this dimension. It falls back to 1 when the
                    // owner is missing from the cached map, which disables target splitting.
                    int activePets = PetData.ownerOf(pet)
                            .map(owner -> countsForTick.getOrDefault(owner, 1))
                            .orElse(1);
                    controlPet(server, pet, activePets);
                    tickPassiveTraits(server, pet);
                }
            }
        }
    }

    /**
     * Vetoes target changes by a pet, or by a vex whose evoker is a pet. It blocks players that
     * are not allowed targets, pets of the same owner, and other owners' pets unless the two
     * owners are dueling each other. Targets that are not owned pass through untouched.
     */
    @SubscribeEvent
    public void onLivingChangeTarget(LivingChangeTargetEvent event) {
        LivingEntity source = event.getEntity();
        LivingEntity target = event.getNewAboutToBeSetTarget();
        if (target == null) {
            return;
        }

        Optional<UUID> sourceOwner = ownerOfPetOrVex(source);
        if (sourceOwner.isEmpty()) {
            return;
        }

        // Both cancelling and nulling the new target are done so that nothing further applies the
        // target.
        if (target instanceof Player player
                && !isAllowedPlayerTarget(sourceOwner.get(), player, source.level())) {
            event.setCanceled(true);
            event.setNewAboutToBeSetTarget(null);
            return;
        }

        Optional<UUID> targetOwner = PetData.ownerOf(target);
        if (targetOwner.isPresent() && targetOwner.get().equals(sourceOwner.get())) {
            event.setCanceled(true);
            event.setNewAboutToBeSetTarget(null);
            return;
        }

        // Another owner's pet is only a valid target while the two owners are dueling each other.
        if (targetOwner.isPresent() && !ChallengeActions.inDuelTogether(sourceOwner.get(), targetOwner.get())) {
            event.setCanceled(true);
            event.setNewAboutToBeSetTarget(null);
        }
    }

    /**
     * Central damage pipeline. The order is: sun-fire veto, the no-attacker path, owner and duel
     * rules, Guardian Eye and kill credit, Wall interception, attacker traits, victim traits,
     * TraitBehaviors and attunement hooks, and finally a necromantic revive.
     */
    @SubscribeEvent
    public void onLivingIncomingDamage(LivingIncomingDamageEvent event) {
        LivingEntity victim = event.getEntity();
        // Fire damage to a pet of a daylight-burning type is cancelled and its fire cleared
        // whenever the sky and daytime checks hold, whatever started the fire.
        if (shouldSuppressSunFire(victim)
                && event.getSource().is(DamageTypes.ON_FIRE)) {
            victim.clearFire();
            victim.setRemainingFireTicks(0);
            event.setCanceled(true);
            return;
        }

        // Damage without a living source, such as falls or magic, skips all attacker logic. Only
        // SUREFOOTED fall reduction and the attunement hook run.
        if (!(event.getSource().getEntity() instanceof LivingEntity attackingEntity)) {
            // Fall factor 0.80 - 0.06 per point, with a floor of 0.15. Unlike the knockback rule,
            // 0 points still gives 0.80; 5 points gives 0.50.
            if (PetData.isPet(victim) && hasTrait(victim, Traits.SUREFOOTED.id()) && event.getSource().is(DamageTypeTags.IS_FALL)) {
                int points = CaptureCrystalItem.traitPointsOnEntity(victim, Traits.SUREFOOTED);
                event.setAmount(event.getAmount() * Math.max(0.15F, 0.80F - points * 0.06F));
            }
            AttunementBehaviors.onIncomingDamage(event, victim); // fall damage has no attacker: Aero cancels it here
            return;
        }

        // A vex counts as owned through its pet evoker, so its hits follow the same owner rules.
        Optional<UUID> attackerOwner = ownerOfPetOrVex(attackingEntity);
        Optional<UUID> victimOwnerEarly = PetData.ownerOf(victim);
        // A duel between the two owners lifts all the friendly-fire and player restrictions below.
        boolean attackerInDuel = attackerOwner.isPresent()
                && victimOwnerEarly.isPresent()
                && ChallengeActions.inDuelTogether(attackerOwner.get(), victimOwnerEarly.get());

        // Outside a duel, an owned attacker cannot hurt its owner, pets of the same owner, a
        // player who is not an allowed target, or any other owner's pet.
        if (attackerOwner.isPresent() && !attackerInDuel) {
            if (victim instanceof Player
                    && attackerOwner.get().equals(victim.getUUID())) {
                event.setCanceled(true);
                return;
            }

            if (PetData.hasOwner(victim, attackerOwner.get())) {
                event.setCanceled(true);
                return;
            }

            if (victim instanceof Player player
                    && !isAllowedPlayerTarget(attackerOwner.get(), player, victim.level())) {
                event.setCanceled(true);
                return;
            }

            // The victim here is a pet of some other owner, and the attacker is outside a duel.
            if (!(victim instanceof Player) && victimOwnerEarly.isPresent()) {
                event.setCanceled(true);
                return;
            }
        }

        // A pet cannot be hurt directly by its own owner, even during a duel.
        Optional<UUID> victimOwner = PetData.ownerOf(victim);
        if (victimOwner.isPresent() && victimOwner.get().equals(attackingEntity.getUUID())) {
            event.setCanceled(true);
            return;
        }

        // Guardian Eye pets of a hurt owner turn on whatever living entity hit them.
        if (victim instanceof ServerPlayer player && !event.isCanceled()) {
            triggerGuardianEye(player, attackingEntity);
        }
        // Lets a kill by a pet count as the owner's kill.
        creditPetDamageToOwner(attackingEntity, victim, attackerOwner);
        // A lethal hit that a Wall pet takes instead ends the pipeline here, before any trait
        // adjusts the amount.
        if (tryWallInterception(event, victim, attackingEntity)) {
            return;
        }

        // The attacker side runs first and writes its amount into the event; the victim side then
        // reads that amount as its starting point.
        applyTraitDamageEffects(event, attackingEntity, victim);
        applyTraitDefenseEffects(event, victim, attackingEntity);
        // TraitBehaviors is skipped when the attacker suppresses the victim's traits through
        // IGNORANTIUM or TRUE_STRIKE.
        if (!traitsSuppressed(victim, attackingEntity)) {
            TraitBehaviors.onIncomingDamage(event, victim);
        }
        // An attacker with active PREDESTINATION also blocks the victim's attunement reactions.
        if (!hasActiveLegendary(attackingEntity, Traits.PREDESTINATION.id(), victim)) {
            AttunementBehaviors.onIncomingDamage(event, victim);
        }
        // Last chance for the victim: if no earlier step cancelled the hit and no miracle denial
        // applies, a successful necromantic revive cancels it.
        if (!event.isCanceled()
                && !miracleDenied(victim, attackingEntity)
                && AttunementBehaviors.tryNecroRevive(victim, event.getAmount())) {
            event.setCanceled(true);
        }
    }

    /**
     * Marks the owner as the last player to hurt the victim, so a pet's kill counts as a player
     * kill. It applies only to victims that are neither players nor pets, and only when the owner
     * is online in the same level.
     */
    private static void creditPetDamageToOwner(LivingEntity attacker, LivingEntity victim, Optional<UUID> attackerOwner) {
        if (attackerOwner.isEmpty()
                || victim instanceof Player
                || PetData.isPet(victim)
                || !(victim.level() instanceof ServerLevel serverLevel)) {
            return;
        }

        ServerPlayer ownerPlayer = serverLevel.getServer().getPlayerList().getPlayer(attackerOwner.get());
        if (ownerPlayer != null && ownerPlayer.level() == victim.level()) {
            victim.setLastHurtByPlayer(ownerPlayer);
        }
    }

    /**
     * Attacker-side adjustments for pet attackers. The base amount is first multiplied by type
     * effectiveness, then each trait adds or multiplies in the order written, so a flat bonus that
     * comes early also gets multiplied by later factors. Example: base 4 at effectiveness 2 gives
     * 8; LOYALIST at 2 points adds 1.3 for 9.3; BERSERKER at 2 points multiplies by 1.23 for about
     * 11.4.
     */
    private static void applyTraitDamageEffects(LivingIncomingDamageEvent event, LivingEntity attacker, LivingEntity victim) {
        if (!PetData.isPet(attacker)) {
            return;
        }

        // A local copy is worked on, and the event amount is only written at the end, unless a
        // legendary effect cancels the hit first.
        float amount = event.getAmount();
        float effectiveness = typeEffectiveness(attacker, victim);
        amount *= effectiveness;
        if (!traitsSuppressed(attacker, victim)) {
            // LOYALIST applies only while the owner is online in the same level and within 8
            // blocks.
            if (hasTrait(attacker, Traits.LOYALIST.id()) && ownerNear(attacker, 8.0)) {
                int points = Math.max(1, CaptureCrystalItem.traitPointsOnEntity(attacker, Traits.LOYALIST));
                amount += 0.5F + points * 0.4F;
            }

            // BERSERKER works at or below 35% health. Its factor of 1.12 + 0.055 per point reaches
            // the 2.0 cap at 16 points.
            if (hasTrait(attacker, Traits.BERSERKER.id()) && attacker.getHealth() <= attacker.getMaxHealth() * 0.35F) {
                int points = Math.max(1, CaptureCrystalItem.traitPointsOnEntity(attacker, Traits.BERSERKER));
                amount *= Math.min(2.0F, 1.12F + points * 0.055F);
            }

            // Bonus only against the entity type recorded by this pet's last RACIST kill.
            if (hasTrait(attacker, Traits.RACIST.id()) && isPrejudiceTarget(attacker, victim)) {
                int points = CaptureCrystalItem.traitPointsOnEntity(attacker, Traits.RACIST);
                amount += Math.max(1.0F, 1.0F + points * 0.8F);
            }

            // AWARE bonus applies only to Monster victims.
            if (hasTrait(attacker, Traits.AWARE.id()) && victim instanceof Monster) {
                int points = CaptureCrystalItem.traitPointsOnEntity(attacker, Traits.AWARE);
                amount += Math.max(0.75F, 0.75F + points * 0.45F);
            }

            if (hasTrait(attacker, Traits.BRUISER.id())) {
                int points = CaptureCrystalItem.traitPointsOnEntity(attacker, Traits.BRUISER);
                amount += 0.6F + points * 0.45F;
            }

            // EXECUTIONER works on victims at or below 25% health. Its factor 1.2 + 0.08 per point
            // reaches the 2.25 cap at 14 points.
            if (hasTrait(attacker, Traits.EXECUTIONER.id()) && victim.getHealth() <= victim.getMaxHealth() * 0.25F) {
                int points = CaptureCrystalItem.traitPointsOnEntity(attacker, Traits.EXECUTIONER);
                amount *= Math.min(2.25F, 1.2F + points * 0.08F);
            }

            // Rank comes from the MobDex entry's rank ordinal, and unknown mobs count as 0. The
            // bonus applies only when the victim outranks the attacker.
            if (hasTrait(attacker, Traits.DEFIANT.id()) && rankValue(victim) > rankValue(attacker)) {
                int points = CaptureCrystalItem.traitPointsOnEntity(attacker, Traits.DEFIANT);
                amount *= Math.min(1.8F, 1.12F + points * 0.06F);
            }

            // Needs at least one other pet of the same owner within 10 blocks whose current target
            // is this victim.
            if (hasTrait(attacker, Traits.PACK_TACTICS.id()) && alliedPetsOnTarget(attacker, victim) > 0) {
                int points = CaptureCrystalItem.traitPointsOnEntity(attacker, Traits.PACK_TACTICS);
                amount *= Math.min(1.75F, 1.1F + points * 0.05F);
            }

            // Counts every living entity within 6 blocks not owned by this owner, the victim
            // included, so the bonus applies when the victim is the only one.
            if (hasTrait(attacker, Traits.DUEL_SENSE.id()) && nearbyEnemyCount(attacker, 6.0) <= 1) {
                int points = CaptureCrystalItem.traitPointsOnEntity(attacker, Traits.DUEL_SENSE);
                amount *= Math.min(1.6F, 1.08F + points * 0.04F);
            }

            // Only damage tagged as projectile is boosted.
            if (hasTrait(attacker, Traits.SHARPSHOOTER.id()) && event.getSource().is(DamageTypeTags.IS_PROJECTILE)) {
                int points = Math.max(1, CaptureCrystalItem.traitPointsOnEntity(attacker, Traits.SHARPSHOOTER));
                amount *= Math.min(1.85F, 1.1F + points * 0.055F);
            }

            // Adds a flat 0.5 + 0.35 per point, then, unless the victim is anchored, pushes it
            // away from the attacker with strength 0.3 + 0.075 per point, capped at 1.2 (reached
            // at 12 points).
            if (hasTrait(attacker, Traits.BREAKER.id())) {
                int points = Math.max(1, CaptureCrystalItem.traitPointsOnEntity(attacker, Traits.BREAKER));
                amount += 0.5F + points * 0.35F;
                if (!anchored(victim)) {
                    victim.knockback(Math.min(1.2, 0.3 + points * 0.075), attacker.getX() - victim.getX(), attacker.getZ() - victim.getZ());
                }
            }

            // Chance 0.20 + 0.05 per point, capped at 0.80 from 12 points, to set the victim
            // alight for 2 + 0.65 seconds per point, at most 10 seconds.
            if (hasTrait(attacker, Traits.BURNING_BODY.id())) {
                int points = Math.max(1, CaptureCrystalItem.traitPointsOnEntity(attacker, Traits.BURNING_BODY));
                if (attacker.getRandom().nextFloat() < Math.min(0.80F, 0.20F + points * 0.05F)) {
                    victim.igniteForSeconds(Math.min(10.0F, 2.0F + points * 0.65F));
                }
            }

            if (hasTrait(attacker, Traits.CURSED_PAWS.id())) {
                applyCursedPaws(attacker, victim);
            }

            // Poison lasts 60 + 12 ticks per point; from 8 points it is level II.
            if (hasTrait(attacker, Traits.VENOM_GLANDS.id())) {
                int points = CaptureCrystalItem.traitPointsOnEntity(attacker, Traits.VENOM_GLANDS);
                if (attacker.getRandom().nextFloat() < Math.min(0.65F, 0.12F + points * 0.045F)) {
                    victim.addEffect(new MobEffectInstance(MobEffects.POISON, 60 + points * 12, points >= 8 ? 1 : 0));
                }
            }

            if (hasTrait(attacker, Traits.FROSTBITE.id())) {
                int points = CaptureCrystalItem.traitPointsOnEntity(attacker, Traits.FROSTBITE);
                if (attacker.getRandom().nextFloat() < Math.min(0.70F, 0.14F + points * 0.045F)) {
                    victim.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 50 + points * 10, points >= 6 ? 1 : 0));
                }
            }

            // On a successful roll, strips one beneficial effect, or two from 8 points.
            if (hasTrait(attacker, Traits.SPELLBREAKER.id())) {
                int points = CaptureCrystalItem.traitPointsOnEntity(attacker, Traits.SPELLBREAKER);
                if (attacker.getRandom().nextFloat() < Math.min(0.70F, 0.12F + points * 0.045F)) {
                    removeBeneficialEffects(victim, points >= 8 ? 2 : 1);
                }
            }

            // Only pets that hold at least one attunement can trigger the flat bonus.
            if (hasTrait(attacker, Traits.ELEMENTAL_FANG.id()) && !AttunementBehaviors.attunementsOf(attacker).isEmpty()) {
                int points = CaptureCrystalItem.traitPointsOnEntity(attacker, Traits.ELEMENTAL_FANG);
                if (attacker.getRandom().nextFloat() < Math.min(0.75F, 0.18F + points * 0.04F)) {
                    amount += Math.max(1.0F, 1.0F + points * 0.35F);
                }
            }

            // Heals from the amount built up so far, bonuses included. Example: amount 10 at 5
            // points is 10 * 0.15 = 1.5 health, never less than 0.5.
            if (hasTrait(attacker, Traits.VAMPIRIC_BITE.id())) {
                int points = CaptureCrystalItem.traitPointsOnEntity(attacker, Traits.VAMPIRIC_BITE);
                attacker.heal(Math.max(0.5F, amount * Math.min(0.35F, 0.06F + points * 0.018F)));
            }

            // The chained hits call hurt with this attacker as the source, so they come back into
            // this method. The flag stops them from starting a new chain, and the finally block
            // clears it even if chainDamage throws.
            if (hasTrait(attacker, Traits.ARC_CHAIN.id()) && !attacker.getPersistentData().getBoolean(ARC_CHAIN_ACTIVE)) {
                int points = Math.max(1, CaptureCrystalItem.traitPointsOnEntity(attacker, Traits.ARC_CHAIN));
                if (attacker.getRandom().nextFloat() < Math.min(0.75F, 0.14F + points * 0.045F)) {
                    attacker.getPersistentData().putBoolean(ARC_CHAIN_ACTIVE, true);
                    try {
                        chainDamage(attacker, victim, amount, points);
                    } finally {
                        attacker.getPersistentData().remove(ARC_CHAIN_ACTIVE);
                    }
                }
            }

            // Anchored victims cannot set off the pull.
            if (hasTrait(attacker, Traits.GRAVITON.id()) && !anchored(victim)) {
                int points = Math.max(1, CaptureCrystalItem.traitPointsOnEntity(attacker, Traits.GRAVITON));
                if (attacker.getRandom().nextFloat() < Math.min(0.70F, 0.12F + points * 0.045F)) {
                    pullNearbyEnemies(attacker, victim, points);
                }
            }
        }

        // Legendary effects run on the trait-adjusted amount and may cancel the hit outright, for
        // example through Banish.
        amount = applyLegendaryOutgoing(event, attacker, victim, amount, effectiveness);
        if (event.isCanceled()) {
            return;
        }

        // On-hit bonuses from both helpers are added to the running amount; the TraitBehaviors
        // bonus is skipped under trait suppression, while the attunement bonus is not.
        if (attacker.level() instanceof ServerLevel level) {
            if (!traitsSuppressed(attacker, victim)) {
                amount += TraitBehaviors.applyOnHitBonusDamage(attacker, victim, amount, level);
            }
            amount += AttunementBehaviors.applyOnHitBonus(attacker, victim, amount, level);
        }
        // The victim's defensive reductions run after this point, so the floating number shows the
        // amount before them.
        event.setAmount(amount);
        showDamageNumber(victim, amount, effectiveness);
    }

    /**
     * Victim-side adjustments for pet victims, starting from the amount the attacker side wrote.
     * Legendary defenses run first and may cancel; after that each trait scales or cuts the amount
     * in order, and the result is written back to the event.
     */
    private static void applyTraitDefenseEffects(LivingIncomingDamageEvent event, LivingEntity victim, LivingEntity attacker) {
        if (!PetData.isPet(victim)) {
            return;
        }

        float amount = applyLegendaryIncoming(event, victim, attacker, event.getAmount());
        if (event.isCanceled()) {
            return;
        }
        if (!traitsSuppressed(victim, attacker)) {
            // Factor 0.86 - 0.035 per point, with a 0.50 floor reached at about 11 points.
            if (hasTrait(victim, Traits.BULWARK.id())) {
                int points = Math.max(1, CaptureCrystalItem.traitPointsOnEntity(victim, Traits.BULWARK));
                amount *= Math.max(0.50F, 0.86F - points * 0.035F);
            }

            // Flat cut of 0.35 + 0.25 per point, never more than 45% of the hit. Example: a
            // 4-damage hit at 3 points loses min(1.8, 1.1) = 1.1, leaving 2.9.
            if (hasTrait(victim, Traits.THICK_HIDE.id())) {
                int points = CaptureCrystalItem.traitPointsOnEntity(victim, Traits.THICK_HIDE);
                float reduction = Math.min(amount * 0.45F, 0.35F + points * 0.25F);
                amount = Math.max(0.0F, amount - reduction);
            }

            // Range grows by half a block per point from 5 blocks. The factor 0.90 - 0.025 per
            // point has a 0.55 floor.
            if (hasTrait(victim, Traits.BODYGUARD.id()) && ownerNear(victim, 5.0 + CaptureCrystalItem.traitPointsOnEntity(victim, Traits.BODYGUARD) * 0.5)) {
                int points = CaptureCrystalItem.traitPointsOnEntity(victim, Traits.BODYGUARD);
                amount *= Math.max(0.55F, 0.90F - points * 0.025F);
            }

            // Uses up the ready flag, so only the first hit after a stretch without a target is
            // cut; tickCombatTraitPassives sets the flag again whenever the pet has no target.
            if (hasTrait(victim, Traits.STONEWALL.id()) && victim.getPersistentData().getBoolean(STONEWALL_READY)) {
                int points = CaptureCrystalItem.traitPointsOnEntity(victim, Traits.STONEWALL);
                amount *= Math.max(0.25F, 0.75F - points * 0.045F);
                victim.getPersistentData().putBoolean(STONEWALL_READY, false);
            }

            // Triggers on hits whose original, unmodified amount is at least 18% of max health.
            if (hasTrait(victim, Traits.ADRENAL_SURGE.id()) && event.getOriginalAmount() >= victim.getMaxHealth() * 0.18F) {
                int points = CaptureCrystalItem.traitPointsOnEntity(victim, Traits.ADRENAL_SURGE);
                int duration = 80 + points * 12;
                victim.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, duration, points >= 6 ? 2 : 1));
                victim.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, duration, points >= 8 ? 1 : 0));
            }

            // Fires once per pet, when the already reduced amount would reach current health.
            // Health is set to 0.12 + 0.035 per point of max health, capped at 50% from 11 points
            // and never below 1, and the hit is reduced to 0 rather than cancelled.
            if (hasTrait(victim, Traits.IRON_WILL.id())
                    && amount >= victim.getHealth()
                    && !victim.getPersistentData().getBoolean(IRON_WILL_USED)
                    && !miracleDenied(victim, attacker)) {
                int points = Math.max(1, CaptureCrystalItem.traitPointsOnEntity(victim, Traits.IRON_WILL));
                victim.getPersistentData().putBoolean(IRON_WILL_USED, true);
                victim.setHealth(Math.min(victim.getMaxHealth(), Math.max(1.0F, victim.getMaxHealth() * Math.min(0.50F, 0.12F + points * 0.035F))));
                amount = 0.0F;
                PetData.ownerOf(victim)
                        .map(owner -> victim.level().getServer().getPlayerList().getPlayer(owner))
                        .ifPresent(owner -> owner.displayClientMessage(Component.translatable("message.bramenex.trait_activated",
                                victim.getDisplayName(),
                                Component.literal(Traits.IRON_WILL.name()).withStyle(ChatFormatting.WHITE)).withStyle(ChatFormatting.AQUA), true));
            }
        }
        event.setAmount(amount);
    }

    /**
     * Runs at highest priority so an empty capture crystal used on any living entity is handled
     * before other interactions. Owners can also feed injured pets or mount them with an empty
     * hand.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        // On the client the event is marked as a success and cancelled without trying a capture;
        // the actual capture runs on the server.
        if (event.getTarget() instanceof LivingEntity living && CaptureCrystalItem.isEmptyCaptureCrystal(event.getItemStack())) {
            if (event.getLevel().isClientSide()) {
                event.setCancellationResult(InteractionResult.SUCCESS);
                event.setCanceled(true);
                return;
            }
            if (event.getItemStack().getItem() instanceof CaptureCrystalItem crystal) {
                InteractionResult result = crystal.tryCapture(event.getItemStack(), event.getEntity(), living, event.getHand());
                // A PASS result leaves the event alone, so other handlers still see the
                // interaction.
                if (result != InteractionResult.PASS) {
                    event.setCancellationResult(result);
                    event.setCanceled(true);
                }
            }
            return;
        }

        // Feeding and mounting below change state and run on the server only.
        if (event.getLevel().isClientSide()) {
            return;
        }

        // Feeding needs the clicking player to own the pet, a food item in hand, and a pet below
        // max health.
        if (event.getTarget() instanceof LivingEntity pet
                && PetData.isPet(pet)
                && PetData.hasOwner(pet, event.getEntity().getUUID())
                && !event.getItemStack().isEmpty()
                && event.getItemStack().get(DataComponents.FOOD) != null
                && pet.getHealth() < pet.getMaxHealth()) {
            FoodProperties food = event.getItemStack().get(DataComponents.FOOD);
            // Heal is nutrition * 1.5 + saturation, at least 1. Example: nutrition 6 and
            // saturation 7.2 heal 16.2.
            float amount = Math.max(1.0F, food.nutrition() * 1.5F + food.saturation());
            pet.heal(amount);
            if (!event.getEntity().getAbilities().instabuild) {
                event.getItemStack().shrink(1);
            }
            event.getEntity().displayClientMessage(Component.translatable("message.bramenex.pet_fed",
                            pet.getDisplayName(), formatDamage(amount))
                    .withStyle(ChatFormatting.GREEN), true);
            event.setCancellationResult(InteractionResult.CONSUME);
            event.setCanceled(true);
            return;
        }

        // An empty hand on one's own pet mob asks TraitBehaviors to mount it; only a true result
        // cancels the event.
        if (event.getTarget() instanceof Mob mount
                && PetData.isPet(mount)
                && PetData.hasOwner(mount, event.getEntity().getUUID())
                && event.getItemStack().isEmpty()
                && TraitBehaviors.tryToBattleMount(event.getEntity(), mount)) {
            event.setCanceled(true);
        }
    }

    /**
     * A killing pet gets its kill rewards whatever it killed. An owned pet that dies is put back
     * into its bound crystal when the owner is online and carries that crystal; the death is then
     * cancelled and the entity discarded.
     */
    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        LivingEntity dead = event.getEntity();
        if (dead.level() instanceof ServerLevel level
                && event.getSource().getEntity() instanceof LivingEntity killer
                && PetData.isPet(killer)) {
            onPetKilledTarget(killer, dead, level);
        }

        // From here on only owned entities matter.
        Optional<UUID> owner = PetData.ownerOf(dead);
        if (owner.isEmpty()) {
            return;
        }

        if (!(dead.level() instanceof ServerLevel level)) {
            return;
        }
        // The duel logic is told about the death before the crystal lookup, and even when the
        // owner is offline.
        ChallengeActions.onPetDeath(dead, level.getServer(), event.getSource().getEntity());

        // With the owner offline, or no bound crystal found below, the death goes ahead normally.
        ServerPlayer player = level.getServer().getPlayerList().getPlayer(owner.get());
        if (player == null) {
            return;
        }

        UUID deadId = dead.getUUID();
        // Only the first crystal bound to this pet is updated.
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack crystal = player.getInventory().getItem(slot);
            if (CaptureCrystalItem.isBoundToActivePet(crystal, deadId)) {
                player.getInventory().setItem(slot, CaptureCrystalItem.returnDeadPetToCrystal(crystal, dead, level));
                // The equipment is emptied after the crystal has been written and before the
                // entity is discarded.
                clearEquipment(dead);
                event.setCanceled(true);
                forgetPet(level, deadId);
                dead.discard();
                player.displayClientMessage(Component.translatable("message.bramenex.pet_returned_on_death",
                        dead.getDisplayName()), true);
                return;
            }
        }
    }

    /**
     * Adds the pet to its dimension's set and drops the cached owner counts so they are rebuilt.
     */
    private static void rememberPet(ServerLevel level, Mob pet) {
        ACTIVE_PETS.computeIfAbsent(level.dimension(), ignored -> new HashSet<>()).add(pet.getUUID());
        ACTIVE_PET_COUNTS.remove(level.dimension());
    }

    /**
     * Removes the pet from its dimension's set, drops the counts, and removes a set that becomes
     * empty so activePets sees the dimension as having no pets.
     */
    private static void forgetPet(ServerLevel level, UUID petId) {
        Set<UUID> pets = ACTIVE_PETS.get(level.dimension());
        if (pets == null) {
            return;
        }

        pets.remove(petId);
        ACTIVE_PET_COUNTS.remove(level.dimension());
        if (pets.isEmpty()) {
            ACTIVE_PETS.remove(level.dimension());
        }
    }

    /**
     * Returns the loaded living pets of a level. Outside rescan ticks it only resolves UUIDs
     * already known and prunes those that are gone, dead, not mobs or no longer pets. On rescan
     * ticks it rebuilds the set from a full level query.
     */
    private static List<Mob> activePets(ServerLevel level, boolean rescanLevel) {
        Set<UUID> petIds = ACTIVE_PETS.get(level.dimension());
        if (petIds == null) {
            // A dimension with no known pets returns nothing until the next rescan.
            if (!rescanLevel) {
                return List.of();
            }
            petIds = new HashSet<>();
            ACTIVE_PETS.put(level.dimension(), petIds);
        }

        // The set is cleared and refilled in place, so pets that were lost without forgetPet are
        // dropped and pets that were never remembered are picked up.
        if (rescanLevel) {
            petIds.clear();
            List<? extends Mob> entities = level.getEntities(EntityTypeTest.forClass(Mob.class), PetData::isPet);
            List<Mob> freshPets = new ArrayList<>(entities.size());
            for (Mob pet : entities) {
                petIds.add(pet.getUUID());
                freshPets.add(pet);
            }
            if (freshPets.isEmpty()) {
                ACTIVE_PETS.remove(level.dimension());
                ACTIVE_PET_COUNTS.remove(level.dimension());
            }
            return freshPets;
        }

        // The iterator's remove is needed to prune the set while walking it.
        List<Mob> pets = new ArrayList<>(petIds.size());
        var iterator = petIds.iterator();
        while (iterator.hasNext()) {
            UUID petId = iterator.next();
            Entity entity = level.getEntity(petId);
            if (!(entity instanceof Mob pet) || !entity.isAlive() || !PetData.isPet(pet)) {
                iterator.remove();
                continue;
            }

            pets.add(pet);
        }

        // Both maps lose the dimension when nothing is left, which keeps the empty-list check in
        // onServerTick cheap.
        if (pets.isEmpty()) {
            ACTIVE_PETS.remove(level.dimension());
            ACTIVE_PET_COUNTS.remove(level.dimension());
        }

        return pets;
    }

    /**
     * One control pass for one pet. It checks the owner's state, clears invalid targets, chooses a
     * new target in priority order, drives the attack, and then follows the owner, or for bats
     * steers them. The priority order is the shared combat focus, adjusted by nature, then AWARE
     * monsters, then duel opponents.
     */
    private static void controlPet(MinecraftServer server, Mob pet, int activePetsForOwner) {
        Optional<UUID> owner = PetData.ownerOf(pet);
        if (owner.isEmpty()) {
            return;
        }

        // With no usable owner the pet drops its target and stands still.
        ServerPlayer player = server.getPlayerList().getPlayer(owner.get());
        if (player == null || player.isSpectator() || !player.isAlive()) {
            setPetTarget(pet, null);
            pet.getNavigation().stop();
            return;
        }

        // In another dimension the pet only forgets its target; it keeps any path it had.
        if (pet.level() != player.level()) {
            setPetTarget(pet, null);
            return;
        }

        // The current target is checked again on every pass, for example when a player target
        // stops being an allowed target.
        LivingEntity current = pet.getTarget();
        if (current != null && !isAllowedTarget(player, current)) {
            setPetTarget(pet, null);
            current = null;
        }

        // AWARE, OVEREAGER and active duels need scans of the area, which are throttled per pet
        // through scanDue.
        UUID playerId = player.getUUID();
        boolean duelActive = ChallengeActions.inAnyDuel(playerId);
        boolean autoTargetNeeded = hasTrait(pet, Traits.AWARE.id())
                || natureOf(pet) == Nature.OVEREAGER
                || duelActive;
        // scanDue writes the next due time when it returns true, so this must be evaluated only
        // once per pass.
        boolean autoTargetScan = autoTargetNeeded && scanDue(pet, NEXT_AUTO_TARGET_SCAN_TICK, AUTO_TARGET_SCAN_INTERVAL_TICKS);
        // Runs every pass, whether or not a scan is due, and updates the owner's shared focus as
        // it does so.
        LivingEntity assigned = findAssignedDefensiveTarget(server, player, pet, activePetsForOwner);
        // Nature may clear the target, skip it for this pass, or add one of its own.
        assigned = applyNatureTargeting(player, pet, assigned, autoTargetScan);
        if (assigned == null && autoTargetScan && hasTrait(pet, Traits.AWARE.id())) {
            assigned = findAwareTarget(player, pet);
            if (assigned != null) {
                notifyAwareActivation(player, pet);
            }
        }
        if (assigned == null && autoTargetScan && duelActive) {
            assigned = findDuelTarget(player, pet);
        }
        // A null choice leaves the current target alone; only a different entity replaces it.
        if (assigned != null && assigned != current) {
            setPetTarget(pet, assigned);
        }

        // The attack runs before the follow logic, and followOwner does nothing while a target is
        // set.
        drivePetAttack(pet);

        // Bats are steered by velocity instead of following with navigation.
        if (pet instanceof Bat bat) {
            steerOwnedBat(bat, player);
            return;
        }

        followOwner(player, pet);
    }

    /**
     * Nearest pet owned by the owner's duel opponent within 48 blocks of this pet, or null.
     */
    private static LivingEntity findDuelTarget(ServerPlayer owner, Mob pet) {
        UUID enemyOwner = ChallengeActions.opponentOf(owner.getUUID());
        if (enemyOwner == null || !(pet.level() instanceof ServerLevel level)) {
            return null;
        }

        List<? extends LivingEntity> entities = level.getEntities(
                EntityTypeTest.forClass(LivingEntity.class),
                pet.getBoundingBox().inflate(48.0),
                candidate -> PetData.hasOwner(candidate, enemyOwner)
        );
        LivingEntity nearest = null;
        double best = Double.MAX_VALUE;
        for (LivingEntity candidate : entities) {
            double distance = candidate.distanceToSqr(pet);
            if (distance < best) {
                best = distance;
                nearest = candidate;
            }
        }
        return nearest;
    }

    /**
     * Sends the pet nominated for the split after the secondary target and every other pet after
     * the primary, falling back to the secondary when the primary is gone. With no focus it
     * returns the newest raw threat, which may be null.
     */
    private static LivingEntity findAssignedDefensiveTarget(MinecraftServer server, ServerPlayer owner, Mob pet, int activePetsForOwner) {
        LivingEntity latest = findDefensiveTarget(owner);
        CombatFocus focus = updateCombatFocus(server, owner, latest, activePetsForOwner);
        if (focus == null || !(owner.level() instanceof ServerLevel level)) {
            return latest;
        }

        LivingEntity primary = entityByUuid(level, focus.primary);
        LivingEntity secondary = entityByUuid(level, focus.secondary);
        // The split pet goes after the secondary only while that secondary still exists.
        if (secondary != null && focus.splitPet != null && focus.splitPet.equals(pet.getUUID())) {
            return secondary;
        }

        return primary != null ? primary : secondary;
    }

    /**
     * Keeps up the owner's shared focus. It drops targets that are no longer allowed, then takes
     * in the newest threat. With several pets and a primary already set, a new threat becomes the
     * secondary and the nearest pet is sent after it; otherwise the threat replaces the primary.
     * Example: three pets on zombie A when skeleton B strikes the owner, so B becomes secondary
     * and only the pet nearest B leaves A.
     */
    private static CombatFocus updateCombatFocus(MinecraftServer server, ServerPlayer owner, LivingEntity latest, int activePetsForOwner) {
        ServerLevel level = owner.serverLevel();
        CombatFocus focus = COMBAT_FOCUS.computeIfAbsent(owner.getUUID(), ignored -> new CombatFocus());

        // Lookups only search the owner's current level; targets elsewhere read as null and are
        // dropped.
        LivingEntity primary = entityByUuid(level, focus.primary);
        LivingEntity secondary = entityByUuid(level, focus.secondary);
        if (!isAllowedTarget(owner, primary)) {
            primary = null;
            focus.primary = null;
        }
        if (!isAllowedTarget(owner, secondary)) {
            secondary = null;
            focus.secondary = null;
            focus.splitPet = null;
        }

        // A threat equal to the current primary changes nothing.
        if (latest != null) {
            if (activePetsForOwner > 1 && primary != null) {
                if (!latest.getUUID().equals(focus.primary)) {
                    focus.secondary = latest.getUUID();
                    focus.splitPet = chooseSplitPet(level, owner.getUUID(), latest);
                }
            } else {
                // With one pet, or no live primary, the newest threat always takes over and any
                // split ends.
                focus.primary = latest.getUUID();
                focus.secondary = null;
                focus.splitPet = null;
            }
        }

        // A lone secondary is promoted to primary, since the pets should not all sit idle while
        // one target remains.
        primary = entityByUuid(level, focus.primary);
        secondary = entityByUuid(level, focus.secondary);
        if (primary == null && secondary != null) {
            focus.primary = secondary.getUUID();
            focus.secondary = null;
            focus.splitPet = null;
        }

        // Owner counts of 1 or less rule out any split. A split pet that died, was removed or
        // changed owner is replaced by the own pet now nearest the secondary.
        if (activePetsForOwner <= 1) {
            focus.secondary = null;
            focus.splitPet = null;
        } else if (focus.secondary != null && !isValidSplitPet(server, owner.getUUID(), focus.splitPet)) {
            LivingEntity split = entityByUuid(level, focus.secondary);
            focus.splitPet = split == null ? null : chooseSplitPet(level, owner.getUUID(), split);
        }

        // An empty focus is removed from the map so it does not linger, and callers get null.
        if (focus.primary == null && focus.secondary == null) {
            COMBAT_FOCUS.remove(owner.getUUID());
            return null;
        }
        return focus;
    }

    /**
     * Builds owner UUID to pet count for one dimension. Pets without an owner are not counted.
     */
    private static Map<UUID, Integer> activePetCounts(List<? extends Mob> pets) {
        Map<UUID, Integer> counts = new HashMap<>();
        for (Mob pet : pets) {
            PetData.ownerOf(pet).ifPresent(owner -> counts.merge(owner, 1, Integer::sum));
        }
        return counts;
    }

    /**
     * Returns the UUID of the owner's pet nearest the target, found with a scan of the whole
     * level, or null when the owner has no pet there.
     */
    private static UUID chooseSplitPet(ServerLevel level, UUID owner, LivingEntity target) {
        List<? extends Mob> pets = level.getEntities(EntityTypeTest.forClass(Mob.class), pet -> PetData.hasOwner(pet, owner));
        UUID best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Mob pet : pets) {
            double distance = pet.distanceToSqr(target);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = pet.getUUID();
            }
        }
        return best;
    }

    /**
     * Checks every level, so a split pet counts as valid while it is alive and owned anywhere on
     * the server.
     */
    private static boolean isValidSplitPet(MinecraftServer server, UUID owner, UUID petId) {
        if (petId == null) {
            return false;
        }
        for (ServerLevel level : server.getAllLevels()) {
            Entity entity = level.getEntity(petId);
            if (entity instanceof LivingEntity living && living.isAlive() && PetData.hasOwner(living, owner)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Resolves a UUID to a living, not removed entity in this level; a null UUID or a missing
     * entity gives null.
     */
    private static LivingEntity entityByUuid(ServerLevel level, UUID id) {
        if (id == null) {
            return null;
        }
        Entity entity = level.getEntity(id);
        return entity instanceof LivingEntity living && living.isAlive() && !living.isRemoved() ? living : null;
    }

    /**
     * Trait upkeep run once per control pass. Cooldowns drop by CONTROL_INTERVAL_TICKS, the trait
     * CSV is read once and shared by the checks, and the stat refresh waits for its 100-tick
     * game-time deadline.
     */
    private static void tickPassiveTraits(MinecraftServer server, Mob pet) {
        // The step passed is the 10 ticks between passes, so cooldowns there are also measured in
        // game ticks.
        TraitBehaviors.tickCooldowns(pet, CONTROL_INTERVAL_TICKS);
        String traits = TraitBehaviors.traitsCsv(pet);

        // GILLS keeps air full at all times. In water it keeps Dolphin's Grace going at level I,
        // II or III for under 4, 4-7 and 8+ points.
        if (hasTraitCsv(traits, Traits.GILLS.id())) {
            pet.setAirSupply(pet.getMaxAirSupply());
            if (pet.isInWaterOrBubble()) {
                int points = Math.max(1, CaptureCrystalItem.traitPointsOnEntity(pet, Traits.GILLS));
                int amplifier = points >= 8 ? 2 : points >= 4 ? 1 : 0;
                MobEffectInstance current = pet.getEffect(MobEffects.DOLPHINS_GRACE);
                // The 60-tick effect is only re-added when 20 or fewer ticks remain or the level
                // changed; the next pass comes 10 ticks later, so the effect does not lapse.
                if (current == null || current.getDuration() <= 20 || current.getAmplifier() != amplifier) {
                    pet.addEffect(new MobEffectInstance(MobEffects.DOLPHINS_GRACE, 60, amplifier, false, false));
                }
            }
        }

        // Cooldown max(40, 100 - 6 per point). The pass that brings it to zero does not heal, so a
        // cooldown of 70 heals again 8 passes, 80 ticks, later.
        if (hasTraitCsv(traits, Traits.MEDIC.id())) {
            int cooldown = pet.getPersistentData().getInt(MEDIC_COOLDOWN);
            if (cooldown > 0) {
                pet.getPersistentData().putInt(MEDIC_COOLDOWN, cooldown - CONTROL_INTERVAL_TICKS);
            } else {
                healNearbyAllies(server, pet);
                int points = Math.max(1, CaptureCrystalItem.traitPointsOnEntity(pet, Traits.MEDIC));
                pet.getPersistentData().putInt(MEDIC_COOLDOWN, Math.max(40, 100 - points * 6));
            }
        }

        // The aura only counts down and fires while the pet has a target; without one the cooldown
        // stays where it is.
        if (hasTraitCsv(traits, Traits.FLAMING_AURA.id()) && pet.getTarget() != null) {
            int cooldown = pet.getPersistentData().getInt(FLAMING_AURA_COOLDOWN);
            if (cooldown > 0) {
                pet.getPersistentData().putInt(FLAMING_AURA_COOLDOWN, cooldown - CONTROL_INTERVAL_TICKS);
            } else {
                int points = Math.max(1, CaptureCrystalItem.traitPointsOnEntity(pet, Traits.FLAMING_AURA));
                igniteNearbyEnemies(pet, points);
                pet.getPersistentData().putInt(FLAMING_AURA_COOLDOWN, Math.max(30, 80 - points * 5));
            }
        }

        // Runs after the cooldown traits and before the helper hooks, with the same CSV.
        tickCombatTraitPassives(server, pet, traits);

        // The owner may be null when offline; the helpers receive it as it is.
        if (pet.level() instanceof ServerLevel level) {
            ServerPlayer owner = ownerOf(server, pet);
            TraitBehaviors.tickPassives(pet, level, owner);
            AttunementBehaviors.tickPassive(pet, level, owner);
            tickLegendaryTraits(server, level, pet, owner, traits);
            // A missing key reads as 0, so a freshly loaded pet refreshes its stats on its first
            // pass.
            long gameTime = level.getGameTime();
            long nextStatRefresh = pet.getPersistentData().getLong(NEXT_STAT_REFRESH_TICK);
            if (nextStatRefresh <= gameTime) {
                CaptureCrystalItem.refreshActivePetStats(pet);
                pet.getPersistentData().putLong(NEXT_STAT_REFRESH_TICK, gameTime + STAT_REFRESH_INTERVAL_TICKS);
            }
        }
    }

    /**
     * Returns the owner as an online player, or null when the pet has no owner or the owner is
     * offline.
     */
    private static ServerPlayer ownerOf(MinecraftServer server, Mob pet) {
        return PetData.ownerOf(pet).map(owner -> server.getPlayerList().getPlayer(owner)).orElse(null);
    }

    /**
     * Returns true and books the next due time when the stored time has passed; a missing key
     * reads as 0 and is due at once.
     */
    private static boolean scanDue(Mob pet, String key, int interval) {
        long now = pet.level().getGameTime();
        if (pet.getPersistentData().getLong(key) > now) {
            return false;
        }
        // A per-pet offset in [0, interval / 4) spreads scans apart. Example: interval 20 gives
        // due times 20 to 24 ticks ahead, and since calls arrive every 10 ticks, any offset above
        // 0 means the next scan runs 30 ticks later.
        int offset = Math.floorMod(pet.getUUID().hashCode(), Math.max(1, interval / 4));
        pet.getPersistentData().putLong(key, now + interval + offset);
        return true;
    }

    /**
     * Repathing is needed when the pet is idle, has no path target, or its path target lies more
     * than tolerance blocks (Manhattan distance) from the wanted spot; this stops the path from
     * being rebuilt every pass.
     */
    private static boolean navigationNeedsUpdate(Mob pet, BlockPos destination, int tolerance) {
        BlockPos target = pet.getNavigation().getTargetPos();
        return !pet.getNavigation().isInProgress()
                || target == null
                || target.distManhattan(destination) > tolerance;
    }

    /**
     * Re-adds a hidden, non-ambient effect only when it is missing, has no more than
     * refreshThreshold ticks left, or has a different level, so callers can run this every pass.
     */
    private static void refreshEffect(LivingEntity entity, Holder<MobEffect> effect, int duration, int amplifier, int refreshThreshold) {
        MobEffectInstance current = entity.getEffect(effect);
        if (current == null || current.getDuration() <= refreshThreshold || current.getAmplifier() != amplifier) {
            entity.addEffect(new MobEffectInstance(effect, duration, amplifier, false, false));
        }
    }

    /**
     * Owner of a pet, or for a vex, of the pet evoker that owns it. On the vex path the evoker's
     * owner, crystal id and UUID are written into the vex's data under the keys syncOwnedVexes
     * uses.
     */
    private static Optional<UUID> ownerOfPetOrVex(LivingEntity entity) {
        Optional<UUID> direct = PetData.ownerOf(entity);
        if (direct.isPresent() || !(entity instanceof Vex vex) || vex.getOwner() == null) {
            return direct;
        }

        Optional<UUID> synchronizedOwner = PetData.ownerOf(vex.getOwner());
        synchronizedOwner.ifPresent(owner -> {
            vex.getPersistentData().putUUID("BrameNexOwner", owner);
            PetData.crystalIdOf(vex.getOwner()).ifPresent(crystalId ->
                    vex.getPersistentData().putUUID("BrameNexCrystalId", crystalId));
            vex.getPersistentData().putUUID("BrameNexEvoker", vex.getOwner().getUUID());
        });
        return synchronizedOwner;
    }

    /**
     * A pet without a name gets its MobDex name, or the entity type's name when it has no entry;
     * the name is always made visible.
     */
    private static void enforcePetIdentity(Mob pet) {
        if (pet.getCustomName() == null) {
            MobDexEntry entry = mobDexEntryFor(pet);
            pet.setCustomName(Component.literal(entry == null ? pet.getType().getDescription().getString() : entry.name()));
        }
        if (!pet.isCustomNameVisible()) {
            pet.setCustomNameVisible(true);
        }
    }

    /**
     * Type-specific fixes. Sun-fire clearing and the creeper rules run every tick; bat, armadillo,
     * piglin and hoglin fixes run only on control passes.
     */
    private static void handleSpecialPetState(MinecraftServer server, Mob pet, boolean controlTick) {
        // Fire is cleared while the pet is still burning, so daylight fire never builds up.
        if (shouldSuppressSunFire(pet) && (pet.isOnFire() || pet.getRemainingFireTicks() > 0)) {
            pet.clearFire();
            pet.setRemainingFireTicks(0);
        }

        if (pet instanceof Creeper creeper) {
            // A creeper pet at or below 20% health explodes and returns to its crystal; above that
            // its fuse is always pushed back to shrinking.
            if (creeper.getHealth() <= creeper.getMaxHealth() * 0.20F) {
                returnPetAfterCreeperExplosion(server, creeper);
            } else if (creeper.getSwellDir() != -1) {
                creeper.setSwellDir(-1);
            }
        }

        // Everything below needs only the 10-tick rate.
        if (!controlTick) {
            return;
        }

        // A resting bat would not leave its perch to attack.
        if (pet instanceof Bat bat && pet.getTarget() != null) {
            bat.setResting(false);
        }

        if (pet instanceof Armadillo armadillo && pet.getTarget() != null && armadillo.isScared()) {
            armadillo.rollOut();
        }

        // Piglins and hoglins are made immune to zombification so they do not convert outside the
        // Nether.
        if (pet instanceof AbstractPiglin piglin) {
            piglin.setImmuneToZombification(true);
        }

        if (pet instanceof Hoglin hoglin) {
            hoglin.setImmuneToZombification(true);
        }
    }

    /**
     * Only works when the owner is online and carries the bound crystal; otherwise nothing happens
     * and the check comes back on the next tick.
     */
    private static void returnPetAfterCreeperExplosion(MinecraftServer server, Creeper creeper) {
        Optional<UUID> owner = PetData.ownerOf(creeper);
        if (owner.isEmpty() || !(creeper.level() instanceof ServerLevel level)) {
            return;
        }

        ServerPlayer player = server.getPlayerList().getPlayer(owner.get());
        if (player == null) {
            return;
        }

        // The crystal is written before the explosion and discard, so the pet's data is stored
        // while the entity still exists.
        UUID petId = creeper.getUUID();
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack crystal = player.getInventory().getItem(slot);
            if (!CaptureCrystalItem.isBoundToActivePet(crystal, petId)) {
                continue;
            }

            player.getInventory().setItem(slot, CaptureCrystalItem.returnDeadPetToCrystal(crystal, creeper, level));
            clearEquipment(creeper);
            // Power 6 for a charged creeper and 3 otherwise, with the creeper as the source; its
            // equipment has already been cleared.
            level.explode(creeper, creeper.getX(), creeper.getY(), creeper.getZ(),
                    creeper.isPowered() ? 6.0F : 3.0F, Level.ExplosionInteraction.MOB);
            creeper.discard();
            player.displayClientMessage(Component.translatable("message.bramenex.pet_returned_on_death",
                    creeper.getDisplayName()), true);
            return;
        }
    }

    /**
     * Heals the Medic itself, its owner if online, hurt and within 24 blocks, and every other
     * living entity of the same owner within 8 blocks, all by the same amount.
     */
    private static void healNearbyAllies(MinecraftServer server, Mob pet) {
        Optional<UUID> owner = PetData.ownerOf(pet);
        if (owner.isEmpty()) {
            return;
        }

        int points = Math.max(1, CaptureCrystalItem.traitPointsOnEntity(pet, Traits.MEDIC));
        // max(2, 1.5 + 0.5 per point): 1 point gives 2, and 5 points give 4.
        float amount = Math.max(2.0F, 1.5F + points * 0.5F);
        pet.heal(amount);
        ServerPlayer ownerPlayer = server.getPlayerList().getPlayer(owner.get());
        // The owner gets a chat notice only when actually healed.
        if (ownerPlayer != null && ownerPlayer.level() == pet.level() && ownerPlayer.distanceToSqr(pet) <= 24.0 * 24.0) {
            if (ownerPlayer.getHealth() < ownerPlayer.getMaxHealth()) {
                ownerPlayer.heal(amount);
                ownerPlayer.displayClientMessage(Component.translatable("message.bramenex.trait_activated", pet.getDisplayName(), Component.literal(Traits.MEDIC.name()).withStyle(ChatFormatting.WHITE)).withStyle(ChatFormatting.AQUA), true);
            }
        }

        List<? extends LivingEntity> allies = pet.level().getEntities(
                EntityTypeTest.forClass(LivingEntity.class),
                pet.getBoundingBox().inflate(8.0),
                ally -> ally != pet && PetData.hasOwner(ally, owner.get())
        );
        for (LivingEntity ally : allies) {
            ally.heal(amount);
        }
    }

    /**
     * Sets fire to every living entity in range except the pet, its owner and the owner's other
     * pets, not only hostile mobs.
     */
    private static void igniteNearbyEnemies(Mob pet, int points) {
        Optional<UUID> owner = PetData.ownerOf(pet);
        if (owner.isEmpty()) {
            return;
        }

        // Radius 2.5 + 0.35 per point, at most 7 blocks; burn time 1.5 + 0.5 seconds per point, at
        // most 8 seconds.
        double radius = Math.min(7.0, 2.5 + points * 0.35);
        float seconds = Math.min(8.0F, 1.5F + points * 0.5F);
        List<? extends LivingEntity> enemies = pet.level().getEntities(
                EntityTypeTest.forClass(LivingEntity.class),
                pet.getBoundingBox().inflate(radius),
                entity -> entity != pet
                        && entity.isAlive()
                        && !entity.getUUID().equals(owner.get())
                        && !PetData.hasOwner(entity, owner.get())
        );
        for (LivingEntity enemy : enemies) {
            enemy.igniteForSeconds(seconds);
        }
    }

    /**
     * Combat passives run each control pass: FLEETFOOT speed, SECOND_WIND healing, re-arming
     * STONEWALL, and the PREDATOR_SENSE prey scan.
     */
    private static void tickCombatTraitPassives(MinecraftServer server, Mob pet, String traits) {
        // Speed is kept up while the pet fights or is pathing, at level II from 7 points.
        if (hasTraitCsv(traits, Traits.FLEETFOOT.id()) && (pet.getTarget() != null || pet.getNavigation().isInProgress())) {
            int points = CaptureCrystalItem.traitPointsOnEntity(pet, Traits.FLEETFOOT);
            int amplifier = points >= 7 ? 1 : 0;
            refreshEffect(pet, MobEffects.MOVEMENT_SPEED, 40, amplifier, 15);
        }

        // Only at or below 35% health. The cooldown counts down only while health stays that low.
        if (hasTraitCsv(traits, Traits.SECOND_WIND.id()) && pet.getHealth() <= pet.getMaxHealth() * 0.35F) {
            int cooldown = pet.getPersistentData().getInt(SECOND_WIND_COOLDOWN);
            if (cooldown > 0) {
                pet.getPersistentData().putInt(SECOND_WIND_COOLDOWN, cooldown - CONTROL_INTERVAL_TICKS);
            } else {
                int points = CaptureCrystalItem.traitPointsOnEntity(pet, Traits.SECOND_WIND);
                pet.heal(Math.max(2.0F, 2.0F + points * 0.8F));
                pet.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 40 + points * 8, points >= 8 ? 1 : 0, false, true));
                // Cooldown max(80, 220 - 10 per point) ticks.
                pet.getPersistentData().putInt(SECOND_WIND_COOLDOWN, Math.max(80, 220 - points * 10));
            }
        }

        // Re-armed for every pet without a target, whether or not it has STONEWALL.
        if (pet.getTarget() == null) {
            pet.getPersistentData().putBoolean(STONEWALL_READY, true);
        }

        // Looks for prey only while idle, on the predator scan schedule, and only with the owner
        // online.
        if (hasTraitCsv(traits, Traits.PREDATOR_SENSE.id()) && pet.getTarget() == null && scanDue(pet, NEXT_PREDATOR_SCAN_TICK, AUTO_TARGET_SCAN_INTERVAL_TICKS)) {
            ServerPlayer owner = ownerOf(server, pet);
            if (owner != null) {
                LivingEntity prey = findPredatorSenseTarget(owner, pet);
                if (prey != null) {
                    setPetTarget(pet, prey);
                }
            }
        }
    }

    /**
     * Drives melee for a pet with a live target: marks it aggressive, paths toward the target,
     * adds direct movement for special movers, and attacks when the cooldown allows.
     */
    private static void drivePetAttack(Mob pet) {
        LivingEntity target = pet.getTarget();
        if (target == null || !target.isAlive()) {
            pet.setAggressive(false);
            return;
        }

        pet.setAggressive(true);
        // LAZY pets chase at 0.75 of the attack speed (0.9375).
        double attackSpeed = natureOf(pet) == Nature.LAZY ? ATTACK_SPEED * 0.75 : ATTACK_SPEED;
        // AWARE against monsters multiplies chase speed by 1 + 0.08 per point, up to 1.85.
        if (hasTrait(pet, Traits.AWARE.id()) && target instanceof Monster) {
            int points = CaptureCrystalItem.traitPointsOnEntity(pet, Traits.AWARE);
            attackSpeed *= Math.min(1.85, 1.0 + points * 0.08);
        }

        // Repaths only when the target has moved more than 3 blocks from the path's end, or the
        // pet is idle.
        if (navigationNeedsUpdate(pet, target.blockPosition(), 3)) {
            pet.getNavigation().moveTo(target, attackSpeed);
        }
        // Runs every pass, even while the attack cooldown is counting down.
        applyDirectMovementForSpecialPet(pet, target, attackSpeed);

        // Cooldown in ticks, lowered by 10 per pass. A value of 20 means the next swing comes
        // three passes, 30 ticks, later.
        int cooldown = pet.getPersistentData().getInt(PET_ATTACK_COOLDOWN);
        if (cooldown > 0) {
            pet.getPersistentData().putInt(PET_ATTACK_COOLDOWN, cooldown - CONTROL_INTERVAL_TICKS);
            return;
        }

        // A Breeze in range shoots a wind charge instead of hitting in melee. Cooldown 45, or 60
        // for LAZY, gives 60 or 70 ticks between shots.
        if (pet instanceof Breeze breeze && tryBreezeWindChargeAttack(breeze, target)) {
            pet.getPersistentData().putInt(PET_ATTACK_COOLDOWN, natureOf(pet) == Nature.LAZY ? 60 : 45);
            return;
        }

        // The cooldown only starts when the hit lands; a miss is retried on the next pass.
        if (pet.distanceToSqr(target) <= ATTACK_REACH_SQR && hurtTarget(pet, target)) {
            pet.swing(InteractionHand.MAIN_HAND);
            // 30 ticks between swings, or 40 for LAZY.
            pet.getPersistentData().putInt(PET_ATTACK_COOLDOWN, natureOf(pet) == Nature.LAZY ? 30 : 20);
        }
    }

    /**
     * Deals the pet's melee hit and returns whether it landed. Creeper pets above 20% health deal
     * computed damage directly instead of exploding.
     */
    private static boolean hurtTarget(Mob pet, LivingEntity target) {
        // The fuse is pushed back on every hit, so a healthy creeper pet never explodes.
        if (pet instanceof Creeper creeper && creeper.getHealth() > creeper.getMaxHealth() * 0.20F) {
            creeper.setSwellDir(-1);
            return target.hurt(pet.damageSources().mobAttack(pet), fallbackDamage(pet));
        }

        // Mobs with an attack damage attribute use their own attack; otherwise, or when that
        // attack fails, the computed damage is applied directly.
        if (pet.getAttribute(Attributes.ATTACK_DAMAGE) != null && pet.doHurtTarget(target)) {
            return true;
        }

        return target.hurt(pet.damageSources().mobAttack(pet), fallbackDamage(pet));
    }

    /**
     * For mobs whose own pathing cannot bring them into melee, it blends the velocity toward the
     * target's centre: 55% of the old velocity plus the new push.
     */
    private static void applyDirectMovementForSpecialPet(Mob pet, LivingEntity target, double attackSpeed) {
        if (!(pet instanceof Breeze)
                && !(pet instanceof Frog)
                && !(pet instanceof Axolotl)
                && !usesPassiveCombatFallback(pet)) {
            return;
        }

        // Both points are at mid-height so flyers and swimmers aim at the body, not the feet.
        Vec3 from = pet.position().add(0.0, pet.getBbHeight() * 0.5, 0.0);
        Vec3 to = target.position().add(0.0, target.getBbHeight() * 0.5, 0.0);
        Vec3 direction = to.subtract(from);
        // Under 0.2 blocks apart the direction cannot be normalized reliably, so nothing is
        // pushed.
        if (direction.lengthSqr() < 0.04) {
            return;
        }

        double desiredSpeed = directCombatSpeed(pet, attackSpeed);
        Vec3 desiredVelocity = direction.normalize().scale(desiredSpeed);
        // Ground movers keep their current vertical velocity, so gravity and jumps still work.
        if (!shouldUseVerticalCombatMovement(pet)) {
            desiredVelocity = new Vec3(desiredVelocity.x, pet.getDeltaMovement().y, desiredVelocity.z);
        }
        // hasImpulse makes the new velocity get sent to clients.
        pet.setDeltaMovement(pet.getDeltaMovement().scale(0.55).add(desiredVelocity));
        pet.hasImpulse = true;
    }

    /**
     * Mob kinds that normally have no melee behaviour and get the direct-movement chase instead.
     */
    private static boolean usesPassiveCombatFallback(Mob pet) {
        return pet instanceof Allay
                || pet instanceof AbstractVillager
                || pet instanceof AbstractFish
                || pet instanceof Squid
                || pet instanceof Turtle
                || pet instanceof Sniffer
                || pet instanceof Armadillo
                || pet instanceof Strider;
    }

    /**
     * Per-tick speed for direct movement. At the default attack speed 1.25, a Breeze gets 0.25, an
     * Allay 0.30, and others 0.20. Fish and squid out of water get 0.12, turtles 0.13.
     */
    private static double directCombatSpeed(Mob pet, double attackSpeed) {
        if (pet instanceof Breeze) {
            return Math.min(0.35, attackSpeed * 0.20);
        }
        if (pet instanceof Allay) {
            return Math.min(0.38, attackSpeed * 0.24);
        }
        if (pet instanceof AbstractFish || pet instanceof Squid) {
            return pet.isInWaterOrBubble() ? Math.min(0.30, attackSpeed * 0.20) : 0.12;
        }
        if (pet instanceof Turtle) {
            return pet.isInWaterOrBubble() ? Math.min(0.24, attackSpeed * 0.17) : 0.13;
        }
        return Math.min(0.24, attackSpeed * 0.16);
    }

    /**
     * Allays always move in three dimensions; swimmers only while in water.
     */
    private static boolean shouldUseVerticalCombatMovement(Mob pet) {
        return pet instanceof Allay
                || ((pet instanceof Axolotl || pet instanceof AbstractFish || pet instanceof Squid || pet instanceof Turtle)
                && pet.isInWaterOrBubble());
    }

    /**
     * The target goes through setTarget, and Breeze, Frog and Axolotl also get it mirrored into or
     * erased from their brain's ATTACK_TARGET memory, since their brain-driven AI reads that
     * memory.
     */
    private static void setPetTarget(Mob pet, LivingEntity target) {
        pet.setTarget(target);
        if (target == null) {
            clearBrainAttackTarget(pet);
        } else {
            setBrainAttackTarget(pet, target);
        }
    }

    /**
     * Other mob kinds keep only the setTarget value.
     */
    private static void setBrainAttackTarget(Mob pet, LivingEntity target) {
        if (pet instanceof Breeze breeze) {
            breeze.getBrain().setMemory(MemoryModuleType.ATTACK_TARGET, target);
        } else if (pet instanceof Frog frog) {
            frog.getBrain().setMemory(MemoryModuleType.ATTACK_TARGET, target);
        } else if (pet instanceof Axolotl axolotl) {
            axolotl.getBrain().setMemory(MemoryModuleType.ATTACK_TARGET, target);
        }
    }

    private static void clearBrainAttackTarget(Mob pet) {
        if (pet instanceof Breeze breeze) {
            breeze.getBrain().eraseMemory(MemoryModuleType.ATTACK_TARGET);
        } else if (pet instanceof Frog frog) {
            frog.getBrain().eraseMemory(MemoryModuleType.ATTACK_TARGET);
        } else if (pet instanceof Axolotl axolotl) {
            axolotl.getBrain().eraseMemory(MemoryModuleType.ATTACK_TARGET);
        }
    }

    /**
     * Fires a wind charge between 2 and 16 blocks away with line of sight, and returns false in
     * any other case, so the caller falls back to melee.
     */
    private static boolean tryBreezeWindChargeAttack(Breeze breeze, LivingEntity target) {
        double distance = breeze.distanceToSqr(target);
        // Squared 256 is 16 blocks.
        if (distance <= ATTACK_REACH_SQR || distance >= 256.0 || !breeze.hasLineOfSight(target) || !(breeze.level() instanceof ServerLevel level)) {
            return false;
        }

        breeze.getLookControl().setLookAt(target, 30.0F, 30.0F);
        double dx = target.getX() - breeze.getX();
        // getY(fraction) aims at 30% of the target's height, or 80% while it rides something.
        double dy = target.getY(target.isPassenger() ? 0.8 : 0.3D) - breeze.getY(0.5);
        double dz = target.getZ() - breeze.getZ();
        BreezeWindCharge windCharge = new BreezeWindCharge(breeze, level);
        breeze.playSound(SoundEvents.BREEZE_SHOOT, 1.5F, 1.0F);
        // Speed 0.7; the spread term comes from the difficulty id.
        windCharge.shoot(dx, dy, dz, 0.7F, 5 - level.getDifficulty().getId() * 4);
        level.addFreshEntity(windCharge);
        return true;
    }

    /**
     * Owned bats are flown by direct steering. Navigation is stopped each pass so it cannot fight
     * the steering.
     */
    private static void steerOwnedBat(Bat bat, ServerPlayer owner) {
        bat.setResting(false);
        bat.getNavigation().stop();

        LivingEntity target = bat.getTarget();
        // A live target is chased at 65% of its height, fast and with little carried-over
        // velocity.
        if (target != null && target.isAlive()) {
            Vec3 attackTarget = target.position().add(0.0, target.getBbHeight() * 0.65, 0.0);
            steerMobToward(bat, attackTarget, 0.46, 0.25);
            return;
        }

        // A bat more than 12 blocks away, and not chasing, is placed 1.5 blocks above the owner
        // and stopped.
        if (bat.distanceToSqr(owner) > TELEPORT_DISTANCE_SQR) {
            bat.teleportTo(owner.getX(), owner.getY() + 1.5, owner.getZ());
            bat.setDeltaMovement(Vec3.ZERO);
            return;
        }

        // side is the look vector turned 90 degrees flat, the owner's right hand. Looking along
        // +Z, side is (-1, 0, 0), so the bat hovers 1.2 blocks there, 0.8 blocks behind and 1.8
        // blocks up.
        Vec3 look = owner.getLookAngle();
        Vec3 side = new Vec3(-look.z, 0.0, look.x);
        Vec3 hoverTarget = owner.position()
                .add(side.scale(1.2))
                .subtract(new Vec3(look.x, 0.0, look.z).scale(0.8))
                .add(0.0, 1.8, 0.0);
        steerMobToward(bat, hoverTarget, 0.34, 0.35);
    }

    /**
     * Sets velocity toward a point: the old velocity times inertia plus a push whose speed grows
     * with distance.
     */
    private static void steerMobToward(Mob mob, Vec3 destination, double maxSpeed, double inertia) {
        Vec3 from = mob.position().add(0.0, mob.getBbHeight() * 0.5, 0.0);
        Vec3 direction = destination.subtract(from);
        // Within about 0.35 blocks, velocity is only damped to 45%, so the mob settles.
        if (direction.lengthSqr() < 0.12) {
            mob.setDeltaMovement(mob.getDeltaMovement().scale(0.45));
            return;
        }

        // Speed is 0.12 + 0.08 per block of distance up to maxSpeed; 3 blocks gives 0.36, capped
        // to 0.34 when hovering.
        double speed = Math.min(maxSpeed, 0.12 + direction.length() * 0.08);
        Vec3 desired = direction.normalize().scale(speed);
        mob.setDeltaMovement(mob.getDeltaMovement().scale(inertia).add(desired));
        mob.getLookControl().setLookAt(destination.x, destination.y, destination.z);
        mob.hasImpulse = true;
    }

    /**
     * The most recent attacker of the owner wins over the mob the owner last hit; either counts
     * only if it is an allowed target.
     */
    private static LivingEntity findDefensiveTarget(ServerPlayer owner) {
        LivingEntity attacker = owner.getLastHurtByMob();
        if (isAllowedTarget(owner, attacker)) {
            return attacker;
        }

        LivingEntity lastHurt = owner.getLastHurtMob();
        if (isAllowedTarget(owner, lastHurt)) {
            return lastHurt;
        }

        return null;
    }

    /**
     * Rejects null, dead or removed entities, the owner, players outside the player rules, and the
     * owner's own pets. Other owners' pets are not rejected here.
     */
    private static boolean isAllowedTarget(ServerPlayer owner, LivingEntity target) {
        if (target == null || !target.isAlive() || target.isRemoved() || target.getUUID().equals(owner.getUUID())) {
            return false;
        }

        if (target instanceof Player player) {
            return isAllowedPlayerTarget(owner.getUUID(), player, owner.level());
        }

        return !PetData.hasOwner(target, owner.getUUID());
    }

    /**
     * A player may be targeted by a duel partner, or by an owner who is online, alive, and
     * recently exchanged hits with that player in either direction.
     */
    private static boolean isAllowedPlayerTarget(UUID ownerId, Player target, Level level) {
        if (target == null
                || !target.isAlive()
                || target.isRemoved()
                || target.getUUID().equals(ownerId)) {
            return false;
        }

        // A duel makes the player a target even without a recent exchange of hits.
        if (ChallengeActions.inDuelTogether(ownerId, target.getUUID())) {
            return true;
        }

        if (!(level instanceof ServerLevel serverLevel)) {
            return false;
        }

        // Outside duels the owner must be online for the combat-pair check.
        ServerPlayer owner = serverLevel.getServer().getPlayerList().getPlayer(ownerId);
        return owner != null && owner.isAlive() && isRecentCombatPair(owner, target);
    }

    /**
     * True if either player's last attacker or last victim is the other player, matched by UUID.
     */
    private static boolean isRecentCombatPair(ServerPlayer owner, Player target) {
        return isSameEntity(owner.getLastHurtByMob(), target)
                || isSameEntity(owner.getLastHurtMob(), target)
                || isSameEntity(target.getLastHurtByMob(), owner)
                || isSameEntity(target.getLastHurtMob(), owner);
    }

    private static boolean isSameEntity(LivingEntity entity, Entity expected) {
        return entity != null && expected != null && entity.getUUID().equals(expected.getUUID());
    }

    /**
     * Only when the pet has no target: beyond 12 blocks it is teleported to the owner's feet,
     * beyond 4 blocks it paths after the owner, and within 4 blocks it is left alone.
     */
    private static void followOwner(ServerPlayer owner, Mob pet) {
        double distanceSqr = pet.distanceToSqr(owner);
        if (distanceSqr > TELEPORT_DISTANCE_SQR && pet.getTarget() == null) {
            pet.teleportTo(owner.getX(), owner.getY(), owner.getZ());
            pet.getNavigation().stop();
        } else if (distanceSqr > FOLLOW_DISTANCE_SQR && pet.getTarget() == null) {
            // Repaths only when the owner has moved more than 3 blocks from the current path's
            // end.
            if (navigationNeedsUpdate(pet, owner.blockPosition(), 3)) {
                pet.getNavigation().moveTo(owner, FOLLOW_SPEED);
            }
        }
    }

    /**
     * Empties every equipment slot of the entity.
     */
    private static void clearEquipment(LivingEntity pet) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            pet.setItemSlot(slot, ItemStack.EMPTY);
        }
    }

    /**
     * Copies an owned evoker's owner, crystal id and UUID onto each vex within 24 blocks that it
     * summoned, and clears any such vex targeting the owner. An evoker without an owner does
     * nothing.
     */
    private static void syncOwnedVexes(Evoker evoker) {
        Optional<UUID> owner = PetData.ownerOf(evoker);
        Optional<UUID> crystalId = PetData.crystalIdOf(evoker);
        if (owner.isEmpty()) {
            return;
        }

        // Vexes are matched by identity with this evoker.
        List<? extends Vex> vexes = evoker.level().getEntities(
                EntityTypeTest.forClass(Vex.class),
                evoker.getBoundingBox().inflate(24.0),
                vex -> vex.getOwner() == evoker
        );
        for (Vex vex : vexes) {
            vex.getPersistentData().putUUID("BrameNexOwner", owner.get());
            crystalId.ifPresent(id -> vex.getPersistentData().putUUID("BrameNexCrystalId", id));
            vex.getPersistentData().putUUID("BrameNexEvoker", evoker.getUUID());

            if (vex.getTarget() instanceof Player player && player.getUUID().equals(owner.get())) {
                vex.setTarget(null);
            }
        }
    }

    /**
     * Nature rules for the chosen target. COWARDLY pets at 35% health or less drop all targets and
     * retreat, STUBBORN pets ignore the choice 15% of the time, and OVEREAGER pets pick the
     * nearest allowed entity when nothing else was chosen.
     */
    private static LivingEntity applyNatureTargeting(ServerPlayer owner, Mob pet, LivingEntity current, boolean autoTargetScan) {
        Nature nature = natureOf(pet);
        // The target is cleared here and null returned, so controlPet sets nothing new and the pet
        // keeps running to the owner at 1.38 speed.
        if (nature == Nature.COWARDLY && pet.getHealth() <= pet.getMaxHealth() * 0.35F) {
            setPetTarget(pet, null);
            if (navigationNeedsUpdate(pet, owner.blockPosition(), 3)) {
                pet.getNavigation().moveTo(owner, FOLLOW_SPEED * 1.2);
            }
            return null;
        }

        // Null here only skips this pass's change; the current target stays.
        if (nature == Nature.STUBBORN && current != null && pet.getRandom().nextFloat() < 0.15F) {
            return null;
        }

        // OVEREAGER needs the scan to be due, and looks within 10 blocks.
        if (nature == Nature.OVEREAGER && current == null && autoTargetScan) {
            return nearestAllowedTarget(owner, pet, 10.0);
        }

        return current;
    }

    /**
     * Nearest allowed living entity within radius, passive mobs included.
     */
    private static LivingEntity nearestAllowedTarget(ServerPlayer owner, Mob pet, double radius) {
        List<? extends LivingEntity> targets = pet.level().getEntities(
                EntityTypeTest.forClass(LivingEntity.class),
                pet.getBoundingBox().inflate(radius),
                target -> isAllowedTarget(owner, target)
        );
        LivingEntity best = null;
        double bestDistance = Double.MAX_VALUE;
        for (LivingEntity target : targets) {
            double distance = target.distanceToSqr(pet);
            if (distance < bestDistance) {
                best = target;
                bestDistance = distance;
            }
        }
        return best;
    }

    /**
     * Nearest allowed monster within 8 + 2 blocks per point, at most 32; 5 points search 18
     * blocks.
     */
    private static LivingEntity findAwareTarget(ServerPlayer owner, Mob pet) {
        int points = CaptureCrystalItem.traitPointsOnEntity(pet, Traits.AWARE);
        double radius = Math.min(32.0, 8.0 + points * 2.0);
        List<? extends Monster> monsters = pet.level().getEntities(
                EntityTypeTest.forClass(Monster.class),
                pet.getBoundingBox().inflate(radius),
                monster -> isAllowedTarget(owner, monster)
        );
        Monster best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Monster monster : monsters) {
            double distance = monster.distanceToSqr(pet);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = monster;
            }
        }
        return best;
    }

    /**
     * Picks the weakest entity by health ratio, not the nearest. Example: 5 points search 20
     * blocks and only accept targets at or below 50% health.
     */
    private static LivingEntity findPredatorSenseTarget(ServerPlayer owner, Mob pet) {
        int points = CaptureCrystalItem.traitPointsOnEntity(pet, Traits.PREDATOR_SENSE);
        double radius = Math.min(36.0, 10.0 + points * 2.0);
        List<? extends LivingEntity> targets = pet.level().getEntities(
                EntityTypeTest.forClass(LivingEntity.class),
                pet.getBoundingBox().inflate(radius),
                target -> isAllowedTarget(owner, target)
                        && target.getHealth() <= target.getMaxHealth() * Math.min(0.75F, 0.35F + points * 0.03F)
        );
        // Max health is floored at 1 for the ratio so a zero max cannot divide by zero.
        LivingEntity best = null;
        float lowestRatio = Float.MAX_VALUE;
        for (LivingEntity target : targets) {
            float ratio = target.getHealth() / Math.max(1.0F, target.getMaxHealth());
            if (ratio < lowestRatio) {
                lowestRatio = ratio;
                best = target;
            }
        }
        return best;
    }

    /**
     * When the owner is hurt, every owned pet with GUARDIAN_EYE within 24 blocks switches to the
     * attacker and gets a speed burst, at level II from 7 points.
     */
    private static void triggerGuardianEye(ServerPlayer owner, LivingEntity attacker) {
        if (!(owner.level() instanceof ServerLevel level) || attacker == owner) {
            return;
        }

        // Searched around the owner, not around each pet.
        List<? extends Mob> pets = level.getEntities(
                EntityTypeTest.forClass(Mob.class),
                owner.getBoundingBox().inflate(24.0),
                pet -> PetData.hasOwner(pet, owner.getUUID()) && hasTrait(pet, Traits.GUARDIAN_EYE.id())
        );
        for (Mob pet : pets) {
            int points = CaptureCrystalItem.traitPointsOnEntity(pet, Traits.GUARDIAN_EYE);
            setPetTarget(pet, attacker);
            pet.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 60 + points * 8, points >= 7 ? 1 : 0, false, true));
        }
    }

    /**
     * Counts the owner's other mobs within 10 blocks whose target is exactly this victim; an
     * attacker without an owner gives 0.
     */
    private static int alliedPetsOnTarget(LivingEntity attacker, LivingEntity victim) {
        Optional<UUID> owner = PetData.ownerOf(attacker);
        if (owner.isEmpty()) {
            return 0;
        }

        return attacker.level().getEntities(
                EntityTypeTest.forClass(Mob.class),
                attacker.getBoundingBox().inflate(10.0),
                pet -> pet != attacker && PetData.hasOwner(pet, owner.get()) && pet.getTarget() == victim
        ).size();
    }

    /**
     * Removes up to maxRemoved beneficial effects, in the order the effect list returns them.
     */
    private static void removeBeneficialEffects(LivingEntity victim, int maxRemoved) {
        // The list is copied first because removeEffect changes the live collection being walked.
        List<MobEffectInstance> effects = new ArrayList<>(victim.getActiveEffects());
        int removed = 0;
        for (MobEffectInstance effect : effects) {
            if (effect.getEffect().value().isBeneficial()) {
                victim.removeEffect(effect.getEffect());
                removed++;
                if (removed >= maxRemoved) {
                    return;
                }
            }
        }
    }

    /**
     * On a roll under min(0.75, 0.14 + 0.05 per point), applies one random debuff, or two from 8
     * points. The debuff lasts 60 + 12 ticks per point and is level II from 7 points.
     */
    private static void applyCursedPaws(LivingEntity attacker, LivingEntity victim) {
        int points = Math.max(1, CaptureCrystalItem.traitPointsOnEntity(attacker, Traits.CURSED_PAWS));
        if (attacker.getRandom().nextFloat() >= Math.min(0.75F, 0.14F + points * 0.05F)) {
            return;
        }

        int durationTicks = 60 + points * 12;
        int amplifier = points >= 7 ? 1 : 0;
        // The two picks are independent and can land on the same effect.
        int count = points >= 8 ? 2 : 1;
        for (int i = 0; i < count; i++) {
            // Outcome 0 and the default both give Weakness.
            Holder<MobEffect> effect = switch (attacker.getRandom().nextInt(4)) {
                case 1 -> MobEffects.MOVEMENT_SLOWDOWN;
                case 2 -> MobEffects.DIG_SLOWDOWN;
                case 3 -> MobEffects.BLINDNESS;
                default -> MobEffects.WEAKNESS;
            };
            victim.addEffect(new MobEffectInstance(effect, durationTicks, amplifier));
        }
    }

    /**
     * Tells the owner AWARE fired, at most once per 100 ticks per pet; the first notice needs 100
     * ticks of game time since the stored 0.
     */
    private static void notifyAwareActivation(ServerPlayer owner, Mob pet) {
        long now = pet.level().getGameTime();
        long last = pet.getPersistentData().getLong(AWARE_NOTIFY_TICK);
        // Notices within 100 ticks of the last one are dropped and the stored tick is left
        // unchanged.
        if (now - last < 100L) {
            return;
        }

        pet.getPersistentData().putLong(AWARE_NOTIFY_TICK, now);
        owner.displayClientMessage(Component.translatable("message.bramenex.trait_activated",
                        pet.getDisplayName(),
                        Component.literal(Traits.AWARE.name()).withStyle(ChatFormatting.LIGHT_PURPLE))
                .withStyle(ChatFormatting.AQUA), true);
    }

    /**
     * Kill hook for any pet kill. Blood oath and kill rewards always apply; RACIST then records
     * the victim type, and if another non-pet of that type is near, the pet switches to it.
     */
    private static void onPetKilledTarget(LivingEntity pet, LivingEntity dead, ServerLevel level) {
        applyBloodOathKill(pet, dead);
        applyKillRewardTraits(pet, dead, level);
        // Kills of other pets are not recorded as the prejudice type.
        if (hasTrait(pet, Traits.RACIST.id()) && !PetData.isPet(dead)) {
            Optional<UUID> owner = PetData.ownerOf(pet);
            if (owner.isEmpty()) {
                return;
            }

            // The stored type replaces any earlier one, so only the latest non-pet kill counts.
            ResourceLocation typeId = BuiltInRegistries.ENTITY_TYPE.getKey(dead.getType());
            pet.getPersistentData().putString(RACIST_TARGET_TYPE, typeId.toString());
            if (pet instanceof Mob mobPet) {
                int traitPoints = CaptureCrystalItem.traitPointsOnEntity(pet, Traits.RACIST);
                double radius = Math.min(30.0, 10.0 + traitPoints * 2.0);
                // Search radius 10 + 2 per point, at most 30, centred on the corpse, excluding the
                // owner's own entities.
                List<? extends LivingEntity> matches = level.getEntities(
                        EntityTypeTest.forClass(LivingEntity.class),
                        dead.getBoundingBox().inflate(radius),
                        candidate -> candidate != pet
                                && candidate != dead
                                && candidate.isAlive()
                                && candidate.getType() == dead.getType()
                                && !PetData.hasOwner(candidate, owner.get())
                );
                LivingEntity nextTarget = null;
                double bestDistance = Double.MAX_VALUE;
                for (LivingEntity candidate : matches) {
                    double distance = candidate.distanceToSqr(pet);
                    if (distance < bestDistance) {
                        bestDistance = distance;
                        nextTarget = candidate;
                    }
                }
                if (nextTarget != null) {
                    setPetTarget(mobPet, nextTarget);
                    ServerPlayer ownerPlayer = level.getServer().getPlayerList().getPlayer(owner.get());
                    if (ownerPlayer != null) {
                        ownerPlayer.displayClientMessage(Component.translatable("message.bramenex.trait_activated",
                                        pet.getDisplayName(),
                                        Component.literal(Traits.RACIST.name()).withStyle(ChatFormatting.LIGHT_PURPLE)).withStyle(ChatFormatting.AQUA), true);
                    }
                }
            }
        }
    }

    /**
     * Kill rewards for owned pets: SOUL_NIBBLE heals the killer, RALLY_BEAST heals nearby allies,
     * and FORAGER may drop food.
     */
    private static void applyKillRewardTraits(LivingEntity pet, LivingEntity dead, ServerLevel level) {
        Optional<UUID> owner = PetData.ownerOf(pet);
        if (owner.isEmpty()) {
            return;
        }

        // Heals 1 + 0.5 per point.
        if (hasTrait(pet, Traits.SOUL_NIBBLE.id())) {
            int points = CaptureCrystalItem.traitPointsOnEntity(pet, Traits.SOUL_NIBBLE);
            pet.heal(Math.max(1.0F, 1.0F + points * 0.5F));
        }

        // Heals every other entity of the same owner within 5 + 0.75 blocks per point by 1 + 0.35
        // per point.
        if (hasTrait(pet, Traits.RALLY_BEAST.id())) {
            int points = CaptureCrystalItem.traitPointsOnEntity(pet, Traits.RALLY_BEAST);
            double radius = 5.0 + points * 0.75;
            float amount = Math.max(1.0F, 1.0F + points * 0.35F);
            List<? extends LivingEntity> allies = level.getEntities(
                    EntityTypeTest.forClass(LivingEntity.class),
                    pet.getBoundingBox().inflate(radius),
                    candidate -> candidate != pet && PetData.hasOwner(candidate, owner.get())
            );
            for (LivingEntity ally : allies) {
                ally.heal(amount);
            }
        }

        // Chance min(0.65, 0.12 + 0.045 per point).
        if (hasTrait(pet, Traits.FORAGER.id()) && pet instanceof Mob mob) {
            int points = CaptureCrystalItem.traitPointsOnEntity(pet, Traits.FORAGER);
            float chance = Math.min(0.65F, 0.12F + points * 0.045F);
            if (pet.getRandom().nextFloat() < chance) {
                // Apple below 4 points, bread from 4, cooked beef from 8; two items from 10
                // points.
                Item item = points >= 8 ? Items.COOKED_BEEF : points >= 4 ? Items.BREAD : Items.APPLE;
                mob.spawnAtLocation(new ItemStack(item, points >= 10 ? 2 : 1));
            }
        }
    }

    /**
     * A blank stored type means no kill has been recorded yet, so nothing counts as a prejudice
     * target.
     */
    private static boolean isPrejudiceTarget(LivingEntity pet, LivingEntity target) {
        String targetType = pet.getPersistentData().getString(RACIST_TARGET_TYPE);
        if (targetType.isBlank()) {
            return false;
        }

        ResourceLocation typeId = BuiltInRegistries.ENTITY_TYPE.getKey(target.getType());
        return targetType.equals(typeId.toString());
    }

    private static boolean hasTrait(Entity entity, String traitId) {
        return TraitBehaviors.hasTraitId(entity, traitId);
    }

    private static boolean hasTraitCsv(String csv, String traitId) {
        return TraitBehaviors.csvHasTrait(csv, traitId);
    }

    /**
     * Legendary attacker effects, applied after the normal traits; the whole step is skipped when
     * the victim's active ANTI_LEGEND suppresses it. Most effects that fire also trigger Soul Tax,
     * and Banish may cancel the event and end the step early.
     */
    private static float applyLegendaryOutgoing(LivingIncomingDamageEvent event, LivingEntity attacker, LivingEntity victim, float amount, float effectiveness) {
        if (legendarySuppressed(attacker, victim)) {
            return amount;
        }

        // Scales with the victim pet's stored level: level 10 gives 1 + 9 * 0.035 = 1.315. The
        // bonus is capped at +1.25, reached around level 37.
        if (hasTrait(attacker, Traits.UNAWARE.id()) && PetData.isPet(victim)) {
            int level = Math.max(1, victim.getPersistentData().getInt("BrameNexLevel"));
            amount *= 1.0F + Math.min(1.25F, (level - 1) * 0.035F);
            triggerSoulTax(attacker, victim);
        }

        // At most 1 enemy within 6 blocks gives 1.75, 4 or more gives 0.80, and 2-3 give 1.15.
        if (hasTrait(attacker, Traits.DUELIST.id())) {
            int enemies = nearbyEnemyCount(attacker, 6.0);
            amount *= enemies <= 1 ? 1.75F : enemies >= 4 ? 0.80F : 1.15F;
            triggerSoulTax(attacker, victim);
        }

        // Each rank above the victim adds 20%, up to 60% at three ranks.
        if (hasTrait(attacker, Traits.APEX_LAW.id())) {
            int attackerRank = rankValue(attacker);
            int victimRank = rankValue(victim);
            int diff = attackerRank - victimRank;
            if (diff > 0) {
                amount *= 1.0F + Math.min(0.60F, diff * 0.20F);
                triggerSoulTax(attacker, victim);
            }
        }

        // Only against the last entity that hurt this pet; each stored grudge stack adds 12%, so 5
        // stacks give 1.6, and the bonus is capped at 2.0.
        if (hasTrait(attacker, Traits.GRUDGE_ENGINE.id()) && isStoredUuid(attacker, GRUDGE_TARGET, victim.getUUID())) {
            amount *= 1.0F + Math.min(1.0F, attacker.getPersistentData().getInt(GRUDGE_STACKS) * 0.12F);
            triggerSoulTax(attacker, victim);
        }

        // Counts consecutive hits on the same victim; hits 3, 6, 9 and so on deal triple damage.
        if (hasTrait(attacker, Traits.CHECKMATE.id())) {
            int hits = nextTargetCounter(attacker, CHECKMATE_TARGET, CHECKMATE_HITS, victim.getUUID());
            if (hits % 3 == 0) {
                amount *= 3.0F;
                triggerSoulTax(attacker, victim);
            }
        }

        // Anchored victims neither count nor freeze. The third hit gives Slowness level 11 and
        // Weakness IV for 70 ticks, and the counter goes back to 0 for the next cycle.
        if (hasTrait(attacker, Traits.ABSOLUTE_ZERO.id()) && !anchored(victim)) {
            int hits = nextTargetCounter(attacker, ABS_ZERO_TARGET, ABS_ZERO_HITS, victim.getUUID());
            if (hits >= 3) {
                victim.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 70, 10));
                victim.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 70, 3));
                attacker.getPersistentData().putInt(ABS_ZERO_HITS, 0);
                triggerSoulTax(attacker, victim);
            }
        }

        // Every hit moves the mark's expiry to 100 ticks ahead, so the mark goes off 100 ticks
        // after the latest hit.
        if (hasTrait(attacker, Traits.DOOM_MARK.id())) {
            victim.getPersistentData().putUUID(DOOM_TARGET, attacker.getUUID());
            victim.getPersistentData().putLong(DOOM_UNTIL, victim.level().getGameTime() + 100L);
        }

        // Once per attacker: when the hit would leave the victim at or below 20% of max health,
        // the amount becomes at least its current health + 20, so the hit kills unless something
        // later cuts it.
        if (hasTrait(attacker, Traits.FINAL_VERDICT.id())
                && !attacker.getPersistentData().getBoolean(FINAL_VERDICT_USED)
                && !miracleDenied(attacker, victim)
                && victim.getHealth() - amount <= victim.getMaxHealth() * 0.20F) {
            attacker.getPersistentData().putBoolean(FINAL_VERDICT_USED, true);
            amount = Math.max(amount, victim.getHealth() + 20.0F);
            triggerSoulTax(attacker, victim);
        }

        if (tryBanish(event, attacker, victim)) {
            return amount;
        }

        // PREDESTINATION's 15% is applied last, so it multiplies every bonus before it.
        if (hasTrait(attacker, Traits.PREDESTINATION.id())) {
            amount *= 1.15F;
        }
        return amount;
    }

    /**
     * Legendary defenses of a pet victim, applied before its normal defensive traits; the step is
     * skipped when the attacker's active ANTI_LEGEND suppresses it. IMMUNE, PERFECT_GUARD and
     * PARADOX cancel the event and return 0.
     */
    private static float applyLegendaryIncoming(LivingIncomingDamageEvent event, LivingEntity victim, LivingEntity attacker, float amount) {
        // effectiveness is worked out afresh, with the same inputs as on the attacker side.
        if (legendarySuppressed(victim, attacker)) {
            return amount;
        }
        float effectiveness = typeEffectiveness(attacker, victim);

        // Records the attacker and adds a stack up to 10; the stack count is kept when a different
        // attacker takes over the record.
        if (hasTrait(victim, Traits.GRUDGE_ENGINE.id())) {
            victim.getPersistentData().putUUID(GRUDGE_TARGET, attacker.getUUID());
            victim.getPersistentData().putInt(GRUDGE_STACKS, Math.min(10, victim.getPersistentData().getInt(GRUDGE_STACKS) + 1));
        }

        // Any hit that is not super effective, neutral ones included, is cancelled.
        if (hasTrait(victim, Traits.IMMUNE.id()) && effectiveness <= 1.05F) {
            event.setCanceled(true);
            triggerSoulTax(victim, attacker);
            return 0.0F;
        }

        // Reverses the UNAWARE level scaling: against a level 10 pet the amount is divided by
        // 1.315.
        if (hasTrait(victim, Traits.UNAWARE.id()) && PetData.isPet(attacker)) {
            int level = Math.max(1, attacker.getPersistentData().getInt("BrameNexLevel"));
            amount /= 1.0F + Math.min(1.25F, (level - 1) * 0.035F);
        }

        // Each rank the victim holds over the attacker cuts 20%, down to a 0.35 floor.
        if (hasTrait(victim, Traits.APEX_LAW.id())) {
            int victimRank = rankValue(victim);
            int attackerRank = rankValue(attacker);
            int diff = victimRank - attackerRank;
            if (diff > 0) {
                amount *= Math.max(0.35F, 1.0F - diff * 0.20F);
            }
        }

        // Cancels the first hit this pet takes while it has the trait, unless miracle denial
        // applies.
        if (hasTrait(victim, Traits.PERFECT_GUARD.id())
                && !victim.getPersistentData().getBoolean(PERFECT_GUARD_USED)
                && !miracleDenied(victim, attacker)) {
            victim.getPersistentData().putBoolean(PERFECT_GUARD_USED, true);
            event.setCanceled(true);
            triggerSoulTax(victim, attacker);
            return 0.0F;
        }

        // On super-effective hits the attacker takes 45% of the amount, at least 1, from the
        // victim; the victim still takes the hit.
        if (hasTrait(victim, Traits.COUNTERFORCE.id()) && effectiveness > 1.05F) {
            attacker.hurt(victim.damageSources().mobAttack(victim), Math.max(1.0F, amount * 0.45F));
            triggerSoulTax(victim, attacker);
        }

        // Once per pet, a lethal hit is cancelled and the pet is moved back to the position and
        // health recorded on its last control pass, with at least 1 health.
        if (hasTrait(victim, Traits.PARADOX.id())
                && amount >= victim.getHealth()
                && !victim.getPersistentData().getBoolean(PARADOX_USED)
                && !miracleDenied(victim, attacker)) {
            victim.getPersistentData().putBoolean(PARADOX_USED, true);
            victim.teleportTo(victim.getPersistentData().getDouble(PARADOX_X),
                    victim.getPersistentData().getDouble(PARADOX_Y),
                    victim.getPersistentData().getDouble(PARADOX_Z));
            victim.setHealth(Math.max(1.0F, victim.getPersistentData().getFloat(PARADOX_HEALTH)));
            event.setCanceled(true);
            triggerSoulTax(victim, attacker);
            return 0.0F;
        }
        return amount;
    }

    /**
     * A lethal hit on an owner player or owned pet can be taken by one of that owner's Wall pets
     * within 12 blocks, once per Wall. The original hit is cancelled.
     */
    private static boolean tryWallInterception(LivingIncomingDamageEvent event, LivingEntity intended, LivingEntity attacker) {
        // Lethal is judged on the raw event amount, before any trait has adjusted it.
        if (event.getAmount() < intended.getHealth() || !(intended.level() instanceof ServerLevel level)) {
            return false;
        }

        // A player protects themselves as the owner; a pet uses its own owner.
        Optional<UUID> owner = intended instanceof ServerPlayer player
                ? Optional.of(player.getUUID())
                : PetData.ownerOf(intended);
        if (owner.isEmpty()) {
            return false;
        }

        // Candidates are other owned THE_WALL pets that have not used it yet and are not under
        // ANTI_LEGEND suppression.
        List<? extends Mob> pets = level.getEntities(
                EntityTypeTest.forClass(Mob.class),
                intended.getBoundingBox().inflate(12.0),
                pet -> pet != intended
                        && PetData.hasOwner(pet, owner.get())
                        && hasTrait(pet, Traits.THE_WALL.id())
                        && !pet.getPersistentData().getBoolean(WALL_USED)
                        && !legendarySuppressed(pet, attacker)
        );
        if (pets.isEmpty()) {
            return false;
        }

        // The first entity the level query returns is used.
        Mob wall = pets.get(0);
        wall.getPersistentData().putBoolean(WALL_USED, true);
        // The Wall takes at most its health minus 1, so it always survives. Example: a 25-damage
        // hit on a Wall with 10 health deals 9. This hurt comes back into onLivingIncomingDamage
        // with the Wall as victim.
        float wallDamage = Math.max(0.0F, Math.min(wall.getHealth() - 1.0F, event.getAmount()));
        if (wallDamage > 0.0F) {
            wall.hurt(wall.damageSources().mobAttack(attacker), wallDamage);
        }
        // The hit is cancelled even when wallDamage is 0.
        event.setCanceled(true);
        triggerSoulTax(wall, attacker);
        return true;
    }

    /**
     * Legendary upkeep each control pass. PARADOX and anchor updates run every pass; the aura
     * traits share one scan timer and run only when it is due.
     */
    private static void tickLegendaryTraits(MinecraftServer server, ServerLevel level, Mob pet, ServerPlayer owner, String traits) {
        // This snapshot is what PARADOX restores when a lethal hit lands.
        if (hasTraitCsv(traits, Traits.PARADOX.id())) {
            pet.getPersistentData().putDouble(PARADOX_X, pet.getX());
            pet.getPersistentData().putDouble(PARADOX_Y, pet.getY());
            pet.getPersistentData().putDouble(PARADOX_Z, pet.getZ());
            pet.getPersistentData().putFloat(PARADOX_HEALTH, pet.getHealth());
        }

        // Fall distance is kept at 0, so anchored pets never build up fall damage.
        if (hasTraitCsv(traits, Traits.TITAN_BLOOD.id()) || hasTraitCsv(traits, Traits.SOUL_ANCHOR.id())) {
            pet.fallDistance = 0.0F;
        }

        // Without any aura trait the scan timer is not touched.
        boolean aura = hasTraitCsv(traits, Traits.SCARY.id())
                || hasTraitCsv(traits, Traits.OVERLORD.id())
                || hasTraitCsv(traits, Traits.POSSESSION.id())
                || hasTraitCsv(traits, Traits.GODSPEED.id())
                || hasTraitCsv(traits, Traits.DOOM_MARK.id());
        if (!aura || !scanDue(pet, NEXT_LEGENDARY_AURA_SCAN_TICK, LEGENDARY_AURA_SCAN_INTERVAL_TICKS)) {
            return;
        }

        if (hasTraitCsv(traits, Traits.SCARY.id())) {
            scareNearbyMobs(pet, level);
        }
        if (hasTraitCsv(traits, Traits.OVERLORD.id())) {
            commandNearbyHostiles(pet, level);
        }
        if (hasTraitCsv(traits, Traits.POSSESSION.id())) {
            possessNearbyHostile(pet, level);
        }
        if (hasTraitCsv(traits, Traits.GODSPEED.id())) {
            refreshEffect(pet, MobEffects.MOVEMENT_SPEED, 80, 2, 25);
            slowNearbyEnemies(pet, level);
        }
        if (hasTraitCsv(traits, Traits.DOOM_MARK.id())) {
            tickDoomMarks(pet, level);
        }
    }

    /**
     * True when the opponent's active IGNORANTIUM or TRUE_STRIKE switches off the subject's normal
     * traits.
     */
    private static boolean traitsSuppressed(LivingEntity subject, LivingEntity opponent) {
        return opponent != null && (hasActiveLegendary(opponent, Traits.IGNORANTIUM.id(), subject)
                || hasActiveLegendary(opponent, Traits.TRUE_STRIKE.id(), subject));
    }

    /**
     * True when the opponent's active ANTI_LEGEND switches off the subject's legendary traits.
     */
    private static boolean legendarySuppressed(LivingEntity subject, LivingEntity opponent) {
        return opponent != null && hasActiveLegendary(opponent, Traits.ANTI_LEGEND.id(), subject);
    }

    /**
     * A legendary trait is active unless the opponent holds ANTI_LEGEND; a null opponent means no
     * such check.
     */
    private static boolean hasActiveLegendary(LivingEntity entity, String traitId, LivingEntity opponent) {
        return entity != null && hasTrait(entity, traitId) && (opponent == null || !hasTrait(opponent, Traits.ANTI_LEGEND.id()));
    }

    /**
     * True when the source or any non-allied entity within 8 blocks blocks last-chance saves such
     * as IRON_WILL, PERFECT_GUARD, PARADOX and necromantic revival. A null source never blocks.
     */
    private static boolean miracleDenied(LivingEntity protectedEntity, LivingEntity source) {
        if (source == null) {
            return false;
        }
        // The source's own PREDESTINATION blocks saves as well, but only MIRACLE_DENIAL does so
        // from nearby.
        if (hasActiveLegendary(source, Traits.MIRACLE_DENIAL.id(), protectedEntity)
                || hasActiveLegendary(source, Traits.PREDESTINATION.id(), protectedEntity)) {
            return true;
        }
        if (!(protectedEntity.level() instanceof ServerLevel level)) {
            return false;
        }
        // Entities of the same owner as the protected one, or the protected entity itself, do not
        // count.
        return !level.getEntities(
                EntityTypeTest.forClass(LivingEntity.class),
                protectedEntity.getBoundingBox().inflate(8.0),
                entity -> entity != protectedEntity
                        && hasActiveLegendary(entity, Traits.MIRACLE_DENIAL.id(), protectedEntity)
                        && !sameOwnerOrSelf(entity, protectedEntity)
        ).isEmpty();
    }

    private static boolean anchored(LivingEntity entity) {
        return hasTrait(entity, Traits.TITAN_BLOOD.id()) || hasTrait(entity, Traits.SOUL_ANCHOR.id());
    }

    /**
     * Counts living entities within radius that are not owned by this entity's owner; entities
     * without an owner always get 0.
     */
    private static int nearbyEnemyCount(LivingEntity entity, double radius) {
        Optional<UUID> owner = PetData.ownerOf(entity);
        if (owner.isEmpty()) {
            return 0;
        }
        return entity.level().getEntities(
                EntityTypeTest.forClass(LivingEntity.class),
                entity.getBoundingBox().inflate(radius),
                target -> target != entity && target.isAlive() && !PetData.hasOwner(target, owner.get())
        ).size();
    }

    /**
     * Returns the hit count on target. It starts at 1 when the stored target differs, because the
     * counter is reset to 0 first. Example: hits on A count 1, 2, 3; one hit on B resets and gives
     * 1.
     */
    private static int nextTargetCounter(LivingEntity entity, String targetKey, String countKey, UUID target) {
        if (!isStoredUuid(entity, targetKey, target)) {
            entity.getPersistentData().putUUID(targetKey, target);
            entity.getPersistentData().putInt(countKey, 0);
        }
        int hits = entity.getPersistentData().getInt(countKey) + 1;
        entity.getPersistentData().putInt(countKey, hits);
        return hits;
    }

    /**
     * A missing key counts as no match rather than an error.
     */
    private static boolean isStoredUuid(LivingEntity entity, String key, UUID expected) {
        return entity.getPersistentData().hasUUID(key) && entity.getPersistentData().getUUID(key).equals(expected);
    }

    /**
     * Rank as the ordinal of the MobDex rank, and 0 when no entry exists.
     */
    private static int rankValue(LivingEntity entity) {
        MobDexEntry entry = mobDexEntryFor(entity);
        return entry == null ? 0 : entry.rank().ordinal();
    }

    /**
     * Once per attacker, sends a pet victim back into its owner's crystal. Anchored victims,
     * suppressed attackers, non-pet victims and offline owners are ruled out.
     */
    private static boolean tryBanish(LivingIncomingDamageEvent event, LivingEntity attacker, LivingEntity victim) {
        if (!hasTrait(attacker, Traits.BANISH.id())
                || attacker.getPersistentData().getBoolean(BANISH_USED)
                || !PetData.isPet(victim)
                || anchored(victim)
                || legendarySuppressed(attacker, victim)
                || !(victim.level() instanceof ServerLevel level)) {
            return false;
        }
        // At or below 35% health it always goes ahead; above that only on a roll of 0.20 or less.
        if (victim.getHealth() > victim.getMaxHealth() * 0.35F && attacker.getRandom().nextFloat() > 0.20F) {
            return false;
        }
        Optional<UUID> owner = PetData.ownerOf(victim);
        if (owner.isEmpty()) {
            return false;
        }
        ServerPlayer ownerPlayer = level.getServer().getPlayerList().getPlayer(owner.get());
        if (ownerPlayer == null) {
            return false;
        }
        // Succeeds only if the owner carries the bound crystal. Only then is the one-use flag set,
        // the pet discarded and the hit cancelled.
        for (int slot = 0; slot < ownerPlayer.getInventory().getContainerSize(); slot++) {
            ItemStack stack = ownerPlayer.getInventory().getItem(slot);
            if (CaptureCrystalItem.isBoundToActivePet(stack, victim.getUUID())) {
                ownerPlayer.getInventory().setItem(slot, CaptureCrystalItem.returnActivePetToCrystal(stack, victim, ownerPlayer));
                attacker.getPersistentData().putBoolean(BANISH_USED, true);
                victim.discard();
                event.setCanceled(true);
                triggerSoulTax(attacker, victim);
                return true;
            }
        }
        return false;
    }

    /**
     * Heals the actor by 1 and deals 1 magic damage to the target, when the actor or any entity
     * within 8 blocks, on either side, holds SOUL_TAX.
     */
    private static void triggerSoulTax(LivingEntity actor, LivingEntity target) {
        if (hasTrait(actor, Traits.SOUL_TAX.id()) || nearbySoulTaxer(actor)) {
            actor.heal(1.0F);
            // Magic damage has no causing entity, so this hurt takes the no-attacker path of the
            // damage handler and cannot trigger Soul Tax again.
            if (target != null && target.isAlive() && !target.isInvulnerable()) {
                target.hurt(actor.damageSources().magic(), 1.0F);
            }
        }
    }

    /**
     * True when any other entity within 8 blocks holds SOUL_TAX.
     */
    private static boolean nearbySoulTaxer(LivingEntity entity) {
        if (!(entity.level() instanceof ServerLevel level)) {
            return false;
        }
        return !level.getEntities(
                EntityTypeTest.forClass(LivingEntity.class),
                entity.getBoundingBox().inflate(8.0),
                other -> other != entity && hasTrait(other, Traits.SOUL_TAX.id())
        ).isEmpty();
    }

    /**
     * Each kill by a pet with BLOOD_OATH adds 1 strength point, and on a 35% roll 1 health point;
     * both are capped at 50.
     */
    private static void applyBloodOathKill(LivingEntity killer, LivingEntity dead) {
        if (!hasTrait(killer, Traits.BLOOD_OATH.id()) || !PetData.isPet(killer)) {
            return;
        }
        killer.getPersistentData().putInt("BrameNexStrPts",
                Math.min(50, killer.getPersistentData().getInt("BrameNexStrPts") + 1));
        if (dead.getRandom().nextFloat() < 0.35F) {
            killer.getPersistentData().putInt("BrameNexHpPts",
                    Math.min(50, killer.getPersistentData().getInt("BrameNexHpPts") + 1));
        }
    }

    /**
     * Every non-owned, non-anchored mob within 10 blocks loses its target, is slowed at level II
     * and is sent 6 blocks straight away from the caster.
     */
    private static void scareNearbyMobs(Mob caster, ServerLevel level) {
        Optional<UUID> owner = PetData.ownerOf(caster);
        if (owner.isEmpty()) {
            return;
        }
        for (Mob mob : level.getEntities(EntityTypeTest.forClass(Mob.class),
                caster.getBoundingBox().inflate(10.0),
                candidate -> candidate != caster && !PetData.hasOwner(candidate, owner.get()) && !anchored(candidate))) {
            mob.setTarget(null);
            refreshEffect(mob, MobEffects.MOVEMENT_SLOWDOWN, 50, 1, 15);
            // Mobs less than 0.1 blocks from the caster have no usable direction and are not
            // moved.
            Vec3 away = mob.position().subtract(caster.position());
            if (away.lengthSqr() > 0.01) {
                mob.getNavigation().moveTo(mob.getX() + away.normalize().x * 6.0,
                        mob.getY(), mob.getZ() + away.normalize().z * 6.0, 1.25);
            }
        }
    }

    /**
     * Points every non-owned monster within 14 blocks at the caster's current target.
     */
    private static void commandNearbyHostiles(Mob caster, ServerLevel level) {
        LivingEntity target = caster.getTarget();
        if (target == null || !target.isAlive()) {
            return;
        }
        Optional<UUID> owner = PetData.ownerOf(caster);
        if (owner.isEmpty()) {
            return;
        }
        for (Monster mob : level.getEntities(EntityTypeTest.forClass(Monster.class),
                caster.getBoundingBox().inflate(14.0),
                candidate -> candidate != caster && candidate != target && !PetData.hasOwner(candidate, owner.get()))) {
            if (mob.getTarget() != target) {
                mob.setTarget(target);
            }
        }
    }

    /**
     * Once per pet, points one non-owned monster within 10 blocks, the first in the query's list,
     * at the caster's target.
     */
    private static void possessNearbyHostile(Mob caster, ServerLevel level) {
        LivingEntity target = caster.getTarget();
        if (target == null || !target.isAlive() || caster.getPersistentData().getBoolean(POSSESSION_USED)) {
            return;
        }
        Optional<UUID> owner = PetData.ownerOf(caster);
        if (owner.isEmpty()) {
            return;
        }
        List<? extends Monster> possible = level.getEntities(EntityTypeTest.forClass(Monster.class),
                caster.getBoundingBox().inflate(10.0),
                candidate -> candidate != caster && candidate != target && !PetData.hasOwner(candidate, owner.get()));
        // The one-use flag is only set when a monster was actually turned.
        if (!possible.isEmpty()) {
            possible.get(0).setTarget(target);
            caster.getPersistentData().putBoolean(POSSESSION_USED, true);
        }
    }

    /**
     * Slows every non-owned, non-anchored living entity within 6 blocks at level II.
     */
    private static void slowNearbyEnemies(Mob caster, ServerLevel level) {
        Optional<UUID> owner = PetData.ownerOf(caster);
        if (owner.isEmpty()) {
            return;
        }
        for (LivingEntity enemy : level.getEntities(EntityTypeTest.forClass(LivingEntity.class),
                caster.getBoundingBox().inflate(6.0),
                candidate -> candidate != caster && candidate.isAlive()
                        && !PetData.hasOwner(candidate, owner.get()) && !anchored(candidate))) {
            refreshEffect(enemy, MobEffects.MOVEMENT_SLOWDOWN, 50, 1, 15);
        }
    }

    /**
     * Marks set by this caster go off on entities within 32 blocks once their expiry has passed,
     * dealing 25% of max health and at least 6. They are only checked when the caster's aura scan
     * runs, so a mark can go off after its expiry time.
     */
    private static void tickDoomMarks(Mob caster, ServerLevel level) {
        List<? extends LivingEntity> marked = level.getEntities(
                EntityTypeTest.forClass(LivingEntity.class),
                caster.getBoundingBox().inflate(32.0),
                target -> target.isAlive()
                        && target.getPersistentData().hasUUID(DOOM_TARGET)
                        && target.getPersistentData().getUUID(DOOM_TARGET).equals(caster.getUUID())
                        && target.getPersistentData().getLong(DOOM_UNTIL) <= level.getGameTime()
        );
        // The mark is removed before the damage, so each mark goes off once.
        for (LivingEntity target : marked) {
            target.getPersistentData().remove(DOOM_TARGET);
            target.getPersistentData().remove(DOOM_UNTIL);
            target.hurt(caster.damageSources().magic(), Math.max(6.0F, target.getMaxHealth() * 0.25F));
        }
    }

    /**
     * True for the same entity, or two entities with the same owner; entities without an owner
     * never match anyone else.
     */
    private static boolean sameOwnerOrSelf(LivingEntity first, LivingEntity second) {
        if (first == second) {
            return true;
        }
        Optional<UUID> firstOwner = PetData.ownerOf(first);
        Optional<UUID> secondOwner = PetData.ownerOf(second);
        return firstOwner.isPresent() && secondOwner.isPresent() && firstOwner.get().equals(secondOwner.get());
    }

    /**
     * Direct hit damage for pets without usable attacks: MobDex base strength (1 when unknown)
     * with stored STR points and nature, multiplied by the attunement STR multiplier.
     */
    private static float fallbackDamage(LivingEntity pet) {
        MobDexEntry entry = mobDexEntryFor(pet);
        Nature nature = natureOf(pet);
        int str = pet.getPersistentData().getInt("BrameNexStrPts");
        float base = entry == null ? 1.0F : entry.baseStrength();
        return PetStats.computeStrength(base, str, nature) * AttunementBehaviors.statMultiplier(pet, Nature.Stat.STR);
    }

    /**
     * Element matchup multiplier from TypeMatchup, with domain overrides; 1.0 when either side has
     * no MobDex entry.
     */
    private static float typeEffectiveness(LivingEntity attacker, LivingEntity victim) {
        MobDexEntry attackerEntry = mobDexEntryFor(attacker);
        MobDexEntry victimEntry = mobDexEntryFor(victim);
        if (attackerEntry == null || victimEntry == null) {
            return 1.0F;
        }

        float effectiveness = TypeMatchup.effectiveness(attackerEntry.elements(), victimEntry.elements());
        // ECLIPSE counts when either side holds it actively or a hostile holder stands within 10
        // blocks of either side.
        boolean eclipse = hasActiveLegendary(attacker, Traits.ECLIPSE.id(), victim)
                || hasActiveLegendary(victim, Traits.ECLIPSE.id(), attacker)
                || nearbyEnemyDomain(attacker, Traits.ECLIPSE.id())
                || nearbyEnemyDomain(victim, Traits.ECLIPSE.id());
        // Under ECLIPSE, super-effective hits become 0.5 and resisted ones 2.0; neutral stays.
        // Example: 2.0 becomes 0.5, and a friendly King's Domain near the attacker then lifts it
        // back to 1.0.
        if (eclipse) {
            if (effectiveness > 1.05F) {
                effectiveness = 0.5F;
            } else if (effectiveness < 0.95F) {
                effectiveness = 2.0F;
            }
        }

        // KINGS_DOMAIN rules are applied after ECLIPSE, so they get the last word.
        if (hasFriendlyDomain(attacker, Traits.KINGS_DOMAIN.id()) && effectiveness < 1.0F) {
            effectiveness = 1.0F;
        }
        if (hasFriendlyDomain(victim, Traits.KINGS_DOMAIN.id()) && effectiveness > 1.0F) {
            effectiveness = 1.0F;
        }
        // A hostile King's Domain near the victim also lifts resisted hits to neutral.
        if (nearbyEnemyDomain(victim, Traits.KINGS_DOMAIN.id()) && effectiveness < 1.0F) {
            effectiveness = 1.0F;
        }
        return effectiveness;
    }

    /**
     * True if the actor holds the trait without an ANTI_LEGEND check, or an active holder with the
     * same owner is within 10 blocks.
     */
    private static boolean hasFriendlyDomain(LivingEntity actor, String traitId) {
        if (hasActiveLegendary(actor, traitId, null)) {
            return true;
        }
        Optional<UUID> owner = PetData.ownerOf(actor);
        if (owner.isEmpty() || !(actor.level() instanceof ServerLevel level)) {
            return false;
        }
        return !level.getEntities(EntityTypeTest.forClass(LivingEntity.class),
                actor.getBoundingBox().inflate(10.0),
                other -> other != actor
                        && PetData.hasOwner(other, owner.get())
                        && hasActiveLegendary(other, traitId, actor)).isEmpty();
    }

    /**
     * True if an active holder not owned by the actor's owner is within 10 blocks; entities
     * without an owner always get false.
     */
    private static boolean nearbyEnemyDomain(LivingEntity actor, String traitId) {
        Optional<UUID> owner = PetData.ownerOf(actor);
        if (owner.isEmpty() || !(actor.level() instanceof ServerLevel level)) {
            return false;
        }
        return !level.getEntities(EntityTypeTest.forClass(LivingEntity.class),
                actor.getBoundingBox().inflate(10.0),
                other -> other != actor
                        && !PetData.hasOwner(other, owner.get())
                        && hasActiveLegendary(other, traitId, actor)).isEmpty();
    }

    /**
     * MobDex entry for an entity. A stored entity type id takes precedence over the live type, and
     * the live type is used when that id is blank or cannot be parsed; unknown ids fall back to an
     * inferred entry.
     */
    private static MobDexEntry mobDexEntryFor(LivingEntity entity) {
        ResourceLocation id = null;
        String stored = entity.getPersistentData().getString("BrameNexEntityType");
        if (!stored.isBlank()) {
            id = ResourceLocation.tryParse(stored);
        }
        if (id == null) {
            id = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        }

        // The inferred entry may itself be null; callers treat null as unknown.
        MobDexEntry entry = MobDexData.get(id);
        return entry == null ? MobDexData.inferredEntry(entity) : entry;
    }

    /**
     * Nature from its stored display name.
     */
    private static Nature natureOf(Entity entity) {
        return Nature.byDisplayName(entity.getPersistentData().getString("BrameNexNature"));
    }

    /**
     * Hits up to min(5, 1 + points / 3) other enemies within 3 + 0.45 blocks per point of the
     * victim, for a share of the amount. Example: 6 points on a 10-damage hit reaches 5.7 blocks,
     * hits 3 enemies, and deals 10 * 0.41 = 4.1 to each.
     */
    private static void chainDamage(LivingEntity attacker, LivingEntity primaryTarget, float amount, int points) {
        Optional<UUID> owner = PetData.ownerOf(attacker);
        if (owner.isEmpty()) {
            return;
        }

        // The radius is capped at 8 blocks and the share of the amount at 60%, with each chained
        // hit at least 1.
        double radius = Math.min(8.0, 3.0 + points * 0.45);
        int maxTargets = Math.min(5, 1 + points / 3);
        float chainAmount = Math.max(1.0F, amount * Math.min(0.60F, 0.20F + points * 0.035F));
        List<? extends LivingEntity> targets = primaryTarget.level().getEntities(
                EntityTypeTest.forClass(LivingEntity.class),
                primaryTarget.getBoundingBox().inflate(radius),
                candidate -> candidate != primaryTarget
                        && candidate != attacker
                        && candidate.isAlive()
                        && !candidate.getUUID().equals(owner.get())
                        && !PetData.hasOwner(candidate, owner.get())
        );
        int hit = 0;
        for (LivingEntity target : targets) {
            // The first maxTargets entities in the query's order are hit, not the nearest.
            if (hit++ >= maxTargets) {
                break;
            }
            target.hurt(attacker.damageSources().mobAttack(attacker), chainAmount);
        }
    }

    /**
     * Pulls non-owned, non-anchored enemies near the victim toward it horizontally, with a small
     * lift.
     */
    private static void pullNearbyEnemies(LivingEntity attacker, LivingEntity target, int points) {
        Optional<UUID> owner = PetData.ownerOf(attacker);
        if (owner.isEmpty()) {
            return;
        }

        double radius = Math.min(9.0, 3.5 + points * 0.5);
        double strength = Math.min(0.22, 0.05 + points * 0.015);
        List<? extends LivingEntity> targets = target.level().getEntities(
                EntityTypeTest.forClass(LivingEntity.class),
                target.getBoundingBox().inflate(radius),
                candidate -> candidate != target
                        && candidate != attacker
                        && candidate.isAlive()
                        && !candidate.getUUID().equals(owner.get())
                        && !PetData.hasOwner(candidate, owner.get())
        );
        for (LivingEntity enemy : targets) {
            if (anchored(enemy)) {
                continue;
            }
            // The push scales with the horizontal offset, so distant enemies are pulled harder.
            double dx = target.getX() - enemy.getX();
            double dz = target.getZ() - enemy.getZ();
            // Strength is 0.05 + 0.015 per point, capped at 0.22; the upward part uses the same
            // capped value.
            enemy.push(dx * strength, Math.min(0.20, strength), dz * strength);
        }
    }

    /**
     * Spawns a floating invisible armor stand over the victim that shows the amount, coloured by
     * effectiveness, and registers it for aging.
     */
    private static void showDamageNumber(LivingEntity victim, float inflictedDamage, float effectiveness) {
        // Nothing is spawned while 80 markers are alive.
        if (!(victim.level() instanceof ServerLevel level) || DAMAGE_NUMBERS.size() >= MAX_DAMAGE_NUMBERS) {
            return;
        }

        // Per victim, markers come at least 8 ticks apart; hits in between show nothing.
        long now = level.getGameTime();
        Long nextAllowed = DAMAGE_NUMBER_NEXT_TICK.get(victim.getUUID());
        if (nextAllowed != null && now < nextAllowed) {
            return;
        }
        DAMAGE_NUMBER_NEXT_TICK.put(victim.getUUID(), now + DAMAGE_NUMBER_MIN_GAP_TICKS);
        // Past 320 entries, expired gap entries are dropped so the map cannot grow forever.
        if (DAMAGE_NUMBER_NEXT_TICK.size() > 320) {
            DAMAGE_NUMBER_NEXT_TICK.entrySet().removeIf(entry -> entry.getValue() <= now);
        }

        // Red above 1.05 effectiveness, blue below 0.95, white in between.
        ChatFormatting color = effectiveness > 1.05F
                ? ChatFormatting.RED
                : effectiveness < 0.95F ? ChatFormatting.BLUE : ChatFormatting.WHITE;
        // Placed 0.35 blocks above the victim's head.
        ArmorStand marker = new ArmorStand(
                level,
                victim.getX(),
                victim.getY() + victim.getBbHeight() + 0.35,
                victim.getZ()
        );
        marker.setNoGravity(true);
        marker.setInvulnerable(true);
        marker.setSilent(true);
        marker.getPersistentData().putBoolean(DAMAGE_NUMBER_MARKER, true);

        // Marker, base plate and invisibility flags are applied through save data.
        CompoundTag markerTag = new CompoundTag();
        markerTag.putBoolean("Invisible", true);
        markerTag.putBoolean("NoBasePlate", true);
        markerTag.putBoolean("Marker", true);
        marker.readAdditionalSaveData(markerTag);

        marker.setCustomName(Component.literal(formatDamage(inflictedDamage)).withStyle(color));
        marker.setCustomNameVisible(true);
        level.addFreshEntity(marker);
        // Without this entry tickDamageNumbers would never age or discard the marker.
        DAMAGE_NUMBERS.put(marker.getUUID(), new DamageNumber(level.dimension(), DAMAGE_NUMBER_LIFETIME_TICKS));
    }

    /**
     * Amounts within 0.05 of a whole number print as integers, others with one decimal;
     * Locale.ROOT keeps a dot as separator. Example: 4.97 prints 5, and 4.3 prints 4.3.
     */
    private static String formatDamage(float amount) {
        return Math.abs(amount - Math.round(amount)) < 0.05F
                ? Integer.toString(Math.round(amount))
                : String.format(Locale.ROOT, "%.1f", amount);
    }

    /**
     * Ages every marker by one tick and lifts it 0.03 blocks. Markers whose entity can no longer
     * be found are removed from tracking; expired ones are discarded as well.
     */
    private static void tickDamageNumbers(MinecraftServer server) {
        if (DAMAGE_NUMBERS.isEmpty()) {
            return;
        }

        var iterator = DAMAGE_NUMBERS.entrySet().iterator();
        while (iterator.hasNext()) {
            var entry = iterator.next();
            ServerLevel level = server.getLevel(entry.getValue().level());
            Entity entity = level == null ? null : level.getEntity(entry.getKey());
            // 30 starting ticks give 29 lifts, about 0.87 blocks, before removal.
            int remaining = entry.getValue().ticks() - 1;
            if (entity == null || remaining <= 0) {
                if (entity != null) {
                    entity.discard();
                }
                iterator.remove();
                continue;
            }
            // The record is replaced with the new count, since records cannot be changed.
            entity.setPos(entity.getX(), entity.getY() + 0.03, entity.getZ());
            entry.setValue(new DamageNumber(entry.getValue().level(), remaining));
        }
    }

    /**
     * True for pets of daylight-burning types that are not in lava, during the day, with open sky
     * above their feet or their eyes.
     */
    private static boolean shouldSuppressSunFire(LivingEntity entity) {
        if (!PetData.isPet(entity) || !isDaylightBurningType(entity) || entity.isInLava()) {
            return false;
        }
        if (!(entity.level() instanceof ServerLevel level) || !level.isDay()) {
            return false;
        }
        // The eye block is checked too, so a pet standing under a slab-like cover but with its
        // head exposed still counts.
        return level.canSeeSky(entity.blockPosition())
                || level.canSeeSky(BlockPos.containing(entity.getX(), entity.getEyeY(), entity.getZ()));
    }

    /**
     * Zombies, skeletons and phantoms, including subclasses, and any entity type whose registry id
     * contains wraith.
     */
    private static boolean isDaylightBurningType(LivingEntity entity) {
        if (entity instanceof Zombie || entity instanceof AbstractSkeleton || entity instanceof Phantom) {
            return true;
        }
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        // A missing key becomes an empty string so the contains check still works.
        String typeId = id == null ? "" : id.toString();
        return typeId.contains("wraith");
    }

    /**
     * True when the pet's owner is online in the same level within range blocks.
     */
    private static boolean ownerNear(LivingEntity pet, double range) {
        Optional<UUID> owner = PetData.ownerOf(pet);
        if (owner.isEmpty() || !(pet.level() instanceof ServerLevel level)) {
            return false;
        }
        ServerPlayer player = level.getServer().getPlayerList().getPlayer(owner.get());
        return player != null && player.level() == pet.level() && player.distanceToSqr(pet) <= range * range;
    }
}
