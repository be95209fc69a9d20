/*
 * Spends the level-up points kept under "unspent" in a capture crystal's custom data tag. A point
 * can raise one of the hp, str or spd counters, add a rank to an owned non-legendary trait, or
 * take one of the pending trait choices that addMilestoneChoices rolls. handleSubmit finds the
 * crystal in the player's inventory by its UUID and applies the submitted choice to a copy of the
 * tag. It writes the tag back and syncs the active pet only when a point was spent, then reopens
 * the screen through openIfNeeded while points remain. applyAutoSettings spends points on the
 * server with no client round trip.
 */
package com.bramenex.bramenex;

import com.bramenex.bramenex.data.PlayerMobDexData;
import com.bramenex.bramenex.data.Trait;
import com.bramenex.bramenex.data.Traits;
import com.bramenex.bramenex.item.CaptureCrystalItem;
import com.bramenex.bramenex.network.OpenLevelUpPayload;
import com.bramenex.bramenex.network.SubmitLevelUpPayload;
import com.bramenex.bramenex.registry.ModAttachments;
import com.bramenex.bramenex.registry.ModItems;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.network.PacketDistributor;

public final class LevelUpActions {
    /**
     * Choice strings that applyChoice matches; the two prefixes are followed by a trait id, e.g.
     * "roll:" plus the id of an offered trait.
     */
    public static final String CHOICE_HP = "hp";
    public static final String CHOICE_STR = "str";
    public static final String CHOICE_SPD = "spd";
    public static final String CHOICE_TRAIT_PREFIX = "trait:";
    public static final String CHOICE_ROLL_PREFIX = "roll:";

    private LevelUpActions() {}

    /**
     * Returns at once while an offer is still pending, so a later milestone never replaces traits
     * the player has not picked yet; otherwise stores up to two rolled trait ids, and leaves the
     * key absent if the roll returns nothing.
     */
    public static void addMilestoneChoices(CompoundTag data, RandomSource random) {
        if (!Traits.parseTraitList(data.getString("pending_trait_choices")).isEmpty()) {
            return;
        }
        List<String> owned = Traits.parseTraitList(data.getString("traits"));
        List<String> choices = Traits.rollRandom(owned, false, 2, random).stream().map(Trait::id).toList();
        if (!choices.isEmpty()) data.putString("pending_trait_choices", Traits.joinTraitList(choices));
    }

    public static void openIfNeeded(ServerPlayer player, CompoundTag data) {
        // Negative stored counts are read as zero; the screen opens only with at least one point
        // and a crystal id, and the level sent is at least 1.
        int unspent = Math.max(0, data.getInt("unspent"));
        if (unspent <= 0 || !data.hasUUID("crystal_id")) return;
        PacketDistributor.sendToPlayer(player, new OpenLevelUpPayload(data.getUUID("crystal_id"),
                data.getString("display_name"), Math.max(1, data.getInt("level")), unspent,
                Traits.parseTraitList(data.getString("traits")),
                Traits.parseTraitList(data.getString("pending_trait_choices"))));
    }

    /** Applies the auto-disperse settings to the crystal data. Returns true if data changed. */
    public static boolean applyAutoSettings(ServerPlayer player, CompoundTag data, PlayerMobDexData settings) {
        // Leaves the tag untouched and reports no change when auto-disperse is off.
        if (!settings.autoDisperse()) return false;
        boolean changed = false;
        if (settings.autoTrait()) {
            List<String> pending = Traits.parseTraitList(data.getString("pending_trait_choices"));
            if (!pending.isEmpty() && Math.max(0, data.getInt("unspent")) > 0) {
                String pick = bestAutoTrait(pending);
                // Goes through applyChoice with the roll prefix, so an automatic pick spends one
                // point and unlocks the trait exactly like a manual one.
                changed |= applyChoice(player, data, CHOICE_ROLL_PREFIX + pick);
            }
        }
        // When auto-trait is off, keep one point free if a trait choice is still pending.
        boolean reserveForTrait = !settings.autoTrait()
                && !Traits.parseTraitList(data.getString("pending_trait_choices")).isEmpty();
        // Example: 3 unspent, a trait offer pending and auto-trait off gives floor 1, so two stat
        // points are spent and one is left for the trait.
        int floor = reserveForTrait ? 1 : 0;
        while (Math.max(0, data.getInt("unspent")) > floor) {
            // The key is recomputed on every pass, so points spread out; spendStat lowers
            // "unspent" by one each time, which ends the loop.
            String key = autoStatKey(data, settings.autoDisperseMode());
            changed |= spendStat(data, key);
        }
        return changed;
    }

    /**
     * Scans every inventory slot holding a full or empty crystal and stops at the first whose
     * crystal_id matches the payload; if none matches, nothing happens.
     */
    public static void handleSubmit(ServerPlayer player, SubmitLevelUpPayload payload) {
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack candidate = player.getInventory().getItem(i);
            if (candidate.is(ModItems.FULL_CAPTURE_CRYSTAL.get()) || candidate.is(ModItems.EMPTY_CAPTURE_CRYSTAL.get())) {
                // Works on a copied tag, so the stack changes only when the edited tag is set back
                // after a successful choice.
                CompoundTag data = candidate.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
                CaptureCrystalItem.normalizeTraitData(data);
                if (data.hasUUID("crystal_id")) {
                    UUID crystalId = data.getUUID("crystal_id");
                    if (crystalId.equals(payload.crystalId())) {
                        if (applyChoice(player, data, payload.choice())) {
                            candidate.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
                            CaptureCrystalItem.syncActivePetFromData(player, data);
                        }
                        // Runs even when the choice was rejected, so the client gets the current
                        // state and the screen closes once no points remain.
                        openIfNeeded(player, data);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Returns true only when a point was spent; with zero points every choice is refused.
     */
    private static boolean applyChoice(ServerPlayer player, CompoundTag data, String choice) {
        int unspent = Math.max(0, data.getInt("unspent"));
        if (unspent <= 0) return false;
        if (CHOICE_HP.equals(choice)) return spendStat(data, "hp_pts");
        if (CHOICE_STR.equals(choice)) return spendStat(data, "str_pts");
        if (CHOICE_SPD.equals(choice)) return spendStat(data, "spd_pts");
        if (choice.startsWith(CHOICE_TRAIT_PREFIX)) {
            String traitId = choice.substring(CHOICE_TRAIT_PREFIX.length());
            // The && short-circuits, so a trait rank is bought only for a trait already owned.
            return Traits.parseTraitList(data.getString("traits")).contains(traitId) && spendTraitPoint(data, traitId);
        }
        if (!choice.startsWith(CHOICE_ROLL_PREFIX)) return false;
        String traitId = choice.substring(CHOICE_ROLL_PREFIX.length());
        List<String> pending = Traits.parseTraitList(data.getString("pending_trait_choices"));
        // A roll choice must be one of the offered ids, so the client cannot pick an arbitrary
        // trait.
        if (!pending.contains(traitId)) return false;
        Trait trait = Traits.byId(traitId);
        List<String> owned = Traits.parseTraitList(data.getString("traits"));
        // If the offered trait is already owned, nothing is added, but the offer is still cleared
        // and a point is still spent.
        if (!owned.contains(traitId)) {
            owned.add(traitId);
            data.putString("traits", Traits.joinTraitList(owned));
            if (trait != null && !trait.legendary()) data.putInt(CaptureCrystalItem.traitFieldKey(trait), 1);
            discoverTrait(player, traitId);
        }
        // The whole offer is dropped, so the trait that was not picked is lost.
        data.remove("pending_trait_choices");
        data.putInt("unspent", unspent - 1);
        ChatFormatting color = trait != null && trait.legendary() ? ChatFormatting.GOLD : ChatFormatting.LIGHT_PURPLE;
        player.displayClientMessage(Component.translatable("message.bramenex.trait_unlocked", Traits.displayNameFor(traitId)).withStyle(color), false);
        return true;
    }

    /**
     * Mode "highest" (any case) picks the largest counter; any other mode picks the smallest. Ties
     * favour hp, then str: with hp 1, str 0, spd 0 in lowest mode, str is chosen.
     */
    private static String autoStatKey(CompoundTag data, String mode) {
        int hp = Math.max(0, data.getInt("hp_pts"));
        int str = Math.max(0, data.getInt("str_pts"));
        int spd = Math.max(0, data.getInt("spd_pts"));
        boolean highest = "highest".equalsIgnoreCase(mode);
        if (highest) {
            if (hp >= str && hp >= spd) return "hp_pts";
            return str >= hp && str >= spd ? "str_pts" : "spd_pts";
        }
        if (hp <= str && hp <= spd) return "hp_pts";
        return str <= hp && str <= spd ? "str_pts" : "spd_pts";
    }

    private static String bestAutoTrait(List<String> pending) {
        // The list must not be empty. The strict comparison keeps the earliest id among equal
        // scores.
        String best = pending.get(0);
        int bestScore = traitScore(best);
        for (String id : pending) {
            int score = traitScore(id);
            if (score > bestScore) { best = id; bestScore = score; }
        }
        return best;
    }

    /**
     * Legendary scores 3, rare 2, other known traits 1, unknown ids 0.
     */
    private static int traitScore(String id) {
        Trait trait = Traits.byId(id);
        if (trait == null) return 0;
        if (trait.legendary()) return 3;
        return trait.rare() ? 2 : 1;
    }

    private static boolean spendStat(CompoundTag data, String key) {
        // Negative counters restart from zero. "unspent" is lowered without a check, so callers
        // must confirm a point exists first; the result is always true.
        data.putInt(key, Math.max(0, data.getInt(key)) + 1);
        data.putInt("unspent", Math.max(0, data.getInt("unspent")) - 1);
        return true;
    }

    private static boolean spendTraitPoint(CompoundTag data, String traitId) {
        Trait trait = Traits.byId(traitId);
        if (trait == null || trait.legendary()) return false;
        String key = CaptureCrystalItem.traitFieldKey(trait);
        // A missing or zero rank counts as 1, so the first upgrade stores 2. Legendary or unknown
        // traits cannot be raised.
        data.putInt(key, Math.max(1, data.getInt(key)) + 1);
        data.putInt("unspent", Math.max(0, data.getInt("unspent")) - 1);
        return true;
    }

    private static void discoverTrait(ServerPlayer player, String traitId) {
        PlayerMobDexData dex = player.getData(ModAttachments.PLAYER_MOBDEX);
        // The attachment is written back only when discoverTrait reports a change.
        if (dex.discoverTrait(traitId)) player.setData(ModAttachments.PLAYER_MOBDEX, dex);
    }
}
