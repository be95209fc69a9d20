/*
 * Server side of starter selection. promptIfNeeded sends the configured choices to a player who
 * has not picked, and handleSubmit accepts a pick only if it matches the server's list. On a valid
 * pick it builds a level-1 starter crystal and gives it along with the starter kit, unless the kit
 * was already given. The starterSelected flag in the PLAYER_MOBDEX attachment gates both methods,
 * so any submission after the first success is ignored. The starter's species, nature and traits
 * are recorded in that attachment as discovered and captured.
 */
package com.bramenex.bramenex;

import com.bramenex.bramenex.data.MobDexData;
import com.bramenex.bramenex.data.MobDexEntry;
import com.bramenex.bramenex.data.Nature;
import com.bramenex.bramenex.data.PlayerMobDexData;
import com.bramenex.bramenex.data.StarterChoice;
import com.bramenex.bramenex.data.StarterChoicesSavedData;
import com.bramenex.bramenex.data.Trait;
import com.bramenex.bramenex.data.Traits;
import com.bramenex.bramenex.item.CaptureCrystalItem;
import com.bramenex.bramenex.network.OpenStarterPayload;
import com.bramenex.bramenex.network.SubmitStarterPayload;
import com.bramenex.bramenex.registry.ModAttachments;
import com.bramenex.bramenex.registry.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.network.PacketDistributor;

public final class StarterActions {
    private StarterActions() {}

    /**
     * Sends the starter picker to a player who still hasn't chosen, if the
     * world actually has choices configured. No-op when the list is empty.
     */
    public static void promptIfNeeded(ServerPlayer player) {
        PlayerMobDexData data = player.getData(ModAttachments.PLAYER_MOBDEX);
        if (data.starterSelected()) return;

        StarterChoicesSavedData savedData = StarterChoicesSavedData.get(player.getServer());
        List<StarterChoice> choices = savedData.choices();
        if (choices.isEmpty()) return;

        // The payload gets its own new ArrayList instead of the saved data's list object.
        PacketDistributor.sendToPlayer(player, new OpenStarterPayload(new ArrayList<>(choices)));
    }

    /**
     * Validate the client's pick against the server's list of choices, then hand
     * over the crystal + starter kit.
     */
    public static void handleSubmit(ServerPlayer player, SubmitStarterPayload payload) {
        PlayerMobDexData dex = player.getData(ModAttachments.PLAYER_MOBDEX);
        // Once a starter is recorded, any later submission does nothing.
        if (dex.starterSelected()) return;

        StarterChoicesSavedData savedData = StarterChoicesSavedData.get(player.getServer());
        StarterChoice match = null;
        for (StarterChoice choice : savedData.choices()) {
            // Only the entity type from the client is used; the display name and everything else
            // come from the server's matching choice, and an unlisted type is dropped silently.
            if (choice.entityType().equals(payload.entityType())) {
                match = choice;
                break;
            }
        }
        if (match == null) return;

        ItemStack starterCrystal = buildStarterCrystal(player, match);
        // The data is read before the stack is handed to the inventory, because adding it can
        // reduce the stack's count to zero.
        CompoundTag starterData = starterCrystal.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        giveOrDrop(player, starterCrystal);

        // Skips the kit if an earlier path already handed it out.
        if (!dex.starterKitGiven()) {
            giveOrDrop(player, new ItemStack(ModItems.MOBDEX.get()));
            giveOrDrop(player, StarterKit.emptyCrystals(player.getRandom()));
            giveOrDrop(player, new ItemStack(ModItems.CHALLENGE_TICKET.get()));
            giveOrDrop(player, new ItemStack(ModItems.GUIDE_BOOK.get()));
            dex.markStarterKitGiven();
        }

        // All dex updates go onto the same attachment object and are saved with a single setData
        // afterward.
        dex.markStarterSelected();
        dex.discover(match.entityType());
        dex.capture(match.entityType());
        String natureName = starterData.getString("nature");
        // A blank nature name is not recorded.
        if (!natureName.isBlank()) dex.discoverNature(natureName);
        for (String traitId : Traits.parseTraitList(starterData.getString("traits"))) {
            dex.discoverTrait(traitId);
        }
        player.setData(ModAttachments.PLAYER_MOBDEX, dex);

        player.displayClientMessage(Component.translatable(
                "message.bramenex.starter_chosen", match.displayName())
                .withStyle(ChatFormatting.AQUA), false);
    }

    /**
     * Build a full-health, level-1 capture crystal bound to the new owner, with
     * a rolled nature, gender and starting traits.
     */
    private static ItemStack buildStarterCrystal(ServerPlayer player, StarterChoice choice) {
        // The entry may be null; the code then falls back to the choice's display name and 20
        // health.
        MobDexEntry entry = MobDexData.get(choice.entityType());

        RandomSource random = player.getRandom();
        Nature nature = Nature.random(random);

        CompoundTag data = new CompoundTag();
        data.putString("entity_type", choice.entityType().toString());
        String displayName = entry == null ? choice.displayName() : entry.name();
        data.putString("display_name", displayName);
        data.putBoolean("has_custom_name", false);
        data.putInt("level", 1);
        data.putInt("xp", 0);
        data.putInt("unspent", 0);
        data.putInt("hp_pts", 0);
        data.putInt("str_pts", 0);
        data.putInt("spd_pts", 0);
        data.putString("nature", nature.displayName());
        data.putString("gender", CaptureCrystalItem.rollGender(random));

        // One trait from the nature's preferred pool, then random extras up to
        // the nature's starting trait count.
        List<String> startingTraits = new ArrayList<>();
        // With a nature that starts with 2 traits and a non-empty preferred list, this gives one
        // preferred trait and one random one; with an empty preferred list, both are random.
        if (nature.startingTraits() > 0) {
            List<String> preferred = nature.preferredTraits();
            if (!preferred.isEmpty()) {
                startingTraits.add(preferred.get(random.nextInt(preferred.size())));
            }
            for (Trait extra : Traits.rollRandom(startingTraits, false,
                    Math.max(0, nature.startingTraits() - startingTraits.size()), random)) {
                startingTraits.add(extra.id());
            }
        }
        data.putString("traits", Traits.joinTraitList(startingTraits));
        CaptureCrystalItem.normalizeTraitData(data);

        // A fresh random crystal_id is what awardXp later matches against a pet's crystal id.
        data.putUUID("crystal_id", UUID.randomUUID());
        data.putUUID("owner", player.getUUID());
        // This starter flag is passed to levelCapFor in awardXp when the level cap is computed.
        data.putBoolean("starter", true);

        // Current health is set equal to max health, so the starter begins at full health.
        float baseHp = entry == null ? 20.0F : entry.baseHp();
        data.putFloat("max_health", baseHp);
        data.putFloat("health", baseHp);

        ItemStack crystal = new ItemStack(ModItems.FULL_CAPTURE_CRYSTAL.get());
        crystal.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
        return crystal;
    }

    private static void giveOrDrop(Player player, ItemStack stack) {
        if (!player.getInventory().add(stack)) {
            player.drop(stack, false);
        }
    }
}
