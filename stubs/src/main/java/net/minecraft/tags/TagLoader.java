// Stand-in for Minecraft's TagLoader: resolves tag membership from data/<ns>/tags/<registry>/<path>.json
// files on the classpath plus the stand-in's own vanilla tag contents.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.resources.ResourceLocation;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

public final class TagLoader {
    private static final Map<String, List<String>> BUILTIN = new ConcurrentHashMap<>();
    private static final Map<String, Set<ResourceLocation>> RESOLVED = new ConcurrentHashMap<>();

    static {
        String[] overworld = {"plains", "sunflower_plains", "snowy_plains", "ice_spikes", "desert", "swamp", "mangrove_swamp",
            "forest", "flower_forest", "birch_forest", "dark_forest", "old_growth_birch_forest", "old_growth_pine_taiga",
            "old_growth_spruce_taiga", "taiga", "snowy_taiga", "savanna", "savanna_plateau", "windswept_hills",
            "windswept_gravelly_hills", "windswept_forest", "windswept_savanna", "jungle", "sparse_jungle", "bamboo_jungle",
            "badlands", "eroded_badlands", "wooded_badlands", "meadow", "cherry_grove", "grove", "snowy_slopes", "frozen_peaks",
            "jagged_peaks", "stony_peaks", "river", "frozen_river", "beach", "snowy_beach", "stony_shore", "mushroom_fields",
            "warm_ocean", "lukewarm_ocean", "deep_lukewarm_ocean", "ocean", "deep_ocean", "cold_ocean", "deep_cold_ocean",
            "frozen_ocean", "deep_frozen_ocean", "dripstone_caves", "lush_caves", "deep_dark"};
        builtin("worldgen/biome", "is_overworld", overworld);
        builtin("worldgen/biome", "is_end", "the_end", "end_highlands", "end_midlands", "small_end_islands", "end_barrens");
        builtin("worldgen/biome", "is_nether", "nether_wastes", "soul_sand_valley", "crimson_forest", "warped_forest", "basalt_deltas");
        builtin("worldgen/biome", "is_taiga", "taiga", "snowy_taiga", "old_growth_pine_taiga", "old_growth_spruce_taiga");
        builtin("worldgen/biome", "is_hill", "windswept_hills", "windswept_forest", "windswept_gravelly_hills");
        builtin("worldgen/biome", "is_mountain", "meadow", "frozen_peaks", "jagged_peaks", "stony_peaks", "snowy_slopes", "cherry_grove");
        builtin("worldgen/biome", "is_forest", "forest", "flower_forest", "birch_forest", "old_growth_birch_forest", "dark_forest", "grove");
        builtin("worldgen/biome", "is_jungle", "bamboo_jungle", "jungle", "sparse_jungle");
        builtin("worldgen/biome", "is_ocean", "deep_frozen_ocean", "deep_cold_ocean", "deep_ocean", "deep_lukewarm_ocean",
            "frozen_ocean", "ocean", "cold_ocean", "lukewarm_ocean", "warm_ocean");
        builtin("worldgen/biome", "is_badlands", "badlands", "eroded_badlands", "wooded_badlands");
        builtin("block", "coal_ores", "coal_ore", "deepslate_coal_ore");
        builtin("block", "iron_ores", "iron_ore", "deepslate_iron_ore");
        builtin("block", "copper_ores", "copper_ore", "deepslate_copper_ore");
        builtin("block", "gold_ores", "gold_ore", "nether_gold_ore", "deepslate_gold_ore");
        builtin("block", "redstone_ores", "redstone_ore", "deepslate_redstone_ore");
        builtin("block", "lapis_ores", "lapis_ore", "deepslate_lapis_ore");
        builtin("block", "diamond_ores", "diamond_ore", "deepslate_diamond_ore");
        builtin("block", "emerald_ores", "emerald_ore", "deepslate_emerald_ore");
        builtin("block", "stone_ore_replaceables", "stone", "granite", "diorite", "andesite");
        builtin("block", "deepslate_ore_replaceables", "deepslate", "tuff");
        builtin("block", "dirt", "dirt", "grass_block", "podzol", "coarse_dirt", "mycelium", "rooted_dirt", "moss_block", "mud", "muddy_mangrove_roots");
        builtin("block", "logs_that_burn", "#oak_logs", "#birch_logs", "#spruce_logs", "#jungle_logs", "#acacia_logs", "#dark_oak_logs", "#cherry_logs", "#mangrove_logs");
        builtin("block", "logs", "#logs_that_burn", "#crimson_stems", "#warped_stems");
        for (String wood : new String[]{"oak", "birch", "spruce", "jungle", "acacia", "dark_oak", "cherry", "mangrove"}) {
            builtin("block", wood + "_logs", wood + "_log", wood + "_wood", "stripped_" + wood + "_log", "stripped_" + wood + "_wood");
        }
        builtin("block", "crimson_stems", "crimson_stem", "stripped_crimson_stem", "crimson_hyphae", "stripped_crimson_hyphae");
        builtin("block", "warped_stems", "warped_stem", "stripped_warped_stem", "warped_hyphae", "stripped_warped_hyphae");
        builtin("fluid", "water", "water", "flowing_water");
        builtin("fluid", "lava", "lava", "flowing_lava");
        builtin("damage_type", "is_fire", "in_fire", "campfire", "on_fire", "lava", "hot_floor", "unattributed_fireball", "fireball");
        builtin("damage_type", "is_projectile", "arrow", "trident", "mob_projectile", "unattributed_fireball", "fireball",
            "wither_skull", "thrown", "wind_charge");
        builtin("damage_type", "is_fall", "fall", "stalagmite");
        builtin("damage_type", "is_explosion", "fireworks", "explosion", "player_explosion", "bad_respawn_point");
    }

    private TagLoader() {}

    /** Adds vanilla entries (ids, or "#ns:tag" references) to a tag; registryDir is e.g. "block" or "worldgen/biome". */
    public static void builtin(String registryDir, String tag, String... entries) {
        BUILTIN.computeIfAbsent(registryDir + "|" + ResourceLocation.parse(tag), k -> new ArrayList<>()).addAll(Arrays.asList(entries));
        RESOLVED.clear();
    }

    /** Whether the element with this id is in the tag (tag files and nested "#tag" references resolved). */
    public static boolean contains(TagKey<?> tag, ResourceLocation id) {
        return resolve(registryDir(tag.registry().location()), tag.location(), new HashSet<>()).contains(id);
    }

    private static String registryDir(ResourceLocation registry) {
        return registry.getNamespace().equals(ResourceLocation.DEFAULT_NAMESPACE) ? registry.getPath() : registry.getNamespace() + "/" + registry.getPath();
    }

    private static Set<ResourceLocation> resolve(String dir, ResourceLocation tag, Set<ResourceLocation> visiting) {
        String cacheKey = dir + "|" + tag;
        Set<ResourceLocation> cached = RESOLVED.get(cacheKey);
        if (cached != null) return cached;
        if (!visiting.add(tag)) return Set.of();
        List<String> entries = new ArrayList<>();
        boolean replace = false;
        String path = "data/" + tag.getNamespace() + "/tags/" + dir + "/" + tag.getPath() + ".json";
        try {
            Enumeration<URL> urls = TagLoader.class.getClassLoader().getResources(path);
            while (urls.hasMoreElements()) {
                try (InputStream in = urls.nextElement().openStream()) {
                    JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    if (json.has("replace") && json.get("replace").getAsBoolean()) { entries.clear(); replace = true; }
                    if (json.has("values")) {
                        for (JsonElement e : json.getAsJsonArray("values")) {
                            // Object entries keep only their id and no entry is checked against a
                            // registry, unlike Minecraft, where a missing required entry fails the
                            // tag and optional entries may be absent.
                            entries.add(e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString());
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any unreadable or malformed file throws here, unlike Minecraft, which logs the
            // failed tag file and goes on loading.
            throw new IllegalStateException("Couldn't read tag file " + path, e);
        }
        if (!replace) entries.addAll(0, BUILTIN.getOrDefault(cacheKey, List.of()));
        Set<ResourceLocation> result = new LinkedHashSet<>();
        for (String entry : entries) {
            if (entry.startsWith("#")) result.addAll(resolve(dir, ResourceLocation.parse(entry.substring(1)), visiting));
            else result.add(ResourceLocation.parse(entry));
        }
        visiting.remove(tag);
        RESOLVED.put(cacheKey, result);
        return result;
    }
}
