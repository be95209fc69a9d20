/*
 * Registers one creative-mode tab for the mod's items, with the empty capture crystal as its icon.
 * Its display list adds fixed items first, then spawn eggs, then every gem and ore item from
 * ModItems' maps. Both the icon and the list are lambdas, so ModItems entries are looked up only
 * when the tab is built or shown, after items exist, rather than when this class loads.
 */
package com.bramenex.bramenex.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModCreativeTabs {

    /**
     * This register must be attached to the mod event bus, or the tab below is never registered.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "bramenex");

    /**
     * The title is a translation key, so the name shown comes from the language files; if an entry
     * is missing, the raw key shows instead.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> CAPTURE_CRYSTALS = CREATIVE_MODE_TABS.register(
            "capture_crystals",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.bramenex"))
                    .icon(() -> ModItems.EMPTY_CAPTURE_CRYSTAL.get().getDefaultInstance())
                    .displayItems((parameters, output) -> {
                        // The order of the accept calls is the order in the tab: the empty crystal
                        // first, then its filled form and the tool items, all ahead of the spawn
                        // eggs. Each item may be accepted only once, because vanilla throws when
                        // the same stack is added twice while the tab's contents are built.
                        output.accept(ModItems.EMPTY_CAPTURE_CRYSTAL.get());
                        output.accept(ModItems.FULL_CAPTURE_CRYSTAL.get());
                        output.accept(ModItems.MOBDEX.get());
                        output.accept(ModItems.TRAINER_BUTTON.get());
                        output.accept(ModItems.CHALLENGE_TICKET.get());
                        output.accept(ModItems.GUIDE_BOOK.get());
                        // Spawn eggs are listed one by one, so a new mob's egg shows up in the tab
                        // only once a line is added here, and where that line goes sets its place.
                        output.accept(ModItems.SCARECROW_SPAWN_EGG.get());
                        output.accept(ModItems.CAVE_WOLF_SPAWN_EGG.get());
                        output.accept(ModItems.SCORPION_SPAWN_EGG.get());
                        output.accept(ModItems.MUD_CUBE_SPAWN_EGG.get());
                        output.accept(ModItems.SAND_CUBE_SPAWN_EGG.get());
                        output.accept(ModItems.SNOW_CUBE_SPAWN_EGG.get());
                        output.accept(ModItems.BROWN_MUSHLING_SPAWN_EGG.get());
                        output.accept(ModItems.RED_MUSHLING_SPAWN_EGG.get());
                        output.accept(ModItems.CRIMSON_MUSHLING_SPAWN_EGG.get());
                        output.accept(ModItems.WARPED_MUSHLING_SPAWN_EGG.get());
                        output.accept(ModItems.SQUIRREL_SPAWN_EGG.get());
                        output.accept(ModItems.OPOSSUM_SPAWN_EGG.get());
                        output.accept(ModItems.WARTHOG_SPAWN_EGG.get());
                        output.accept(ModItems.FIREFLY_SPAWN_EGG.get());
                        output.accept(ModItems.CLURVE_SPAWN_EGG.get());
                        output.accept(ModItems.DIRE_BAT_SPAWN_EGG.get());
                        output.accept(ModItems.RAVEN_SPAWN_EGG.get());
                        output.accept(ModItems.SPARROW_SPAWN_EGG.get());
                        output.accept(ModItems.HUMMINGBIRD_SPAWN_EGG.get());
                        output.accept(ModItems.CAVE_DWELLER_SPAWN_EGG.get());
                        output.accept(ModItems.FLYING_BOOK_SPAWN_EGG.get());
                        output.accept(ModItems.COBBLESTONE_GOLEM_SPAWN_EGG.get());
                        output.accept(ModItems.MOSSY_COBBLESTONE_GOLEM_SPAWN_EGG.get());
                        output.accept(ModItems.DEEPSLATE_GOLEM_SPAWN_EGG.get());
                        output.accept(ModItems.MAGMA_GOLEM_SPAWN_EGG.get());
                        output.accept(ModItems.OAK_TREE_GUARDIAN_SPAWN_EGG.get());
                        output.accept(ModItems.PALE_OAK_TROOT_SPAWN_EGG.get());
                        output.accept(ModItems.BOOK_CURSERER_SPAWN_EGG.get());
                        output.accept(ModItems.CURSED_FLYING_BOOK_SPAWN_EGG.get());
                        output.accept(ModItems.ENCHANTED_FLYING_BOOK_SPAWN_EGG.get());
                        output.accept(ModItems.FIREBIRD_SPAWN_EGG.get());
                        output.accept(ModItems.SOUL_FIREBIRD_SPAWN_EGG.get());
                        output.accept(ModItems.FOREST_WISP_SPAWN_EGG.get());
                        output.accept(ModItems.WRAITH_SPAWN_EGG.get());
                        output.accept(ModItems.VOIDLET_SPAWN_EGG.get());
                        output.accept(ModItems.NETHER_WISP_SPAWN_EGG.get());
                        output.accept(ModItems.NETHER_SOUL_WISP_SPAWN_EGG.get());
                        output.accept(ModItems.PRISMARINE_CLAM_SPAWN_EGG.get());
                        output.accept(ModItems.WANDERING_COLLECTOR_SPAWN_EGG.get());
                        // Gems follow the spawn eggs; the loop adds every value of ELEMENT_GEMS in
                        // that map's iteration order, so a new element's gem appears without edits
                        // here.
                        for (DeferredItem<Item> entry : ModItems.ELEMENT_GEMS.values()) {
                            output.accept(entry.get());
                        }
                        // Ore block items come last, after all gems, rather than next to the gem
                        // of their own element.
                        for (DeferredItem<BlockItem> entry : ModItems.ELEMENT_ORE_ITEMS.values()) {
                            output.accept(entry.get());
                        }
                    })
                    .build());

    private ModCreativeTabs() {}
}
