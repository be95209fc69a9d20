/*
 * Serves the trainer screen on the server. openTrainer scans the player's inventory for capture
 * crystals carrying a crystal_id, renamed name tags and element gems, and sends all three lists in
 * one OpenTrainerPayload. handleSubmit finds the crystal whose id matches the submitted one and
 * applies a rename or an attunement to a copy of its custom data, consuming one name tag or gem.
 * It then writes the data back and calls openTrainer again so the open screen shows the new state.
 * Attunements are stored on the crystal as a comma-separated string of element display names,
 * which parseAttunement and parseAttunementElements read back.
 */
package com.bramenex.bramenex;

import com.bramenex.bramenex.data.PetElement;
import com.bramenex.bramenex.item.CaptureCrystalItem;
import com.bramenex.bramenex.item.ElementGemItem;
import com.bramenex.bramenex.network.OpenTrainerPayload;
import com.bramenex.bramenex.network.SubmitTrainerPayload;
import com.bramenex.bramenex.network.TrainerCrystal;
import com.bramenex.bramenex.registry.ModItems;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Shared server-side trainer logic for rename + attunement. Reads the player's
 * inventory for eligible name tags and element gems, applies the action to
 * crystals in their inventory, and pushes the refreshed crystal list back to
 * the client so the GUI stays in sync.
 */
public final class TrainerActions {

    /** How many gem elements a single crystal can hold at any time. */
    public static final int MAX_ATTUNEMENTS = 2;

    private TrainerActions() {}

    /**
     * The lists are rebuilt from the current inventory on every call, which is why the same method
     * also serves as the refresh after a submit.
     */
    public static void openTrainer(ServerPlayer player) {
        List<TrainerCrystal> crystals = collectBoundCrystals(player);
        List<String> namedTags = collectNamedTagNames(player);
        List<String> gemElements = collectGemElements(player);
        PacketDistributor.sendToPlayer(player, new OpenTrainerPayload(crystals, namedTags, gemElements));
    }

    /**
     * If no crystal in the inventory carries the submitted id, the loop ends without changing
     * anything or sending a refresh.
     */
    public static void handleSubmit(ServerPlayer player, SubmitTrainerPayload payload) {
        // Locate the exact crystal stack by UUID — full and empty crystals are both eligible.
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (!stack.is(ModItems.FULL_CAPTURE_CRYSTAL.get())
                    && !stack.is(ModItems.EMPTY_CAPTURE_CRYSTAL.get())) continue;
            // copyTag yields a detached tag, so the edits below reach the stack only when it is
            // stored back with stack.set.
            CompoundTag data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
            // The loop stops at the first matching id, so if two stacks share an id, only the
            // earliest slot is edited.
            if (!data.hasUUID("crystal_id") || !data.getUUID("crystal_id").equals(payload.crystalId())) continue;
            // Unknown action strings yield false, which leaves the stack untouched but still
            // refreshes the GUI.
            boolean changed = switch (payload.action()) {
                case "rename" -> applyRename(player, data, payload.value());
                case "attune" -> applyAttune(player, data, payload.value());
                default -> false;
            };
            // Only a changed tag is written back, and the same updated tag is then passed to
            // CaptureCrystalItem.syncActivePetFromData.
            if (changed) {
                stack.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
                CaptureCrystalItem.syncActivePetFromData(player, data);
            }
            // The refresh also runs when nothing changed, for example when no matching name tag
            // was found.
            openTrainer(player); // refresh the GUI
            return;
        }
    }

    /**
     * A rename needs a name tag whose displayed text exactly equals the requested name; a null or
     * blank name, or no such tag, returns false and consumes nothing.
     */
    private static boolean applyRename(ServerPlayer player, CompoundTag data, String name) {
        if (name == null || name.isBlank()) return false;
        int slot = findNamedTagSlot(player, name);
        if (slot < 0) return false;
        // Exactly one tag is taken from the stack, and only after the match has been confirmed.
        player.getInventory().getItem(slot).shrink(1);
        data.putString("display_name", name);
        data.putBoolean("has_custom_name", true);
        player.displayClientMessage(
                Component.translatable("message.bramenex.renamed", name)
                        .withStyle(ChatFormatting.AQUA),
                false);
        return true;
    }

    /**
     * elementName must be an enum constant name such as PYRO, the form collectGemElements sends;
     * any other string makes valueOf throw, and the request is rejected.
     */
    private static boolean applyAttune(ServerPlayer player, CompoundTag data, String elementName) {
        PetElement element;
        try {
            element = PetElement.valueOf(elementName);
        } catch (IllegalArgumentException ex) {
            return false;
        }
        // Elements that are not gem elements are refused before any inventory lookup.
        if (!isGemElement(element)) return false;
        int slot = findGemSlot(player, element);
        if (slot < 0) return false;
        // The stored string holds display names, not enum names, so the checks and additions below
        // use displayName.
        List<String> existing = parseAttunement(data.getString("attunement"));
        // Attuning an element the crystal already has only prints a notice and consumes no gem.
        if (existing.contains(element.displayName())) {
            player.displayClientMessage(
                    Component.translatable("message.bramenex.already_attuned", element.displayName())
                            .withStyle(ChatFormatting.YELLOW),
                    false);
            return false;
        }
        // Drop the oldest when the cap is reached so newer attunements win.
        if (existing.size() >= MAX_ATTUNEMENTS) {
            existing.remove(0);
        }
        // Example with MAX_ATTUNEMENTS 2: stored "X,Y" plus element Z drops X and stores "Y,Z".
        existing.add(element.displayName());
        data.putString("attunement", String.join(",", existing));
        // The gem slot was found before anything changed, so every early return above leaves the
        // inventory untouched.
        player.getInventory().getItem(slot).shrink(1);
        player.displayClientMessage(
                Component.translatable("message.bramenex.attuned", element.displayName())
                        .withStyle(ChatFormatting.LIGHT_PURPLE),
                false);
        return true;
    }

    /**
     * Both full and empty crystals are listed, provided they have a crystal_id. The level is
     * clamped to at least 1, so a missing level key (read as 0) shows as 1, and a blank name shows
     * as Unknown.
     */
    private static List<TrainerCrystal> collectBoundCrystals(ServerPlayer player) {
        List<TrainerCrystal> out = new ArrayList<>();
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (!stack.is(ModItems.FULL_CAPTURE_CRYSTAL.get())
                    && !stack.is(ModItems.EMPTY_CAPTURE_CRYSTAL.get())) continue;
            CompoundTag data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
            if (!data.hasUUID("crystal_id")) continue;
            UUID crystalId = data.getUUID("crystal_id");
            String name = data.getString("display_name");
            int level = Math.max(1, data.getInt("level"));
            String attunement = data.getString("attunement");
            out.add(new TrainerCrystal(crystalId, name.isBlank() ? "Unknown" : name, level, attunement));
        }
        return out;
    }

    private static List<String> collectNamedTagNames(ServerPlayer player) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            // Only name tags with a custom name count, because the requested rename text must
            // match that name.
            if (!stack.is(Items.NAME_TAG) || !stack.has(DataComponents.CUSTOM_NAME)) continue;
            String name = stack.getHoverName().getString();
            // Duplicates collapse, so several tags with the same text appear once.
            if (!name.isBlank() && !names.contains(name)) names.add(name);
        }
        return names;
    }

    private static List<String> collectGemElements(ServerPlayer player) {
        List<String> elements = new ArrayList<>();
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            // Enum constant names, not display names, are collected, because applyAttune parses
            // them back with valueOf.
            if (!(stack.getItem() instanceof ElementGemItem gem)) continue;
            String elementName = gem.element().name();
            if (!elements.contains(elementName)) elements.add(elementName);
        }
        return elements;
    }

    /**
     * Returns the first slot whose renamed tag text matches case-sensitively, or -1 if none does.
     */
    private static int findNamedTagSlot(ServerPlayer player, String desiredName) {
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (!stack.is(Items.NAME_TAG) || !stack.has(DataComponents.CUSTOM_NAME)) continue;
            if (stack.getHoverName().getString().equals(desiredName)) return i;
        }
        return -1;
    }

    /**
     * Returns the first slot holding a gem of this element, or -1 if none does.
     */
    private static int findGemSlot(ServerPlayer player, PetElement element) {
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (!(stack.getItem() instanceof ElementGemItem gem)) continue;
            if (gem.element() == element) return i;
        }
        return -1;
    }

    /**
     * Splits on commas, trims each part, and drops empty parts and repeats while keeping
     * first-seen order; for example, "a, ,a,b" gives [a, b]. The result is always a new mutable
     * list, which applyAttune needs for remove and add.
     */
    public static List<String> parseAttunement(String csv) {
        if (csv == null || csv.isBlank()) return new ArrayList<>();
        List<String> out = new ArrayList<>();
        for (String part : csv.split(",")) {
            String trimmed = part.trim();
            if (!trimmed.isEmpty() && !out.contains(trimmed)) out.add(trimmed);
        }
        return out;
    }

    /**
     * Each parsed name is matched case-insensitively against element display names; names that
     * match no element are silently dropped.
     */
    public static List<PetElement> parseAttunementElements(String csv) {
        List<PetElement> out = new ArrayList<>();
        for (String name : parseAttunement(csv)) {
            // The spelling Celeto is mapped straight to CELESTO before the display-name search.
            if (name.equalsIgnoreCase("Celeto")) {
                out.add(PetElement.CELESTO);
                continue;
            }
            for (PetElement element : PetElement.values()) {
                if (element.displayName().equalsIgnoreCase(name)) {
                    out.add(element);
                    break;
                }
            }
        }
        return out;
    }

    /**
     * Only these nine elements count as gems; applyAttune refuses any other element.
     */
    public static boolean isGemElement(PetElement element) {
        return Arrays.asList(
                PetElement.HYDRO,
                PetElement.PYRO,
                PetElement.ECO,
                PetElement.AERO,
                PetElement.LUMO,
                PetElement.FLUO,
                PetElement.NECRO,
                PetElement.CHRONO,
                PetElement.CELESTO
        ).contains(element);
    }
}
