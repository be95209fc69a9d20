/*
 * Server-side event handlers that drive pet progression. On first login a player is either
 * prompted for a starter or given the starter kit. When an owned pet kills something, experience
 * goes onto the capture crystal with the matching crystal_id. A per-player tick schedule heals
 * stored pets, refreshes crystals from pets in the world, records mod items and nearby mobs as
 * discovered, and promotes the trainer rank. Progress lives in the PLAYER_MOBDEX attachment, which
 * each path reads, mutates and writes back with setData only on change. Crystal state lives in the
 * CUSTOM_DATA tag of inventory stacks. A player's death sends every pet they own back into its
 * bound crystal.
 */
package com.bramenex.bramenex;

import com.bramenex.bramenex.data.CaptureDifficultySavedData;
import com.bramenex.bramenex.data.ItemDexCatalog;
import com.bramenex.bramenex.data.MobDexData;
import com.bramenex.bramenex.data.MobDexEntry;
import com.bramenex.bramenex.data.PetStats;
import com.bramenex.bramenex.data.PlayerMobDexData;
import com.bramenex.bramenex.data.TrainerRank;
import com.bramenex.bramenex.data.Traits;
import com.bramenex.bramenex.item.CaptureCrystalItem;
import com.bramenex.bramenex.registry.ModAttachments;
import com.bramenex.bramenex.registry.ModItems;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public final class PlayerEvents {
    /**
     * Intervals are counted in player ticks, so at the game's usual 20 ticks per second, discovery
     * and healing run every 5 seconds and the crystal refresh every 2 seconds.
     */
    private static final int DISCOVERY_INTERVAL_TICKS = 100;
    private static final int ACTIVE_CRYSTAL_REFRESH_INTERVAL_TICKS = 40;
    /**
     * Caps how many undiscovered mobs get a line-of-sight raycast in one scan; any beyond the cap
     * wait for a later scan.
     */
    private static final int MAX_DISCOVERY_LINE_OF_SIGHT_CHECKS = 6;
    /**
     * Radius in blocks added on every side of the player's bounding box, so the search box spans
     * roughly 48 blocks plus the player's own size.
     */
    private static final double DISCOVERY_RANGE = 24.0D;
    private static final int STORED_HEAL_INTERVAL_TICKS = 100;

    @SubscribeEvent
    public void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        PlayerMobDexData data = player.getData(ModAttachments.PLAYER_MOBDEX);
        // No kit is given before a starter is chosen; handleSubmit grants it alongside the starter
        // crystal, and the starterKitGiven flag stops whichever path runs second from giving a
        // second kit.
        if (!data.starterSelected()) {
            StarterActions.promptIfNeeded(player);
            return;
        }

        if (!data.starterKitGiven()) {
            giveOrDrop(player, new ItemStack(ModItems.MOBDEX.get()));
            giveOrDrop(player, StarterKit.emptyCrystals(player.getRandom()));
            giveOrDrop(player, new ItemStack(ModItems.CHALLENGE_TICKET.get()));
            giveOrDrop(player, new ItemStack(ModItems.GUIDE_BOOK.get()));
            // The flag is set on the attachment object and then written back with setData, so the
            // kit is not handed out again on the next login.
            data.markStarterKitGiven();
            player.setData(ModAttachments.PLAYER_MOBDEX, data);
            player.displayClientMessage(Component.translatable("message.bramenex.starter_kit")
                    .withStyle(ChatFormatting.AQUA), false);
        }
    }

    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        LivingEntity victim = event.getEntity();

        // A dying player only triggers the pet recall; none of the experience logic below applies.
        if (victim instanceof ServerPlayer player) {
            recallActivePetsOnDeath(player);
            return;
        }

        // Killing a pet awards no experience to anyone.
        if (PetData.isPet(victim)) {
            return;
        }

        // Experience is awarded only when the credited killer is a living entity that PetData
        // reports as owned.
        if (!(event.getSource().getEntity() instanceof LivingEntity attackingLiving)) {
            return;
        }

        Optional<UUID> ownerId = PetData.ownerOf(attackingLiving);
        if (ownerId.isEmpty() || !(victim.level() instanceof ServerLevel level)) {
            return;
        }

        // The owner must be online; a pet of an offline owner earns nothing for this kill.
        ServerPlayer owner = level.getServer().getPlayerList().getPlayer(ownerId.get());
        if (owner == null) {
            return;
        }

        Optional<UUID> crystalId = PetData.crystalIdOf(attackingLiving);
        if (crystalId.isEmpty()) {
            return;
        }

        // Base experience is 2.2 per point of the victim's max health, with a floor of 12: a
        // 20-health victim gives round(44.0) = 44, and a 4-health victim gives 8.8 → 9, which is
        // raised to 12.
        int xpGain = Math.max(12, Math.round(victim.getMaxHealth() * 2.2F));
        if (TraitBehaviors.hasTrait(attackingLiving, Traits.QUICK_LEARNER)) {
            int pts = CaptureCrystalItem.traitPointsOnEntity(attackingLiving, Traits.QUICK_LEARNER);
            // The multiplier is 1.08 + 0.045 per trait point, capped at 2.0, which is reached from
            // 21 points. With 4 points it is 1.26, so 44 becomes round(55.44) = 55.
            xpGain = Math.round(xpGain * Math.min(2.0F, 1.08F + pts * 0.045F));
        }
        if (TraitBehaviors.hasTrait(attackingLiving, Traits.SOUL_NIBBLE)) {
            int pts = CaptureCrystalItem.traitPointsOnEntity(attackingLiving, Traits.SOUL_NIBBLE);
            // Adds 2 plus the trait points (never less than 2) after the multiplier, so this bonus
            // is not multiplied; 3 points add 5.
            xpGain += Math.max(2, 2 + pts);
        }
        awardXp(owner, crystalId.get(), xpGain, attackingLiving.getDisplayName().getString());
    }

    @SubscribeEvent
    public void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // Each job runs on its own offset within its interval, so jobs for one player land on
        // different ticks: heal and rank at 0, item scan at 25, mob scan at 50 (all every 100),
        // and crystal refresh at 10 every 40.
        if (isScheduledTick(player, STORED_HEAL_INTERVAL_TICKS, 0)) {
            healStoredPets(player);
            checkTrainerRankProgress(player);
        }
        if (isScheduledTick(player, DISCOVERY_INTERVAL_TICKS, 25)) {
            scanInventoryForItemDiscovery(player);
        }
        if (isScheduledTick(player, ACTIVE_CRYSTAL_REFRESH_INTERVAL_TICKS, 10)
                && player.level() instanceof ServerLevel level) {
            refreshActivePetCrystals(player, level);
        }
        // The rest of this method is the mob discovery scan.
        if (!isScheduledTick(player, DISCOVERY_INTERVAL_TICKS, 50)) {
            return;
        }

        PlayerMobDexData data = player.getData(ModAttachments.PLAYER_MOBDEX);
        boolean changed = false;
        AABB search = player.getBoundingBox().inflate(DISCOVERY_RANGE);
        // Only living Mob instances are collected; players and other non-mob entities never count
        // toward discovery.
        List<Mob> nearby = player.level().getEntities(EntityTypeTest.forClass(Mob.class), search, mob -> mob.isAlive());
        int sightChecks = 0;
        for (Mob entity : nearby) {
            ResourceLocation entityId = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
            // Known or non-discoverable types are skipped before the counter, so they never use up
            // a sight check.
            if (!MobDexData.isDiscoverableEntityId(entityId) || data.hasDiscovered(entityId)) {
                continue;
            }
            // The counter goes up before the raycast, so mobs that turn out to be hidden still use
            // a check; the seventh undiscovered candidate ends the scan.
            sightChecks++;
            if (sightChecks > MAX_DISCOVERY_LINE_OF_SIGHT_CHECKS) {
                break;
            }
            // Once one mob of a type is discovered, hasDiscovered makes later mobs of the same
            // type skip at the check above. Only a true result from discover shows the message and
            // marks the attachment for saving.
            if (player.hasLineOfSight(entity) && data.discover(entityId)) {
                changed = true;
                player.displayClientMessage(Component.translatable(
                        "message.bramenex.mob_discovered", entity.getDisplayName())
                        .withStyle(ChatFormatting.AQUA), true);
            }
        }

        if (changed) {
            player.setData(ModAttachments.PLAYER_MOBDEX, data);
        }
    }

    private static boolean isScheduledTick(ServerPlayer player, int interval, int offset) {
        // Derives a fixed per-player phase from the UUID hash; floorMod keeps it in [0, interval)
        // even for a negative hash. With interval 100 and hash -7 the phase is 93, so with offset
        // 25 the job fires whenever tickCount mod 100 is 18.
        int playerPhase = Math.floorMod(player.getUUID().hashCode(), interval);
        // floorMod is needed again because tickCount minus phase and offset is negative during a
        // player's first ticks.
        return Math.floorMod(player.tickCount - playerPhase - offset, interval) == 0;
    }

    /**
     * Looks for the first full or empty crystal in the inventory whose crystal_id equals the pet's
     * id, applies the experience and returns. If no inventory crystal carries the id, nothing is
     * awarded.
     */
    public static void awardXp(ServerPlayer owner, UUID crystalId, int xpGain, String petName) {
        for (int slot = 0; slot < owner.getInventory().getContainerSize(); slot++) {
            ItemStack stack = owner.getInventory().getItem(slot);
            if (!stack.is(ModItems.FULL_CAPTURE_CRYSTAL.get()) && !stack.is(ModItems.EMPTY_CAPTURE_CRYSTAL.get())) {
                continue;
            }

            // Edits go to a copied tag and are stored back onto the stack further down with
            // stack.set.
            CompoundTag data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
            CaptureCrystalItem.normalizeTraitData(data);
            if (!data.hasUUID("crystal_id") || !data.getUUID("crystal_id").equals(crystalId)) {
                continue;
            }

            ResourceLocation entityType = ResourceLocation.tryParse(data.getString("entity_type"));
            boolean isStarter = data.getBoolean("starter");
            int levelCap = PetStats.levelCapFor(entityType, isStarter);
            // Missing or negative stored values are clamped: level to at least 1, xp and unspent
            // points to at least 0.
            int level = Math.max(1, data.getInt("level"));
            int xp = Math.max(0, data.getInt("xp")) + xpGain;
            int unspent = Math.max(0, data.getInt("unspent"));
            int levelsGained = 0;

            // One award can cross several levels. Each level costs xpToNextLevel for the current
            // level, leftover experience carries over, and each level adds one unspent point. For
            // example, xp 60 with costs of 40 then 45 gives one level and 20 xp left.
            while (level < levelCap) {
                int needed = PetStats.xpToNextLevel(level, entityType);
                if (xp < needed) break;
                xp -= needed;
                level++;
                unspent++;
                levelsGained++;
            }
            // At the cap, experience is zeroed so none is banked beyond it.
            if (level >= levelCap) {
                xp = 0;
            }

            data.putInt("level", level);
            data.putInt("xp", xp);
            data.putInt("unspent", unspent);

            if (levelsGained > 0) {
                // Milestone choices are added to the tag before applyAutoSettings works on that
                // same tag; the live pet is synced only when applyAutoSettings returns true.
                handleTraitMilestones(data, level, levelsGained, owner);

                PlayerMobDexData settings = owner.getData(ModAttachments.PLAYER_MOBDEX);
                if (LevelUpActions.applyAutoSettings(owner, data, settings)) {
                    CaptureCrystalItem.syncActivePetFromData(owner, data);
                }

                owner.displayClientMessage(Component.translatable("message.bramenex.level_up", petName, level)
                        .withStyle(ChatFormatting.GOLD), true);
            }

            // The edited copy replaces the stack's data in its inventory slot.
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
            // Every rank rule below needs at least one crystal at level 10 or above, so lower
            // levels skip the check.
            if (level >= 10) {
                checkTrainerRankProgress(owner);
            }
            if (levelsGained > 0) {
                // Runs after the updated data has been stored on the stack.
                LevelUpActions.openIfNeeded(owner, data);
            }
            return;
        }
    }

    private static void handleTraitMilestones(CompoundTag data, int newLevel, int levelsGained, ServerPlayer owner) {
        // Checks each level crossed in this award, so a multi-level jump does not skip a
        // milestone; newLevel 12 with 3 levels gained checks 10, 11 and 12.
        for (int level = newLevel - levelsGained + 1; level <= newLevel; level++) {
            if (Traits.isMilestoneLevel(level)) {
                LevelUpActions.addMilestoneChoices(data, owner.getRandom());
            }
        }
    }

    private static void giveOrDrop(Player player, ItemStack stack) {
        // If the stack does not fit in the inventory, what is left of it is dropped in the world
        // at the player.
        if (!player.getInventory().add(stack)) {
            player.drop(stack, false);
        }
    }

    private static void healStoredPets(ServerPlayer player) {
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            // Every slot is passed through, including empty and non-crystal stacks, which
            // healStoredPet is left to ignore.
            CaptureCrystalItem.healStoredPet(player.getInventory().getItem(slot));
        }
    }

    private static void refreshActivePetCrystals(ServerPlayer player, ServerLevel level) {
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            CaptureCrystalItem.refreshCrystalFromActivePet(player.getInventory().getItem(slot), level);
        }
    }

    /**
     * Catches mod items that reach the inventory by any route, not only ground pickups, which
     * onItemPickup handles.
     */
    private static void scanInventoryForItemDiscovery(ServerPlayer player) {
        PlayerMobDexData data = player.getData(ModAttachments.PLAYER_MOBDEX);
        boolean changed = false;
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            if (!stack.isEmpty()) {
                ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
                if (id != null && ItemDexCatalog.isModItem(id) && data.discoverItem(id)) {
                    changed = true;
                }
            }
        }
        if (changed) {
            player.setData(ModAttachments.PLAYER_MOBDEX, data);
        }
    }

    @SubscribeEvent
    public void onItemPickup(ItemEntityPickupEvent.Post event) {
        if (!(event.getPlayer() instanceof ServerPlayer player)) {
            return;
        }
        // The original stack is read because the picked-up entity's stack may already be reduced
        // by the pickup.
        ItemStack stack = event.getOriginalStack();
        if (stack.isEmpty()) {
            return;
        }
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (id == null || !ItemDexCatalog.isModItem(id)) {
            return;
        }
        PlayerMobDexData data = player.getData(ModAttachments.PLAYER_MOBDEX);
        if (data.discoverItem(id)) {
            player.setData(ModAttachments.PLAYER_MOBDEX, data);
        }
    }

    private static void checkTrainerRankProgress(ServerPlayer player) {
        // Difficulty scale 2 selects the stricter rule that needs a level-10 pet of the current
        // rank; any other value uses the level-threshold rule.
        int difficultyScale = CaptureDifficultySavedData.get(player.getServer()).getDifficultyScale();
        PlayerMobDexData playerData = player.getData(ModAttachments.PLAYER_MOBDEX);
        boolean changed = false;

        boolean advanced;
        // Repeats so one check can grant several promotions in a row; it stops at S or on the
        // first pass that does not advance.
        do {
            advanced = false;
            TrainerRank current = playerData.trainerRank();
            if (current == TrainerRank.S) break;

            boolean canAdvance = difficultyScale == 2
                    ? hasLevelTenPetOfRank(player, current)
                    : hasQualifyingPetForRankUp(player, current);
            // A promotion also needs advanceTrainerRank to return true.
            if (canAdvance && playerData.advanceTrainerRank()) {
                changed = true;
                advanced = true;
                player.displayClientMessage(Component.translatable(
                        "message.bramenex.trainer_rank_up",
                        playerData.trainerRank().displayName())
                        .withStyle(rankColor(playerData.trainerRank())), false);
            }
        } while (advanced);

        if (changed) {
            player.setData(ModAttachments.PLAYER_MOBDEX, playerData);
        }
    }

    private static boolean hasLevelTenPetOfRank(ServerPlayer player, TrainerRank rank) {
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            if (!stack.is(ModItems.FULL_CAPTURE_CRYSTAL.get()) && !stack.is(ModItems.EMPTY_CAPTURE_CRYSTAL.get())) {
                continue;
            }
            // Reads the tag without copying it; this method only reads from it.
            CompoundTag data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).getUnsafe();
            if (Math.max(1, data.getInt("level")) < 10) {
                continue;
            }
            ResourceLocation entityType = ResourceLocation.tryParse(data.getString("entity_type"));
            MobDexEntry entry = MobDexData.get(entityType);
            // A pet's rank comes from its MobDex entry when the species is known, otherwise from
            // the crystal's stored inferred_rank.
            TrainerRank petRank = entry != null
                    ? entry.rank()
                    : TrainerRank.byId(data.getString("inferred_rank"));
            if (petRank == rank) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasQualifyingPetForRankUp(ServerPlayer player, TrainerRank current) {
        // The next rank's ordinal n sets the bar: some crystal at level 10n or above, or a
        // combined count of whole tens of levels across crystals of at least n. For n = 2, one
        // level-20 pet passes, and so do pets at levels 14 and 11 (1 + 1).
        int targetRankOrdinal = current.ordinal() + 1;
        int maxLevel = 0;
        int totalMilestones = 0;
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            if (!stack.is(ModItems.FULL_CAPTURE_CRYSTAL.get()) && !stack.is(ModItems.EMPTY_CAPTURE_CRYSTAL.get())) {
                continue;
            }
            CompoundTag data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).getUnsafe();
            int lvl = Math.max(1, data.getInt("level"));
            if (lvl > maxLevel) maxLevel = lvl;
            // Integer division, so level 19 contributes 1 and level 9 contributes 0.
            totalMilestones += lvl / 10;
        }
        return maxLevel >= targetRankOrdinal * 10 || totalMilestones >= targetRankOrdinal;
    }

    private static ChatFormatting rankColor(TrainerRank rank) {
        return switch (rank) {
            case D -> ChatFormatting.GRAY;
            case C -> ChatFormatting.GREEN;
            case B -> ChatFormatting.AQUA;
            case A -> ChatFormatting.LIGHT_PURPLE;
            case S -> ChatFormatting.GOLD;
        };
    }

    private static void recallActivePetsOnDeath(ServerPlayer player) {
        UUID ownerId = player.getUUID();
        // Searches every loaded dimension, because pets may be away from the player's current
        // level.
        for (ServerLevel level : player.getServer().getAllLevels()) {
            for (LivingEntity pet : level.getEntities(EntityTypeTest.forClass(LivingEntity.class),
                    entity -> PetData.hasOwner(entity, ownerId))) {
                recallPetToInventoryCrystal(player, pet);
            }
        }
    }

    private static void recallPetToInventoryCrystal(ServerPlayer player, LivingEntity pet) {
        UUID petId = pet.getUUID();
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            // A pet is recalled into the first crystal bound to it; a pet with no bound crystal in
            // the inventory stays in the world.
            if (!CaptureCrystalItem.isBoundToActivePet(stack, petId)) {
                continue;
            }
            // The slot gets the crystal returned by returnActivePetToCrystal before the pet entity
            // is discarded.
            player.getInventory().setItem(slot, CaptureCrystalItem.returnActivePetToCrystal(stack, pet, player));
            pet.discard();
            player.displayClientMessage(Component.translatable(
                    "message.bramenex.recalled", pet.getDisplayName())
                    .withStyle(ChatFormatting.AQUA), true);
            return;
        }
    }
}
