/*
 * Builds a fixed catalog of item descriptions once, when the class is first loaded, and exposes it
 * as an ordered list plus a lookup by item id. Every entry is created under the "bramenex"
 * namespace. Spawn egg entries are added but filtered out before the collections are frozen, so
 * ENTRIES holds only the six tool entries, nine gems and nine ores, in insertion order. Both
 * collections are immutable copies, so the catalog cannot change at run time.
 */
package com.bramenex.bramenex.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class ItemDexCatalog {
    /**
     * Keeps the insertion order of the static block after filtering, which gives 24 entries: 6
     * tools, 9 gems and 9 ores.
     */
    public static final List<ItemDexEntry> ENTRIES;
    /**
     * Keyed by the full namespaced id; a duplicated path would leave both entries in ENTRIES but
     * only the later one here.
     */
    private static final Map<ResourceLocation, ItemDexEntry> BY_ID;

    static {
        // A mutable list is needed because removeIf runs on it before the immutable copy is taken.
        List<ItemDexEntry> list = new ArrayList<>();
        // get and isModItem match only an id with exactly this path under the bramenex namespace,
        // so these paths are the lookup keys.
        list.add(entry("capture_crystal_empty", "Capture Crystal",
                "Right-click a wild mob to bind it to the crystal. Lower-HP targets capture more reliably; in creative every capture succeeds."));
        // The full crystal has its own path, separate from the empty one, so the two are listed
        // and looked up independently.
        list.add(entry("capture_crystal_full", "Full Capture Crystal",
                "A bound crystal containing one of your pets. Right-click on the ground to summon it, right-click the empty crystal again to recall."));
        list.add(entry("mobdex", "MobDex",
                "Opens the MobDex. Tracks discovered mobs, captured mobs, natures, traits, items, and your active crystals."));
        list.add(entry("trainer_button", "Trainer Button",
                "Right-click to open the Trainer menu. Combine a crystal with an elemental gem to attune it, or with a named name tag to rename it."));
        list.add(entry("challenge_ticket", "Challenge Ticket",
                "Right-click on another player to send a duel invite. If they accept, your active pets fight theirs until one side scores a KO."));
        list.add(entry("capture_guide", "Capture Compendium",
                "Multi-page guide covering capturing, leveling, mob ranks, trainer ranks, and challenges."));

        // Spawn eggs
        list.add(entry("scarecrow_spawn_egg", "Scarecrow Spawn Egg",
                "Spawns the mod's custom Scarecrow mob — a Fluo / Necro field sentinel."));
        // Every spawn egg entry here ends in _spawn_egg, so the removeIf below drops all of them;
        // none reaches ENTRIES or BY_ID.
        list.add(entry("cave_wolf_spawn_egg", "Cave Wolf Spawn Egg",
                "Spawns a Nico's Mobs Cave Wolf. Wild ones naturally appear in dark overworld caves."));
        list.add(entry("scorpion_spawn_egg", "Scorpion Spawn Egg",
                "Spawns a Nico's Mobs Scorpion. Wild ones appear in temperate and warm biomes at night."));
        list.add(entry("mud_cube_spawn_egg", "Mud Cube Spawn Egg",
                "Spawns a Nico's Mobs Mud Cube. Wild ones appear in muddy forests and swamps at night."));
        list.add(entry("sand_cube_spawn_egg", "Sand Cube Spawn Egg",
                "Spawns a Nico's Mobs Sand Cube. Wild ones appear in deserts at night."));
        list.add(entry("snow_cube_spawn_egg", "Snow Cube Spawn Egg",
                "Spawns a Nico's Mobs Snow Cube. Wild ones appear in snowy biomes at night."));
        list.add(entry("brown_mushling_spawn_egg", "Brown Mushling Spawn Egg",
                "Spawns a Nico's Mobs Brown Mushling from forest, swamp, and mushroom habitats."));
        list.add(entry("red_mushling_spawn_egg", "Red Mushling Spawn Egg",
                "Spawns a Nico's Mobs Red Mushling from forest, swamp, and mushroom habitats."));
        list.add(entry("crimson_mushling_spawn_egg", "Crimson Mushling Spawn Egg",
                "Spawns a Nico's Mobs Crimson Mushling from crimson forests."));
        list.add(entry("warped_mushling_spawn_egg", "Warped Mushling Spawn Egg",
                "Spawns a Nico's Mobs Warped Mushling from warped forests."));
        list.add(entry("squirrel_spawn_egg", "Squirrel Spawn Egg",
                "Spawns a Nico's Mobs Squirrel. Wild ones appear in bright forests, plains, jungles, and meadows."));
        list.add(entry("opossum_spawn_egg", "Opossum Spawn Egg",
                "Spawns a Nico's Mobs Opossum. Wild ones appear in forests, swamps, savannas, and cherry groves."));
        list.add(entry("warthog_spawn_egg", "Warthog Spawn Egg",
                "Spawns a Nico's Mobs Warthog. Wild ones appear across warm and wooded surface biomes."));
        list.add(entry("firefly_spawn_egg", "Firefly Spawn Egg",
                "Spawns a Nico's Mobs Firefly. Wild ones gather in forests, plains, jungles, and swamps."));
        list.add(entry("clurve_spawn_egg", "Clurve Spawn Egg",
                "Spawns a Nico's Mobs Clurve. Wild ones lurk in deep dark overworld caves."));
        list.add(entry("dire_bat_spawn_egg", "Dire Bat Spawn Egg",
                "Spawns a Nico's Mobs Dire Bat. Wild ones appear in dark caves."));
        list.add(entry("raven_spawn_egg", "Raven Spawn Egg",
                "Spawns a Nico's Mobs Raven. Wild ones appear in forests and dark woods."));
        list.add(entry("sparrow_spawn_egg", "Sparrow Spawn Egg",
                "Spawns a Nico's Mobs Sparrow. Wild ones appear in open bright biomes."));
        list.add(entry("hummingbird_spawn_egg", "Hummingbird Spawn Egg",
                "Spawns a Nico's Mobs Hummingbird. Wild ones appear around flower-rich and jungle biomes."));
        list.add(entry("cave_dweller_spawn_egg", "Cave Dweller Spawn Egg",
                "Spawns a Nico's Mobs Cave Dweller. Wild ones appear in dark overworld caves."));
        list.add(entry("flying_book_spawn_egg", "Flying Book Spawn Egg",
                "Spawns a Nico's Mobs Flying Book. Wild ones appear in dark underground spaces."));
        list.add(entry("cobblestone_golem_spawn_egg", "Cobblestone Golem Spawn Egg",
                "Spawns a Nico's Mobs Cobblestone Golem. Wild ones appear in dark upper overworld caves."));
        list.add(entry("mossy_cobblestone_golem_spawn_egg", "Mossy Cobblestone Golem Spawn Egg",
                "Spawns a Nico's Mobs Mossy Cobblestone Golem. Wild ones appear in dark forests, jungles, and swamps."));
        list.add(entry("deepslate_golem_spawn_egg", "Deepslate Golem Spawn Egg",
                "Spawns a Nico's Mobs Deepslate Golem. Wild ones appear in deep dark overworld caves."));
        list.add(entry("magma_golem_spawn_egg", "Magma Golem Spawn Egg",
                "Spawns a Nico's Mobs Magma Golem. Wild ones appear in deep caves and nether regions."));
        list.add(entry("oak_tree_guardian_spawn_egg", "Oak Tree Guardian Spawn Egg",
                "Spawns a Nico's Mobs Oak Tree Guardian. Wild ones appear in dark wooded biomes."));
        list.add(entry("pale_oak_troot_spawn_egg", "Pale Oak Troot Spawn Egg",
                "Spawns a Nico's Mobs Pale Oak Troot. Wild ones appear in dark forests and pale woodland-style areas."));
        list.add(entry("book_curserer_spawn_egg", "Book Curserer Spawn Egg",
                "Spawns a Nico's Mobs Book Curserer. Wild ones appear around villages and dark magical places."));
        list.add(entry("cursed_flying_book_spawn_egg", "Cursed Flying Book Spawn Egg",
                "Spawns a Nico's Mobs Cursed Flying Book. Wild ones appear near dark libraries and Book Curserers."));
        list.add(entry("enchanted_flying_book_spawn_egg", "Enchanted Flying Book Spawn Egg",
                "Spawns a Nico's Mobs Enchanted Flying Book. Wild ones appear near magical ruins and libraries."));
        list.add(entry("firebird_spawn_egg", "Firebird Spawn Egg",
                "Spawns a Nico's Mobs Firebird. Wild ones appear in warm open biomes."));
        list.add(entry("soul_firebird_spawn_egg", "Soul Firebird Spawn Egg",
                "Spawns a Nico's Mobs Soul Firebird. Wild ones appear in soul-filled nether biomes."));
        list.add(entry("forest_wisp_spawn_egg", "Forest Wisp Spawn Egg",
                "Spawns a Nico's Mobs Forest Wisp. Wild ones drift through forested biomes."));
        list.add(entry("wraith_spawn_egg", "Wraith Spawn Egg",
                "Spawns a Nico's Mobs Wraith. Wild ones haunt dark overworld nights and soul sand valleys."));
        list.add(entry("voidlet_spawn_egg", "Voidlet Spawn Egg",
                "Spawns a Nico's Mobs Voidlet. Wild ones appear in the End."));
        list.add(entry("nether_wisp_spawn_egg", "Nether Wisp Spawn Egg",
                "Spawns a Nico's Mobs Nether Wisp. Wild ones drift through hot nether biomes."));
        list.add(entry("nether_soul_wisp_spawn_egg", "Nether Soul Wisp Spawn Egg",
                "Spawns a Nico's Mobs Nether Soul Wisp. Wild ones gather in soul sand valleys."));
        list.add(entry("prismarine_clam_spawn_egg", "Prismarine Clam Spawn Egg",
                "Spawns a Nico's Mobs Prismarine Clam. Wild ones rest underwater in ocean biomes."));
        list.add(entry("wandering_collector_spawn_egg", "Wandering Collector Spawn Egg",
                "Spawns a Nico's Mobs Wandering Collector. Wild ones are rare overworld wanderers."));

        // Gems
        list.add(entry("hydro_gem", "Hydromite Gem", "Attune to a pet for water breathing and 2x stats while submerged."));
        // Gem paths use the short prefix plus _gem, while the display names use the -mite form. A
        // lookup must use bramenex:pyro_gem, not bramenex:pyromite_gem.
        list.add(entry("pyro_gem", "Pyromite Gem", "Attune to a pet for fire resistance and a chance to ignite targets on hit."));
        list.add(entry("eco_gem", "Ecomite Gem", "Attune to a pet for 2x stats while standing on grass / dirt / podzol / mycelium."));
        list.add(entry("aero_gem", "Aeromite Gem", "Attune to a pet for permanent fall immunity, 2x speed, and knockback on melee hits."));
        list.add(entry("lumo_gem", "Lumomite Gem", "Attune to a pet to passively heal owner and allied pets at night."));
        list.add(entry("fluo_gem", "Fluomite Gem", "Attune to a pet for negative-effect immunity; hits inflict random debuffs."));
        list.add(entry("necro_gem", "Necromite Gem", "Attune to a pet for one self-revive per summon. Revived state grants 2x stats."));
        list.add(entry("chrono_gem", "Chronomite Gem", "Attune to a pet for a chance to teleport hit targets and a chance to negate incoming damage."));
        list.add(entry("celesto_gem", "Celestomite Gem", "Attune to a pet for stats that scale with the day/night cycle, peaking at noon and midnight."));

        // Ores
        list.add(entry("hydromite_ore", "Hydromite Ore", "Underground ore. Mine to obtain Hydromite Gems."));
        // Ore paths, unlike gem paths, carry the full -mite name, for example
        // bramenex:pyromite_ore; they survive the filter because they do not end in _spawn_egg.
        list.add(entry("pyromite_ore", "Pyromite Ore", "Underground ore. Mine to obtain Pyromite Gems."));
        list.add(entry("ecomite_ore", "Ecomite Ore", "Underground ore. Mine to obtain Ecomite Gems."));
        list.add(entry("aeromite_ore", "Aeromite Ore", "Underground ore. Mine to obtain Aeromite Gems."));
        list.add(entry("lumomite_ore", "Lumomite Ore", "Underground ore. Mine to obtain Lumomite Gems."));
        list.add(entry("fluomite_ore", "Fluomite Ore", "Underground ore. Mine to obtain Fluomite Gems."));
        list.add(entry("necromite_ore", "Necromite Ore", "Underground ore. Mine to obtain Necromite Gems."));
        list.add(entry("chronomite_ore", "Chronomite Ore", "Underground ore. Mine to obtain Chronomite Gems."));
        list.add(entry("celestomite_ore", "Celestomite Ore", "Underground ore. Mine to obtain Celestomite Gems."));

        // Spawn eggs aren't shown in the ItemDex.
        list.removeIf(item -> item.itemId().getPath().endsWith("_spawn_egg"));
        // The filter above tests only the suffix of the id path, so any entry whose path ends in
        // _spawn_egg is hidden. List.copyOf rejects null elements, and entry never returns null.
        ENTRIES = List.copyOf(list);
        // The map is built from the filtered ENTRIES, so spawn egg ids cannot be looked up either.
        Map<ResourceLocation, ItemDexEntry> byId = new HashMap<>();
        for (ItemDexEntry e : ENTRIES) byId.put(e.itemId(), e);
        // Map.copyOf gives an immutable map whose get and containsKey throw on a null key, which
        // is why get and isModItem check for null first.
        BY_ID = Map.copyOf(byId);
    }

    /**
     * The class only holds static data, so it is never instantiated.
     */
    private ItemDexCatalog() {}

    /**
     * Returns null both for a null id and for an id outside the catalog, such as any spawn egg id.
     */
    public static ItemDexEntry get(ResourceLocation id) {
        return id == null ? null : BY_ID.get(id);
    }

    /**
     * True only for a non-null id in the bramenex namespace that is also catalogued;
     * bramenex:scarecrow_spawn_egg gives false because it was filtered out.
     */
    public static boolean isModItem(ResourceLocation id) {
        return id != null && "bramenex".equals(id.getNamespace()) && BY_ID.containsKey(id);
    }

    /**
     * Lower-cases the path with Locale.ROOT so the result does not depend on the JVM's default
     * locale, because ResourceLocation paths must be lowercase. The display name and description
     * are kept exactly as written.
     */
    private static ItemDexEntry entry(String path, String displayName, String description) {
        return new ItemDexEntry(ResourceLocation.fromNamespaceAndPath("bramenex", path.toLowerCase(Locale.ROOT)), displayName, description);
    }
}
