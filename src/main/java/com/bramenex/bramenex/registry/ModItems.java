/*
 * Declares every item of the mod under the "bramenex" namespace through one deferred item
 * register: capture crystals, several single-purpose tool items, one spawn egg per listed entity,
 * one gem per listed element, and one block item per element ore. Each entry is a supplier, so no
 * item object is built when this class loads; a DeferredItem holds only its id until ITEMS is
 * attached to the mod event bus and the registry event runs the suppliers. Static fields
 * initialize top to bottom, then the static block runs, and that block reads
 * ModBlocks.ELEMENT_ORES while this class is loading.
 */
package com.bramenex.bramenex.registry;

import com.bramenex.bramenex.data.PetElement;
import com.bramenex.bramenex.item.CaptureCrystalItem;
import com.bramenex.bramenex.item.CaptureGuideBookItem;
import com.bramenex.bramenex.item.ChallengeTicketItem;
import com.bramenex.bramenex.item.ElementGemItem;
import com.bramenex.bramenex.item.MobDexItem;
import com.bramenex.bramenex.item.TrainerButtonItem;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Pure holder of static registrations; final, with a private constructor, so it is never
 * subclassed or instantiated.
 */
public final class ModItems {
    /**
     * Must stay the first static field: every field below calls ITEMS.register during static
     * initialization, and moving this declaration lower would leave ITEMS null at those calls and
     * throw during class loading.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("bramenex");

    /**
     * The false flag selects the empty variant of the shared crystal class; it stacks to 16. The
     * string is the item's registry path, so changing it gives the item a new identifier and
     * stacks saved under the old one no longer map to it.
     */
    public static final DeferredItem<Item> EMPTY_CAPTURE_CRYSTAL = ITEMS.register(
            "capture_crystal_empty",
            () -> new CaptureCrystalItem(false, new Item.Properties().stacksTo(16))
    );

    /**
     * Same class with the flag set to true for the filled variant; a stack size of 1 keeps each
     * filled crystal in its own slot, unlike the empty one.
     */
    public static final DeferredItem<Item> FULL_CAPTURE_CRYSTAL = ITEMS.register(
            "capture_crystal_full",
            () -> new CaptureCrystalItem(true, new Item.Properties().stacksTo(1))
    );

    /**
     * Stack size 1, so each dex is held as a separate stack.
     */
    public static final DeferredItem<Item> MOBDEX = ITEMS.register(
            "mobdex",
            () -> new MobDexItem(new Item.Properties().stacksTo(1))
    );

    /**
     * Also limited to one per stack.
     */
    public static final DeferredItem<Item> TRAINER_BUTTON = ITEMS.register(
            "trainer_button",
            () -> new TrainerButtonItem(new Item.Properties().stacksTo(1))
    );

    /**
     * Stacks to 16, the same limit as the empty crystal and the gems.
     */
    public static final DeferredItem<Item> CHALLENGE_TICKET = ITEMS.register(
            "challenge_ticket",
            () -> new ChallengeTicketItem(new Item.Properties().stacksTo(16))
    );

    /**
     * Registered under the path "capture_guide", which differs from the field name, so resource
     * files must use that path.
     */
    public static final DeferredItem<Item> GUIDE_BOOK = ITEMS.register(
            "capture_guide",
            () -> new CaptureGuideBookItem(new Item.Properties().stacksTo(1))
    );

    /**
     * Each egg receives the entity's deferred holder rather than a resolved entity type, so the
     * type need not exist yet when the supplier is written. The two ints are the egg's base and
     * spot tints as 0xRRGGBB. Default Properties leave these at the standard stack size of 64.
     */
    public static final DeferredItem<Item> SCARECROW_SPAWN_EGG = ITEMS.register("scarecrow_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.SCARECROW, 0x5D3B21, 0xD27A22, new Item.Properties()));
    public static final DeferredItem<Item> CAVE_WOLF_SPAWN_EGG = ITEMS.register("cave_wolf_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.CAVE_WOLF, 0x2F3238, 0x8A8C91, new Item.Properties()));
    public static final DeferredItem<Item> SCORPION_SPAWN_EGG = ITEMS.register("scorpion_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.SCORPION, 0x3B2619, 0xC68642, new Item.Properties()));
    public static final DeferredItem<Item> MUD_CUBE_SPAWN_EGG = ITEMS.register("mud_cube_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.MUD_CUBE, 0x4A3A2B, 0x2B1F18, new Item.Properties()));
    public static final DeferredItem<Item> SAND_CUBE_SPAWN_EGG = ITEMS.register("sand_cube_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.SAND_CUBE, 0xD9C06A, 0x6A4A26, new Item.Properties()));
    public static final DeferredItem<Item> SNOW_CUBE_SPAWN_EGG = ITEMS.register("snow_cube_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.SNOW_CUBE, 0xE8F8FF, 0x5EA4C9, new Item.Properties()));
    public static final DeferredItem<Item> BROWN_MUSHLING_SPAWN_EGG = ITEMS.register("brown_mushling_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.BROWN_MUSHLING, 0x7A4F31, 0xE6D0A5, new Item.Properties()));
    public static final DeferredItem<Item> RED_MUSHLING_SPAWN_EGG = ITEMS.register("red_mushling_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.RED_MUSHLING, 0xB3352D, 0xF2E3C2, new Item.Properties()));
    public static final DeferredItem<Item> CRIMSON_MUSHLING_SPAWN_EGG = ITEMS.register("crimson_mushling_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.CRIMSON_MUSHLING, 0x8E1C3A, 0x34202C, new Item.Properties()));
    public static final DeferredItem<Item> WARPED_MUSHLING_SPAWN_EGG = ITEMS.register("warped_mushling_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.WARPED_MUSHLING, 0x1D7C84, 0x83D5C7, new Item.Properties()));
    public static final DeferredItem<Item> SQUIRREL_SPAWN_EGG = ITEMS.register("squirrel_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.SQUIRREL, 0x8A5634, 0xE3C097, new Item.Properties()));
    public static final DeferredItem<Item> OPOSSUM_SPAWN_EGG = ITEMS.register("opossum_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.OPOSSUM, 0x7D7A78, 0xF1C6CB, new Item.Properties()));
    public static final DeferredItem<Item> WARTHOG_SPAWN_EGG = ITEMS.register("warthog_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.WARTHOG, 0x5B4134, 0xD7C29C, new Item.Properties()));
    public static final DeferredItem<Item> FIREFLY_SPAWN_EGG = ITEMS.register("firefly_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.FIREFLY, 0x141815, 0xF4F56A, new Item.Properties()));
    public static final DeferredItem<Item> CLURVE_SPAWN_EGG = ITEMS.register("clurve_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.CLURVE, 0x4E6B5E, 0xC8E0CA, new Item.Properties()));
    public static final DeferredItem<Item> DIRE_BAT_SPAWN_EGG = ITEMS.register("dire_bat_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.DIRE_BAT, 0x1D1B24, 0x7E3C8A, new Item.Properties()));
    public static final DeferredItem<Item> RAVEN_SPAWN_EGG = ITEMS.register("raven_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.RAVEN, 0x111116, 0x4D5362, new Item.Properties()));
    public static final DeferredItem<Item> SPARROW_SPAWN_EGG = ITEMS.register("sparrow_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.SPARROW, 0x7B5635, 0xD7C09A, new Item.Properties()));
    public static final DeferredItem<Item> HUMMINGBIRD_SPAWN_EGG = ITEMS.register("hummingbird_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.HUMMINGBIRD, 0x1F8E78, 0xF24CA1, new Item.Properties()));
    public static final DeferredItem<Item> CAVE_DWELLER_SPAWN_EGG = ITEMS.register("cave_dweller_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.CAVE_DWELLER, 0x2A2521, 0xA89173, new Item.Properties()));
    public static final DeferredItem<Item> FLYING_BOOK_SPAWN_EGG = ITEMS.register("flying_book_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.FLYING_BOOK, 0x5A3621, 0xD8B06C, new Item.Properties()));
    /**
     * The golem eggs follow the same pattern: the id is the entity name plus "_spawn_egg", and
     * each passes the matching ModEntities field.
     */
    public static final DeferredItem<Item> COBBLESTONE_GOLEM_SPAWN_EGG = ITEMS.register("cobblestone_golem_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.COBBLESTONE_GOLEM, 0x6B6B64, 0x9F9F96, new Item.Properties()));
    public static final DeferredItem<Item> MOSSY_COBBLESTONE_GOLEM_SPAWN_EGG = ITEMS.register("mossy_cobblestone_golem_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.MOSSY_COBBLESTONE_GOLEM, 0x58634A, 0x8CA36F, new Item.Properties()));
    public static final DeferredItem<Item> DEEPSLATE_GOLEM_SPAWN_EGG = ITEMS.register("deepslate_golem_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.DEEPSLATE_GOLEM, 0x303238, 0x62656D, new Item.Properties()));
    public static final DeferredItem<Item> MAGMA_GOLEM_SPAWN_EGG = ITEMS.register("magma_golem_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.MAGMA_GOLEM, 0x2B1710, 0xF06A1D, new Item.Properties()));
    public static final DeferredItem<Item> OAK_TREE_GUARDIAN_SPAWN_EGG = ITEMS.register("oak_tree_guardian_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.OAK_TREE_GUARDIAN, 0x5C3E21, 0x6E8F37, new Item.Properties()));
    public static final DeferredItem<Item> PALE_OAK_TROOT_SPAWN_EGG = ITEMS.register("pale_oak_troot_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.PALE_OAK_TROOT, 0xB7B4A7, 0xDAD7C8, new Item.Properties()));
    public static final DeferredItem<Item> BOOK_CURSERER_SPAWN_EGG = ITEMS.register("book_curserer_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.BOOK_CURSERER, 0x3A231B, 0xE62008, new Item.Properties()));
    public static final DeferredItem<Item> CURSED_FLYING_BOOK_SPAWN_EGG = ITEMS.register("cursed_flying_book_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.CURSED_FLYING_BOOK, 0x2A1215, 0xD12B32, new Item.Properties()));
    public static final DeferredItem<Item> ENCHANTED_FLYING_BOOK_SPAWN_EGG = ITEMS.register("enchanted_flying_book_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.ENCHANTED_FLYING_BOOK, 0x294665, 0x7ED5FF, new Item.Properties()));
    public static final DeferredItem<Item> FIREBIRD_SPAWN_EGG = ITEMS.register("firebird_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.FIREBIRD, 0xB94417, 0xFFD05A, new Item.Properties()));
    public static final DeferredItem<Item> SOUL_FIREBIRD_SPAWN_EGG = ITEMS.register("soul_firebird_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.SOUL_FIREBIRD, 0x174E5A, 0x7BFFF2, new Item.Properties()));
    public static final DeferredItem<Item> FOREST_WISP_SPAWN_EGG = ITEMS.register("forest_wisp_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.FOREST_WISP, 0x1D5D39, 0x9DF27D, new Item.Properties()));
    public static final DeferredItem<Item> WRAITH_SPAWN_EGG = ITEMS.register("wraith_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.WRAITH, 0x1D1D26, 0xA9B8C9, new Item.Properties()));
    public static final DeferredItem<Item> VOIDLET_SPAWN_EGG = ITEMS.register("voidlet_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.VOIDLET, 0x19122A, 0x7557D8, new Item.Properties()));
    public static final DeferredItem<Item> NETHER_WISP_SPAWN_EGG = ITEMS.register("nether_wisp_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.NETHER_WISP, 0x3D140A, 0xFF6D21, new Item.Properties()));
    public static final DeferredItem<Item> NETHER_SOUL_WISP_SPAWN_EGG = ITEMS.register("nether_soul_wisp_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.NETHER_SOUL_WISP, 0x0A2930, 0x55F4FF, new Item.Properties()));
    public static final DeferredItem<Item> PRISMARINE_CLAM_SPAWN_EGG = ITEMS.register("prismarine_clam_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.PRISMARINE_CLAM, 0x4A9B9C, 0xE7D9BD, new Item.Properties()));
    /**
     * Last spawn egg; a new entity needs its own entry in this same form, or it has no egg.
     */
    public static final DeferredItem<Item> WANDERING_COLLECTOR_SPAWN_EGG = ITEMS.register("wandering_collector_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.WANDERING_COLLECTOR, 0x3B2A1F, 0xC9A263, new Item.Properties()));

    /**
     * Filled by the static block below; an EnumMap keyed by element, so get returns null for any
     * element that was not registered.
     */
    public static final Map<PetElement, DeferredItem<Item>> ELEMENT_GEMS = new EnumMap<>(PetElement.class);
    /**
     * Holds one block item for each key of ModBlocks.ELEMENT_ORES, with keys copied from that map
     * rather than from the gem list.
     */
    public static final Map<PetElement, DeferredItem<BlockItem>> ELEMENT_ORE_ITEMS = new EnumMap<>(PetElement.class);

    static {
        // An explicit array rather than PetElement.values(): only these nine elements get a gem,
        // and any PetElement constant left out here gets neither a registered gem nor an
        // ELEMENT_GEMS entry.
        for (PetElement element : new PetElement[]{
                PetElement.HYDRO, PetElement.PYRO, PetElement.ECO, PetElement.AERO,
                PetElement.LUMO, PetElement.FLUO, PetElement.NECRO, PetElement.CHRONO, PetElement.CELESTO
        }) {
            // The path is the lowercased constant name plus a suffix, for example HYDRO becomes
            // "hydro_gem". Locale.ROOT keeps the lowercasing the same whatever the default locale
            // is, since registry paths must be lowercase.
            String id = element.name().toLowerCase(Locale.ROOT) + "_gem";
            // The lambda captures the loop variable; in an enhanced for that variable is a fresh
            // effectively final local each pass, so each supplier builds the gem for its own
            // element. The stored value is the deferred handle, not the item.
            ELEMENT_GEMS.put(element, ITEMS.register(id,
                    () -> new ElementGemItem(element, new Item.Properties().stacksTo(16))));
        }
        // Block items for the element ore blocks
        for (Map.Entry<PetElement, DeferredBlock<Block>> entry
                : ModBlocks.ELEMENT_ORES.entrySet()) {
            // registerSimpleBlockItem registers a plain BlockItem for the block under the block's
            // own id, so each ore's block and item share a name. Only entries present in
            // ModBlocks.ELEMENT_ORES when this static block runs get an item; anything added to
            // that map later is not covered.
            ELEMENT_ORE_ITEMS.put(entry.getKey(),
                    ITEMS.registerSimpleBlockItem(entry.getValue(), new Item.Properties()));
        }
    }

    /**
     * Private so that no instance can be created; all members are static.
     */
    private ModItems() {
    }
}
