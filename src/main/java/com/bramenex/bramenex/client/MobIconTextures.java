/*
 * Resolves an entity type id to the location of its face icon under the mod's
 * textures/gui/mob_icons folder. A static, immutable map holds one file name per entity path.
 * `get` accepts only the minecraft and bramenex namespaces, looks up the path, and joins
 * `ICON_PATH` and the file name into a bramenex resource location. Any unknown namespace or
 * unlisted path returns null, so every caller has to handle a missing icon.
 */
package com.bramenex.bramenex.client;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class MobIconTextures {
    /**
     * The trailing slash matters because file names are appended directly to this prefix.
     */
    private static final String ICON_PATH = "textures/gui/mob_icons/";
    /**
     * Keys are bare entity paths without a namespace. A path listed here therefore resolves
     * identically under either accepted namespace, for example minecraft:zombie and
     * bramenex:zombie. `Map.ofEntries` throws at class initialisation if a key is repeated, so
     * each path may appear only once. File names follow no single pattern (some use "face", some
     * "_face", some "_icon", some a size prefix), so each value must match its asset's exact name.
     * Nothing here checks that the file exists.
     */
    private static final Map<String, String> ICONS = Map.ofEntries(
        entry("allay", "allayface.png"),
        entry("armadillo", "armadilloface.png"),
        entry("axolotl", "axolotlface.png"),
        entry("bat", "batface.png"),
        entry("bee", "beeface.png"),
        entry("blaze", "blazeface.png"),
        entry("bogged", "boggedface.png"),
        entry("book_curserer", "book_curserer_icon.png"),
        entry("breeze", "breezeface.png"),
        entry("brown_mushling", "brown_mushling_icon.png"),
        entry("camel", "camelface.png"),
        entry("cat", "catface.png"),
            entry("cave_dweller", "cave_dweller_icon.png"),
            entry("cave_wolf", "cave_wolf_icon.png"),
        entry("cave_spider", "cave_spider_face.png"),
        entry("chicken", "chickenface.png"),
        entry("cobblestone_golem", "cobblestone_golem_icon.png"),
        entry("cow", "cowface.png"),
        entry("creeper", "creeperface.png"),
        entry("crimson_mushling", "crimson_mushling_icon.png"),
        entry("clurve", "clurve_icon.png"),
        entry("cursed_flying_book", "cursed_flying_book_icon.png"),
        entry("deepslate_golem", "deepslate_golem_icon.png"),
        entry("dolphin", "dolphinface.png"),
        entry("donkey", "donkeyface.png"),
        entry("dire_bat", "dire_bat_icon.png"),
        entry("drowned", "drownedface.png"),
        entry("elder_guardian", "elder_guardian_face.png"),
        entry("enderman", "endermanface.png"),
        entry("endermite", "endermiteface.png"),
        entry("enchanted_flying_book", "enchanted_flying_book_icon.png"),
        entry("evoker", "evokerface.png"),
        entry("firebird", "firebird_icon.png"),
        entry("firefly", "firefly_icon.png"),
        entry("flying_book", "flying_book_icon.png"),
        entry("forest_wisp", "forest_wisp_icon.png"),
        entry("fox", "foxface.png"),
        entry("frog", "frogface.png"),
        entry("ghast", "ghastface.png"),
        entry("glow_squid", "glow_squid_face.png"),
        entry("goat", "goatface.png"),
        entry("guardian", "guardianface.png"),
        entry("happy_ghast", "happy_ghast_face.png"),
        entry("hoglin", "hoglinface.png"),
        entry("horse", "horseface.png"),
        entry("hummingbird", "hummingbird_icon.png"),
        entry("husk", "huskface.png"),
        entry("iron_golem", "iron_golem_face.png"),
        entry("llama", "llamaface.png"),
        entry("magma_golem", "magma_golem_icon.png"),
        entry("magma_cube", "magma_cube_face.png"),
        entry("mooshroom", "mooshroomface.png"),
        entry("mossy_cobblestone_golem", "mossy_cobblestone_golem_icon.png"),
        entry("mud_cube", "mud_cube_icon.png"),
        entry("mule", "muleface.png"),
        entry("nether_soul_wisp", "nether_soul_wisp_icon.png"),
        entry("nether_wisp", "nether_wisp_icon.png"),
        entry("oak_tree_guardian", "oak_tree_guardian_icon.png"),
        entry("ocelot", "ocelotface.png"),
        entry("opossum", "opossum_icon.png"),
        entry("panda", "pandaface.png"),
        entry("parrot", "parrotface.png"),
            entry("pale_oak_troot", "pale_oak_troot_icon.png"),
        entry("phantom", "phantomface.png"),
        entry("pig", "pigface.png"),
        entry("piglin", "188px-piglinface.png"),
        entry("piglin_brute", "188px-piglin_brute_face.png"),
        entry("pillager", "pillagerface.png"),
        entry("polar_bear", "polar_bear_face.png"),
        entry("pufferfish", "pufferfishface.png"),
        entry("prismarine_clam", "prismarine_clam_icon.png"),
        entry("rabbit", "rabbitface.png"),
        entry("raven", "raven_icon.png"),
        entry("ravager", "ravagerface.png"),
        entry("red_mushling", "red_mushling_icon.png"),
        entry("sand_cube", "sand_cube_icon.png"),
        entry("sheep", "sheepface.png"),
        entry("shulker", "shulkerface.png"),
        entry("silverfish", "silverfishface.png"),
        entry("skeleton", "skeletonface.png"),
        entry("skeleton_horse", "skeleton_horse_face.png"),
        entry("scorpion", "scorpion_icon.png"),
        entry("sparrow", "sparrow_icon.png"),
        entry("slime", "slimeface.png"),
        entry("sniffer", "snifferface.png"),
        entry("snow_cube", "snow_cube_icon.png"),
        entry("snow_golem", "snow_golem_face.png"),
        entry("soul_firebird", "soul_firebird_icon.png"),
        entry("spider", "spiderface.png"),
        entry("squid", "squidface.png"),
        entry("stray", "strayface.png"),
        entry("strider", "striderface.png"),
            entry("squirrel", "squirrel_icon.png"),
        entry("tadpole", "tadpoleface.png"),
        entry("turtle", "turtleface.png"),
        entry("vex", "vexface.png"),
        entry("villager", "villagerface.png"),
        entry("vindicator", "vindicatorface.png"),
        entry("voidlet", "voidlet_icon.png"),
        entry("wandering_trader", "wandering_trader_face.png"),
            entry("wandering_collector", "wandering_collector_icon.png"),
        entry("warden", "wardenface.png"),
            entry("warthog", "warthog_icon.png"),
            entry("warped_mushling", "warped_mushling_icon.png"),
        entry("witch", "witchface.png"),
        entry("wither_skeleton", "wither_skeleton_face.png"),
        entry("wolf", "wolfface.png"),
            entry("wraith", "wraith_icon.png"),
        entry("zoglin", "zoglinface.png"),
        entry("zombie", "zombieface.png"),
        entry("zombie_horse", "zombie_horse_face.png"),
        entry("zombie_villager", "zombie_villager_face.png"),
        entry("zombified_piglin", "188px-zombified_piglin_face.png")
    );

    /**
     * Holds only static lookup state, so instances are never created.
     */
    private MobIconTextures() {
    }

    /**
     * Example: minecraft:creeper resolves to bramenex:textures/gui/mob_icons/creeperface.png. An
     * id such as othermod:creeper returns null even though the path "creeper" is listed, because
     * the namespace is checked before the map lookup.
     */
    public static ResourceLocation get(ResourceLocation entityType) {
        if (entityType == null || (!"minecraft".equals(entityType.getNamespace()) && !"bramenex".equals(entityType.getNamespace()))) {
            return null;
        }
        String file = ICONS.get(entityType.getPath());
        return file == null ? null : ResourceLocation.fromNamespaceAndPath("bramenex", ICON_PATH + file);
    }

    /**
     * A short wrapper around `Map.entry`, which rejects null keys and values, so every entry needs
     * both an entity path and a file name.
     */
    private static Map.Entry<String, String> entry(String entityPath, String fileName) {
        return Map.entry(entityPath, fileName);
    }
}
