/*
 * Provides stat entries for a mob encyclopedia: a hand-written table of known mobs, plus fallbacks
 * that build an entry for any other entity id. The table is built through entry(), which takes
 * each rank from the fixed switch in rankFor. It is then sorted and indexed by id in an immutable
 * map that get() reads. For mobs outside the table, the inferredEntry overloads collect health,
 * attack and speed from a live entity, from the type's default attribute supplier or from the
 * caller, and pass them to customEntry, which derives rank, elements and a display name. Both
 * static fields are set once during class initialization and never change afterwards.
 */
package com.bramenex.bramenex.data;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;

public final class MobDexData {
    /**
     * Public ordered list of the curated entries. sortedEntries orders it by rank ordinal and then
     * by lower-cased name, so the written order below is not kept. Each entry() call takes the
     * entity id, display name, elements, base health, base strength, base speed, habitat text and
     * flavor text. The rank is not an argument but comes from rankFor. The list returned by
     * Stream.toList is unmodifiable.
     */
    public static final List<MobDexEntry> ENTRIES = sortedEntries(List.of(
            entry("minecraft:chicken", "Chicken", List.of(PetElement.AERO), 10, 1, 0.25f, "Plains and villages", "Tiny body, huge panic energy."),
            entry("minecraft:pig", "Pig", List.of(PetElement.FLUO), 20, 2, 0.25f, "Plains and forests", "Looks harmless, acts suspicious."),
            entry("minecraft:cow", "Cow", List.of(PetElement.ECO), 20, 3, 0.23f, "Plains", "Steady and tough on the field."),
            entry("minecraft:sheep", "Sheep", List.of(PetElement.AERO), 16, 2, 0.23f, "Plains and mountains", "Soft and chill, but stubborn in groups."),
            entry("minecraft:cat", "Cat", List.of(PetElement.FLUO), 10, 3, 0.30f, "Villages", "Stealth expert with elite judgment."),
            entry("minecraft:rabbit", "Rabbit", List.of(PetElement.LUMO), 6, 2, 0.35f, "Plains and deserts", "Fast, bright, and hard to catch."),
            entry("minecraft:panda", "Panda", List.of(PetElement.ECO), 20, 6, 0.25f, "Bamboo jungle", "Cute until combat starts."),
            entry("minecraft:polar_bear", "Polar Bear", List.of(PetElement.HYDRO), 30, 7, 0.25f, "Snowy biomes", "Cold-weather powerhouse."),
            entry("minecraft:drowned", "Drowned", List.of(PetElement.HYDRO, PetElement.NECRO), 20, 4, 0.23f, "Oceans and rivers", "Sea-worn undead hunter."),
            entry("minecraft:spider", "Spider", List.of(PetElement.ECO), 16, 3, 0.30f, "Most biomes at night", "Wall-running ambusher."),
            entry("minecraft:iron_golem", "Iron Golem", List.of(PetElement.ECO), 100, 12, 0.25f, "Villages", "A walking fortress."),
            entry("minecraft:pillager", "Pillager", List.of(PetElement.FLUO), 24, 5, 0.30f, "Pillager outposts", "Disciplined ranged raider."),
            entry("minecraft:zombie", "Zombie", List.of(PetElement.NECRO), 20, 4, 0.23f, "Darkness", "Wins by pure persistence."),
            entry("minecraft:skeleton", "Skeleton", List.of(PetElement.NECRO), 20, 3, 0.25f, "Darkness", "Cold precision and patience."),
            entry("minecraft:villager", "Villager", List.of(PetElement.LUMO), 20, 2, 0.35f, "Villages", "Social caster with market instincts."),
            entry("minecraft:slime", "Slime", List.of(PetElement.HYDRO, PetElement.ECO), 4, 2, 0.40f, "Swamps and slime chunks", "Elastic chaos blob."),
            entry("minecraft:enderman", "Enderman", List.of(PetElement.CELESTO), 40, 7, 0.30f, "End and night", "Distance is optional for it."),
            entry("minecraft:wolf", "Wolf", List.of(PetElement.ECO), 20, 4, 0.35f, "Taiga and forests", "A true pack guardian."),
            entry("minecraft:bat", "Bat", List.of(PetElement.AERO, PetElement.FLUO), 6, 1, 0.20f, "Caves", "Nocturnal zigzag scout."),
            entry("minecraft:ocelot", "Ocelot", List.of(PetElement.ECO), 20, 3, 0.35f, "Jungles", "A jungle phantom."),
            entry("minecraft:ghast", "Ghast", List.of(PetElement.PYRO, PetElement.AERO), 20, 1, 0.25f, "Nether", "Floating artillery with feelings."),
            entry("minecraft:wither_skeleton", "Wither Skeleton", List.of(PetElement.NECRO, PetElement.FLUO), 20, 6, 0.25f, "Nether fortress", "Nether executioner."),
            entry("minecraft:blaze", "Blaze", List.of(PetElement.PYRO), 20, 2, 0.25f, "Nether fortress", "A living furnace."),
            entry("minecraft:zombified_piglin", "Zombified Piglin", List.of(PetElement.NECRO, PetElement.ECO), 20, 5, 0.25f, "Nether", "Ancient nether warrior."),
            entry("minecraft:cave_spider", "Cave Spider", List.of(PetElement.ECO, PetElement.NECRO), 12, 3, 0.30f, "Mineshafts", "Compact venom specialist."),
            entry("minecraft:hoglin", "Hoglin", List.of(PetElement.ECO), 20, 4, 0.23f, "Crimson forest", "A horned battering ram."),
            entry("minecraft:piglin", "Piglin", List.of(PetElement.ECO), 20, 4, 0.23f, "Nether", "Gold-driven strategist."),
            entry("minecraft:strider", "Strider", List.of(PetElement.PYRO, PetElement.LUMO), 20, 4, 0.23f, "Nether lava seas", "Lava walker with sad eyes."),
            entry("minecraft:silverfish", "Silverfish", List.of(PetElement.ECO), 8, 2, 0.30f, "Strongholds", "Tiny and always a bad surprise."),
            entry("minecraft:husk", "Husk", List.of(PetElement.NECRO, PetElement.FLUO), 20, 4, 0.23f, "Deserts", "Desert undead built from heat."),
            entry("minecraft:stray", "Stray", List.of(PetElement.NECRO, PetElement.HYDRO), 20, 4, 0.25f, "Snowy biomes", "Frozen marksman."),
            entry("minecraft:bogged", "Bogged", List.of(PetElement.NECRO, PetElement.ECO), 20, 4, 0.25f, "Swamps", "Swamp skeleton wrapped in moss."),
            entry("minecraft:mooshroom", "Mooshroom", List.of(PetElement.ECO), 20, 4, 0.23f, "Mushroom fields", "Part livestock, part fungus magic."),
            entry("minecraft:witch", "Witch", List.of(PetElement.FLUO), 20, 4, 0.23f, "Swamp huts", "Potion specialist and chaos curator."),
            entry("minecraft:zombie_villager", "Zombie Villager", List.of(PetElement.NECRO, PetElement.LUMO), 20, 4, 0.23f, "Darkness", "Between plague and cure."),
            entry("minecraft:bee", "Bee", List.of(PetElement.ECO, PetElement.AERO), 10, 2, 0.3f, "Plains and forests", "Tiny air force of flowers."),
            entry("minecraft:goat", "Goat", List.of(PetElement.ECO, PetElement.AERO), 10, 4, 0.25f, "Mountains", "Loves cliffs and headbutts."),
            entry("minecraft:frog", "Frog", List.of(PetElement.HYDRO, PetElement.ECO), 10, 3, 0.10f, "Swamps", "Small body, huge leaps."),
            entry("minecraft:armadillo", "Armadillo", List.of(PetElement.ECO), 12, 2, 0.14f, "Savannas", "Rolls up, then rolls out."),
            entry("minecraft:parrot", "Parrot", List.of(PetElement.AERO), 6, 2, 0.4f, "Jungles", "Fast, loud, and always airborne."),
            entry("minecraft:llama", "Llama", List.of(PetElement.ECO, PetElement.LUMO), 24, 4, 0.175f, "Savannas and mountains", "Pack animal with spit precision."),
            entry("minecraft:horse", "Horse", List.of(PetElement.ECO, PetElement.AERO), 30, 5, 0.28f, "Plains", "Built for speed and sustained pressure."),
            entry("minecraft:breeze", "Breeze", List.of(PetElement.AERO, PetElement.CHRONO), 30, 4, 0.35f, "Trial chambers", "Wind duelist that fights from movement."),
            entry("minecraft:happy_ghast", "Happy Ghast", List.of(PetElement.AERO, PetElement.LUMO), 20, 4, 0.24f, "Nether", "Friendly face, floating artillery frame."),
            entry("minecraft:snow_golem", "Snow Golem", List.of(PetElement.HYDRO, PetElement.LUMO), 8, 2, 0.22f, "Player-built", "Throws cold pressure while kiting."),
            entry("minecraft:turtle", "Turtle", List.of(PetElement.HYDRO, PetElement.ECO), 30, 4, 0.12f, "Beaches", "Slow shell tank with high staying power."),
            entry("minecraft:sniffer", "Sniffer", List.of(PetElement.ECO), 42, 6, 0.16f, "Warm rivers (egg)", "Ancient heavyweight that controls space."),
            entry("minecraft:camel", "Camel", List.of(PetElement.ECO, PetElement.AERO), 32, 6, 0.22f, "Desert villages", "Long-stride bruiser that keeps pace."),
            entry("minecraft:donkey", "Donkey", List.of(PetElement.ECO), 22, 4, 0.20f, "Plains", "Reliable companion with stubborn grit."),
            entry("minecraft:mule", "Mule", List.of(PetElement.ECO), 24, 5, 0.22f, "Player-bred", "Hybrid workhorse with balanced offense."),
            entry("minecraft:zombie_horse", "Zombie Horse", List.of(PetElement.NECRO), 22, 5, 0.26f, "Unused", "Undead cavalry that never tires."),
            entry("minecraft:skeleton_horse", "Skeleton Horse", List.of(PetElement.NECRO), 22, 5, 0.27f, "Thunderstorms", "A spectral charger with relentless pace."),
            entry("minecraft:fox", "Fox", List.of(PetElement.FLUO, PetElement.ECO), 20, 4, 0.30f, "Taiga", "Clever skirmisher that darts in and out."),
            entry("minecraft:allay", "Allay", List.of(PetElement.LUMO), 20, 2, 0.32f, "Pillager outposts", "A bright helper spirit that dances through danger."),
            entry("minecraft:wandering_trader", "Wandering Trader", List.of(PetElement.LUMO), 20, 3, 0.35f, "Wandering", "Always arrives with stories and suspicious deals."),
            entry("minecraft:axolotl", "Axolotl", List.of(PetElement.HYDRO), 14, 3, 0.20f, "Lush caves", "Small amphibian, surprising battle instinct."),
            entry("minecraft:cod", "Cod", List.of(PetElement.HYDRO), 6, 2, 0.26f, "Cold oceans", "Simple fish, dependable pressure in schools."),
            entry("minecraft:glow_squid", "Glow Squid", List.of(PetElement.HYDRO, PetElement.FLUO), 10, 2, 0.24f, "Lush caves", "A drifting lantern from the deep."),
            entry("minecraft:salmon", "Salmon", List.of(PetElement.HYDRO), 8, 3, 0.28f, "Rivers", "Fast river fighter that pushes upstream."),
            entry("minecraft:squid", "Squid", List.of(PetElement.HYDRO), 10, 2, 0.22f, "Oceans and rivers", "Ink cloud specialist with slippery movement."),
            entry("minecraft:tadpole", "Tadpole", List.of(PetElement.HYDRO), 6, 1, 0.20f, "Swamps", "Tiny swimmer with future powerhouse energy."),
            entry("minecraft:tropical_fish", "Tropical Fish", List.of(PetElement.HYDRO, PetElement.LUMO), 6, 2, 0.29f, "Warm oceans", "Colorful current rider with quick feints."),
            entry("minecraft:dolphin", "Dolphin", List.of(PetElement.HYDRO, PetElement.AERO), 20, 4, 0.30f, "Oceans", "Agile striker that thrives on momentum."),
            entry("minecraft:pufferfish", "Pufferfish", List.of(PetElement.HYDRO), 8, 2, 0.20f, "Warm oceans", "Small body, big warning signs."),
            entry("minecraft:elder_guardian", "Elder Guardian", List.of(PetElement.HYDRO, PetElement.CHRONO), 80, 8, 0.20f, "Ocean monuments", "Ancient ocean tyrant with crushing presence."),
            entry("minecraft:guardian", "Guardian", List.of(PetElement.HYDRO), 30, 5, 0.24f, "Ocean monuments", "Prickly sentry built to control waters."),
            entry("minecraft:endermite", "Endermite", List.of(PetElement.CELESTO), 8, 3, 0.30f, "Ender pearl drops", "A tiny void pest that refuses to quit."),
            entry("minecraft:piglin_brute", "Piglin Brute", List.of(PetElement.ECO, PetElement.FLUO), 50, 7, 0.35f, "Bastion remnants", "Frontline nether enforcer with heavy swings."),
            entry("minecraft:vex", "Vex", List.of(PetElement.FLUO, PetElement.AERO), 14, 4, 0.50f, "Woodland mansions", "Phase-flying attacker that dives targets."),
            entry("minecraft:phantom", "Phantom", List.of(PetElement.AERO, PetElement.FLUO), 20, 4, 0.35f, "High-altitude night", "Night dive hunter that lives for swooping pressure."),
            entry("minecraft:vindicator", "Vindicator", List.of(PetElement.FLUO, PetElement.ECO), 24, 6, 0.30f, "Woodland mansions", "Axe-first raider with direct, brutal tempo."),
            entry("minecraft:evoker", "Evoker", List.of(PetElement.FLUO), 24, 5, 0.30f, "Woodland mansions", "Spell duelist that controls fights from mid-range."),
            entry("minecraft:shulker", "Shulker", List.of(PetElement.CELESTO), 30, 4, 0.10f, "End cities", "Living turret that punishes careless positioning."),
            entry("minecraft:zoglin", "Zoglin", List.of(PetElement.NECRO, PetElement.ECO), 40, 7, 0.30f, "Overworld (zombified hoglin)", "Undead boar engine that never calms down."),
            entry("minecraft:magma_cube", "Magma Cube", List.of(PetElement.PYRO, PetElement.ECO), 16, 5, 0.35f, "Nether", "Superheated hopper that slams through front lines."),
            entry("minecraft:ravager", "Ravager", List.of(PetElement.ECO, PetElement.FLUO), 100, 10, 0.30f, "Pillager raids", "Siege beast with massive impact and control."),
            entry("minecraft:warden", "Warden", List.of(PetElement.NECRO), 250, 15, 0.29f, "Deep dark", "The deepest dark finally answered the crystal."),
            entry("minecraft:creeper", "Creeper", List.of(PetElement.PYRO), 20, 5, 0.25f, "Darkness", "Stealth demolition specialist."),
            entry("bramenex:scarecrow", "Scarecrow", List.of(PetElement.NECRO, PetElement.ECO), 20, 2, 0.25f, "Dark grassy plains and forests", "A cursed field watcher with a pumpkin grin."),
            entry("bramenex:cave_wolf", "Cave Wolf", List.of(PetElement.NECRO, PetElement.ECO), 16, 4.5f, 0.30f, "Dark overworld caves below Y 32", "A cave predator that hunts by sound and shadow."),
            entry("bramenex:scorpion", "Scorpion", List.of(PetElement.ECO, PetElement.NECRO), 16, 2, 0.30f, "Warm and temperate nights", "A climbing arthropod with a hunger-sting."),
            entry("bramenex:mud_cube", "Mud Cube", List.of(PetElement.ECO, PetElement.HYDRO), 16, 3, 0.16f, "Muddy forests and swamps at night", "A slow earthen cube that drags targets down."),
            entry("bramenex:sand_cube", "Sand Cube", List.of(PetElement.ECO, PetElement.FLUO), 16, 3, 0.25f, "Deserts at night", "Dry grit packed into a hungry little cube."),
            entry("bramenex:snow_cube", "Snow Cube", List.of(PetElement.HYDRO, PetElement.LUMO), 16, 3, 0.16f, "Snowy biomes at night", "A cold cube that slows foes with every hit."),
            entry("bramenex:brown_mushling", "Brown Mushling", List.of(PetElement.ECO), 12, 1.5f, 0.25f, "Forests, swamps, and mushroom fields", "A quiet forest myconid with a broad cap."),
            entry("bramenex:red_mushling", "Red Mushling", List.of(PetElement.ECO), 12, 1.5f, 0.25f, "Forests, swamps, and mushroom fields", "Small, bright, and braver than it looks."),
            entry("bramenex:crimson_mushling", "Crimson Mushling", List.of(PetElement.ECO, PetElement.PYRO), 12, 1.5f, 0.25f, "Crimson forests", "A nether myconid that thrives in crimson heat."),
            entry("bramenex:warped_mushling", "Warped Mushling", List.of(PetElement.ECO, PetElement.CHRONO), 12, 1.5f, 0.25f, "Warped forests", "A strange nether myconid with warped forest instincts."),
            entry("bramenex:squirrel", "Squirrel", List.of(PetElement.ECO, PetElement.AERO), 6, 1, 0.30f, "Forests, plains, jungles, and meadows", "Small climber with more nerve than mass."),
            entry("bramenex:opossum", "Opossum", List.of(PetElement.ECO, PetElement.NECRO), 14, 2.5f, 0.23f, "Forests, swamps, savannas, and cherry groves", "A scrappy nighttime survivor with sharp little teeth."),
            entry("bramenex:warthog", "Warthog", List.of(PetElement.ECO), 20, 2.5f, 0.30f, "Plains, forests, jungles, swamps, and savannas", "Tusks first, questions later."),
            entry("bramenex:firefly", "Firefly", List.of(PetElement.FLUO, PetElement.AERO), 2, 0, 0.30f, "Warm forests, plains, jungles, and swamps", "Tiny glow, tiny body, impossible confidence."),
            entry("bramenex:clurve", "Clurve", List.of(PetElement.HYDRO, PetElement.NECRO), 20, 6.5f, 0.25f, "Deep dark overworld caves", "A damp cave brute that hates being interrupted."),
            entry("bramenex:dire_bat", "Dire Bat", List.of(PetElement.AERO, PetElement.NECRO), 12, 3, 0.30f, "Dark caves", "A larger cave bat with a mean streak."),
            entry("bramenex:raven", "Raven", List.of(PetElement.AERO, PetElement.NECRO), 8, 1, 0.30f, "Forests and dark woods", "A watchful black bird with sharp instincts."),
            entry("bramenex:sparrow", "Sparrow", List.of(PetElement.AERO), 4, 0, 0.32f, "Plains and forests", "Tiny, quick, and easy to miss."),
            entry("bramenex:hummingbird", "Hummingbird", List.of(PetElement.AERO, PetElement.FLUO), 4, 0, 0.35f, "Flower forests and jungles", "A jewel-fast hoverer that never sits still."),
            entry("bramenex:cave_dweller", "Cave Dweller", List.of(PetElement.NECRO, PetElement.ECO), 24, 5, 0.27f, "Dark overworld caves", "A cave stalker shaped by stone and hunger."),
            entry("bramenex:flying_book", "Flying Book", List.of(PetElement.LUMO, PetElement.AERO), 10, 2, 0.28f, "Libraries and dark ruins", "A loose spellbook that learned to dodge."),
            entry("bramenex:cobblestone_golem", "Cobblestone Golem", List.of(PetElement.ECO), 50, 7.5f, 0.20f, "Dark upper overworld caves", "A heavy stone guardian that wakes under pressure."),
            entry("bramenex:mossy_cobblestone_golem", "Mossy Cobblestone Golem", List.of(PetElement.ECO), 50, 7.5f, 0.20f, "Dark forests, jungles, and swamps", "Old moss and old stone moving as one."),
            entry("bramenex:deepslate_golem", "Deepslate Golem", List.of(PetElement.ECO, PetElement.NECRO), 60, 8, 0.20f, "Deep dark overworld caves", "A deeper, denser stone guardian."),
            entry("bramenex:magma_golem", "Magma Golem", List.of(PetElement.PYRO, PetElement.ECO), 50, 8, 0.20f, "Deep caves and nether lava regions", "A superheated stone brute."),
            entry("bramenex:oak_tree_guardian", "Oak Tree Guardian", List.of(PetElement.ECO), 50, 4.5f, 0.20f, "Dark forests, jungles, and swamps", "A forest defender grown around old roots."),
            entry("bramenex:pale_oak_troot", "Pale Oak Troot", List.of(PetElement.ECO, PetElement.NECRO), 16, 2.5f, 0.25f, "Pale gardens", "Small, pale, and unnervingly watchful."),
            entry("bramenex:book_curserer", "Book Curserer", List.of(PetElement.NECRO, PetElement.LUMO), 24, 4, 0.30f, "Villages, libraries, and dark ruins", "A hostile spellcaster that corrupts loose books."),
            entry("bramenex:cursed_flying_book", "Cursed Flying Book", List.of(PetElement.NECRO, PetElement.AERO), 8, 1, 0.15f, "Near Book Curserers and dark libraries", "A cursed spellbook that snaps at intruders."),
            entry("bramenex:enchanted_flying_book", "Enchanted Flying Book", List.of(PetElement.LUMO, PetElement.AERO), 12, 2, 0.15f, "Libraries and magical ruins", "A brighter flying book with stronger enchantments."),
            entry("bramenex:firebird", "Firebird", List.of(PetElement.PYRO, PetElement.AERO), 16, 1, 0.35f, "Warm highlands and open skies", "A small bird that carries living flame."),
            entry("bramenex:soul_firebird", "Soul Firebird", List.of(PetElement.PYRO, PetElement.NECRO, PetElement.AERO), 16, 1, 0.35f, "Nether soul biomes and haunted skies", "A cold-flamed cousin of the Firebird."),
            entry("bramenex:forest_wisp", "Forest Wisp", List.of(PetElement.ECO, PetElement.LUMO), 12, 1, 0.20f, "Forests and flowered woods", "A drifting forest spirit filled with experience light."),
            entry("bramenex:wraith", "Wraith", List.of(PetElement.NECRO, PetElement.AERO), 16, 2, 0.20f, "Dark overworld nights and soul sand valleys", "A drifting spirit that closes distance without footsteps."),
            entry("bramenex:voidlet", "Voidlet", List.of(PetElement.CELESTO), 10, 1, 0.25f, "The End", "A small void creature with more curiosity than mass."),
            entry("bramenex:nether_wisp", "Nether Wisp", List.of(PetElement.PYRO, PetElement.AERO), 10, 1, 0.20f, "Nether wastes and hot nether biomes", "A hot ember spirit that never quite lands."),
            entry("bramenex:nether_soul_wisp", "Nether Soul Wisp", List.of(PetElement.PYRO, PetElement.NECRO), 10, 1, 0.20f, "Soul sand valleys", "A cold blue ember carrying soul-fire pressure."),
            entry("bramenex:prismarine_clam", "Prismarine Clam", List.of(PetElement.HYDRO), 12, 1, 0.05f, "Oceans", "A little ocean shell with a stubborn pearl heart."),
            entry("bramenex:wandering_collector", "Wandering Collector", List.of(PetElement.LUMO, PetElement.ECO), 20, 2, 0.25f, "Rarely across the overworld", "A roaming collector that always seems to be searching.")
    ));

    private static final Map<ResourceLocation, MobDexEntry> BY_ENTITY;

    static {
        // Runs after ENTRIES is assigned because Java executes static initializers in source
        // order. If this block were placed above the ENTRIES declaration, the loop would read null
        // and class loading would fail.
        Map<ResourceLocation, MobDexEntry> map = new HashMap<>();
        for (MobDexEntry entry : ENTRIES) {
            // If two entries shared an id, the later one in sorted order would replace the earlier
            // one here without any error.
            map.put(entry.entityType(), entry);
        }
        // Map.copyOf freezes the index so callers of get cannot change it. The resulting map also
        // throws on a null lookup key, which is why get checks for null first.
        BY_ENTITY = Map.copyOf(map);
    }

    /**
     * Private constructor, because the class only holds static data and helpers and is never
     * instantiated.
     */
    private MobDexData() {}

    /**
     * Returns the curated entry for an id, or null for a null id or any id not in ENTRIES. Callers
     * that need an entry for every mob must fall back to an inferredEntry overload.
     */
    public static MobDexEntry get(ResourceLocation entityType) {
        return entityType == null ? null : BY_ENTITY.get(entityType);
    }

    /**
     * Filters out four non-mob ids: players, armor stands, markers and interaction entities. Every
     * other non-null id passes, even one that is not registered, so registration and attributes
     * are checked separately by isDiscoverableEntityType.
     */
    public static boolean isDiscoverableEntityId(ResourceLocation entityType) {
        if (entityType == null) return false;
        // Compares the full namespace:path string, so an id from another namespace with the same
        // path is not excluded.
        String id = entityType.toString();
        return !id.equals("minecraft:player")
                && !id.equals("minecraft:armor_stand")
                && !id.equals("minecraft:marker")
                && !id.equals("minecraft:interaction");
    }

    /**
     * Accepts a type only when its id passes the exclusion list and the type has a registered
     * default attribute supplier. Types without default attributes are not discoverable.
     */
    public static boolean isDiscoverableEntityType(EntityType<?> type, ResourceLocation id) {
        // The id check runs first, so excluded ids never reach the attribute lookup; a null type
        // is also rejected here.
        if (!isDiscoverableEntityId(id) || type == null) return false;
        // Any Throwable from the lookup is treated as not discoverable instead of reaching the
        // caller.
        try {
            return DefaultAttributes.hasSupplier(type);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Builds an entry from a live entity's stats and marks it as a monster when its category is
     * MONSTER, which adds to the rank score. Name, elements and texts come from customEntry as for
     * any synthesized entry.
     */
    public static MobDexEntry inferredEntry(LivingEntity entity) {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        // getMaxHealth is the current maximum, modifiers included, unlike the two base values
        // below; it is floored at 1 so the score and stored health never drop below one.
        float hp = Math.max(1f, entity.getMaxHealth());
        // Attack damage and movement speed use attribute base values, ignoring modifiers. When the
        // entity lacks the attribute they fall back to 2 and 0.23.
        float strength = attributeBase(entity, Attributes.ATTACK_DAMAGE, 2f);
        float speed = attributeBase(entity, Attributes.MOVEMENT_SPEED, 0.23f);
        return customEntry(id, inferElements(id), inferRank(hp, strength, speed, entity.getType().getCategory() == MobCategory.MONSTER), hp, strength, speed);
    }

    /**
     * Builds an entry from an id alone, without a live entity. Stats start at 20 health, 4
     * strength, 0.23 speed and non-monster. For a registered type, each stat is replaced by the
     * supplier's base value when the supplier has that attribute. A null or unregistered id keeps
     * all the defaults, and a null id later becomes pig.
     */
    public static MobDexEntry inferredEntry(ResourceLocation id) {
        float hp = 20f;
        float strength = 4f;
        float speed = 0.23f;
        boolean monster = false;
        if (id != null && BuiltInRegistries.ENTITY_TYPE.containsKey(id)) {
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(id);
            monster = type.getCategory() == MobCategory.MONSTER;
            // A failure while reading the supplier is swallowed. Values copied before the failure
            // are kept and the rest stay at their defaults.
            try {
                if (DefaultAttributes.hasSupplier(type)) {
                    AttributeSupplier supplier = DefaultAttributes.getSupplier(type);
                    // Each stat is read only if the supplier defines it. For example, a supplier
                    // with health but no attack damage keeps strength at the default 4.
                    if (supplier.hasAttribute(Attributes.MAX_HEALTH)) hp = (float) supplier.getBaseValue(Attributes.MAX_HEALTH);
                    if (supplier.hasAttribute(Attributes.ATTACK_DAMAGE)) strength = (float) supplier.getBaseValue(Attributes.ATTACK_DAMAGE);
                    if (supplier.hasAttribute(Attributes.MOVEMENT_SPEED)) speed = (float) supplier.getBaseValue(Attributes.MOVEMENT_SPEED);
                }
            } catch (Throwable ignored) {
            }
        }
        return inferredEntry(id, hp, strength, speed, monster);
    }

    /**
     * Convenience overload for callers with known stats. It treats the mob as non-monster, so no
     * monster bonus enters the rank score.
     */
    public static MobDexEntry inferredEntry(ResourceLocation id, float hp, float strength, float speed) {
        return inferredEntry(id, hp, strength, speed, false);
    }

    /**
     * Computes the rank from the raw numbers given, then delegates to customEntry, which clamps
     * the stored stats. inferRank applies its own lower bounds, so negative inputs cannot push the
     * score down.
     */
    public static MobDexEntry inferredEntry(ResourceLocation id, float hp, float strength, float speed, boolean monsterLike) {
        // A null id becomes minecraft:pig here so that inferElements and customEntry receive a
        // real id.
        if (id == null) id = ResourceLocation.withDefaultNamespace("pig");
        return customEntry(id, inferElements(id), inferRank(hp, strength, speed, monsterLike), hp, strength, speed);
    }

    /**
     * Final construction path for every synthesized entry. Missing pieces are filled in: a null id
     * becomes minecraft:pig, null or empty elements are inferred from the id, and a null rank
     * becomes D. Stored stats are clamped to at least 1 health, 0 strength and 0.01 speed, so a
     * speed of 0 is stored as 0.01. Habitat and flavor are always the two fixed placeholder texts.
     */
    public static MobDexEntry customEntry(ResourceLocation id, List<PetElement> elements, TrainerRank rank, float hp, float strength, float speed) {
        if (id == null) id = ResourceLocation.withDefaultNamespace("pig");
        if (elements == null || elements.isEmpty()) elements = inferElements(id);
        // List.copyOf gives the entry an unmodifiable list that later changes to the caller's list
        // cannot reach. It throws if the list holds a null element.
        return new MobDexEntry(id, inferredName(id), List.copyOf(elements), rank == null ? TrainerRank.D : rank, Math.max(1f, hp), Math.max(0f, strength), Math.max(0.01f, speed), "Added by another mod", "Not much is known about this mob to display accurate information");
    }

    /**
     * Gathers stats the same way as inferredEntry(LivingEntity) but returns only the rank, so both
     * give the same rank for the same entity.
     */
    public static TrainerRank inferRank(LivingEntity entity) {
        float hp = Math.max(1f, entity.getMaxHealth());
        float strength = attributeBase(entity, Attributes.ATTACK_DAMAGE, 2f);
        float speed = attributeBase(entity, Attributes.MOVEMENT_SPEED, 0.23f);
        return inferRank(hp, strength, speed, entity.getType().getCategory() == MobCategory.MONSTER);
    }

    /**
     * Scores a mob as health, plus 8 per point of strength, plus 25 per unit of speed, plus 8 for
     * monsters, with negative inputs raised to the floors shown. The score maps to S, A, B, C or D
     * by descending thresholds. Example: 20 health, 4 strength and 0.23 speed for a non-monster
     * gives 20 + 32 + 5.75 = 57.75. That is at least 40 but below 70, so B. The same stats as a
     * monster give 65.75, still B.
     */
    public static TrainerRank inferRank(float hp, float strength, float speed, boolean monsterLike) {
        float score = Math.max(1f, hp) + Math.max(0f, strength) * 8f + Math.max(0f, speed) * 25f;
        if (monsterLike) score += 8f;
        // Thresholds are tested from the highest down, so the first match is the highest rank the
        // score reaches. Testing a lower threshold first would let it capture high scores.
        if (score >= 110f) return TrainerRank.S;
        if (score >= 70f) return TrainerRank.A;
        if (score >= 40f) return TrainerRank.B;
        if (score >= 22f) return TrainerRank.C;
        // Any score under 22 lands here. For example, 10 health, 0 strength and 0.25 speed for a
        // non-monster scores 16.25, giving D.
        return TrainerRank.D;
    }

    /**
     * Picks one or two elements for an id from its string alone. String.hashCode is fixed for a
     * given string, so the same id yields the same elements across restarts. A keyword or category
     * match from guaranteedElement fixes the first element; otherwise the hash picks it. A null id
     * gives only ECO.
     */
    public static List<PetElement> inferElements(ResourceLocation id) {
        if (id == null) return List.of(PetElement.ECO);
        PetElement guaranteed = guaranteedElement(id);
        PetElement[] pool = PetElement.values();
        int hash = Math.abs(id.toString().hashCode());
        PetElement first = guaranteed == null ? pool[hash % pool.length] : guaranteed;
        // Bits 8 and 9 of the hash decide hybrids: only when both are zero does a second element
        // get added. Example: for hash 1024, 1024 >>> 8 = 4 and 4 & 3 = 0, so it is hybrid. For
        // hash 1000 the shift gives 3, so it is not.
        boolean hybrid = ((hash >>> 8) & 3) == 0;
        if (!hybrid) return List.of(first);

        // The second index divides the hash by the pool size and adds 3, so it is drawn from
        // different digits than the first pick. With a pool of ten values, hash 1024 and no
        // keyword match, the first is pool[4] and the second is pool[(102 + 3) % 10] = pool[5].
        PetElement second = pool[(hash / Math.max(1, pool.length) + 3) % pool.length];
        // A clash with the first element, including a keyword-guaranteed one, is resolved by
        // taking the next value in declaration order, wrapping to the start. The two elements
        // therefore differ whenever the pool has more than one value.
        if (second == first) second = pool[(second.ordinal() + 1) % pool.length];
        return List.of(first, second);
    }

    /**
     * Entity variant that resolves the type's registry id and applies the id-based rules; a null
     * entity gives only ECO.
     */
    public static List<PetElement> inferElements(LivingEntity entity) {
        return entity == null ? List.of(PetElement.ECO) : inferElements(BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()));
    }

    // Keyword and category heuristics; returns null when nothing points to a specific element.
    private static PetElement guaranteedElement(ResourceLocation id) {
        // The key is the full namespace:path in lower case, so terms can match in the namespace as
        // well as in the path. An unregistered id gets no type, so its category name is empty,
        // fire immunity is false, and only the keyword lists can match.
        String key = id == null ? "" : id.toString().toLowerCase(Locale.ROOT);
        EntityType<?> type = id != null && BuiltInRegistries.ENTITY_TYPE.containsKey(id)
                ? BuiltInRegistries.ENTITY_TYPE.get(id)
                : null;
        MobCategory category = type != null ? type.getCategory() : null;
        String categoryName = category == null ? "" : category.name();
        boolean fireImmune = type != null && type.fireImmune();

        // The checks run in a fixed order and the first match wins. For example,
        // bramenex:oak_tree_guardian contains guardian and returns HYDRO before the ECO list
        // containing tree is reached. Matching is plain substring, so short terms also hit inside
        // longer words, such as sea inside seal or ant inside giant. Any category whose name
        // contains WATER also leads to HYDRO.
        if (categoryName.contains("WATER") || keyContainsAny(key, "fish", "squid", "clam", "crab", "shrimp", "eel", "shark", "whale", "dolphin", "guardian", "turtle", "frog", "axolotl", "aquatic", "ocean", "river", "sea", "water", "ice", "cold", "frozen", "snow", "penguin", "walrus", "seal", "otter", "alligator", "crocodile", "nautilus")) {
            return PetElement.HYDRO;
        }
        if (keyContainsAny(key, "magic", "mystic", "witch", "wizard", "mage", "spell", "arcane", "tome", "book", "curse", "enchant", "sorcerer", "alchemist", "mana", "rune", "psychic", "telepath", "illusion", "mirage", "warp", "occult", "ritual", "hex", "voodoo")) {
            return PetElement.MYSTO;
        }
        // The underscore in end_ and _end requires an underscore next to end, while ender needs
        // none and covers names such as enderman.
        if (keyContainsAny(key, "end_", "_end", "ender", "void", "shulker", "star", "astro", "cosmic", "celestial", "comet", "meteor", "galaxy", "nebula", "space", "eclipse", "alien")) {
            return PetElement.CELESTO;
        }
        if (keyContainsAny(key, "breeze", "time", "temporal", "chrono", "clock", "tick", "ancient", "fossil", "future", "epoch", "era", "delay")) {
            return PetElement.CHRONO;
        }
        if (keyContainsAny(key, "zombie", "skeleton", "wither", "wraith", "ghost", "spirit", "undead", "corpse", "mummy", "bone", "skull", "phantom", "ghoul", "lich", "reaper", "tomb", "crypt", "specter", "haunt")) {
            return PetElement.NECRO;
        }
        // Once no earlier list has matched, fire immunity alone is enough for PYRO.
        if (keyContainsAny(key, "nether", "blaze", "magma", "lava", "strider", "piglin", "hoglin", "ghast", "flame", "fire", "ember", "scorch", "cinder", "burn", "thermal", "flare", "inferno") || (fireImmune && !keyContainsAny(key, "wither", "undead"))) {
            return PetElement.PYRO;
        }
        if (keyContainsAny(key, "glow", "light", "lumo", "shine", "bright", "solar", "sun", "dawn", "beacon", "prism", "flash", "radiant", "spark", "day")) {
            return PetElement.LUMO;
        }
        if (keyContainsAny(key, "toxic", "venom", "poison", "acid", "chemical", "fluo", "spore", "fungus", "mushroom", "slime", "radiation", "radioactive", "mutant", "mutation", "virus", "bane", "pest", "swamp")) {
            return PetElement.FLUO;
        }
        // Ambient-category types become AERO even without a bird-like keyword, as long as nothing
        // earlier matched.
        if (category == MobCategory.AMBIENT || keyContainsAny(key, "bird", "bat", "fly", "flying", "raven", "sparrow", "wing", "wisp", "eagle", "hawk", "falcon", "owl", "parrot", "feather", "gale", "gust", "storm", "cloud", "sky", "zephyr")) {
            return PetElement.AERO;
        }
        // Any CREATURE-category type that gets this far becomes ECO. Null is returned only when no
        // keyword list and no category check matched.
        if (category == MobCategory.CREATURE || keyContainsAny(key, "tree", "forest", "plant", "flora", "leaf", "moss", "vine", "root", "floral", "bug", "bee", "beetle", "ant", "insect", "boar", "wolf", "bear", "cow", "pig", "sheep", "animal", "earth", "beast", "nature", "wild")) {
            return PetElement.ECO;
        }
        return null;
    }

    /**
     * Plain case-sensitive substring test. It relies on the caller lower-casing the key, since
     * every term is written in lower case. With no terms it returns false.
     */
    private static boolean keyContainsAny(String key, String... terms) {
        for (String term : terms) {
            if (key.contains(term)) return true;
        }
        return false;
    }

    /**
     * Returns the attribute's base value, before modifiers, or the fallback when the entity has no
     * such attribute.
     */
    private static float attributeBase(LivingEntity entity, Holder<Attribute> attribute, float fallback) {
        AttributeInstance instance = entity.getAttribute(attribute);
        return instance == null ? fallback : (float) instance.getBaseValue();
    }

    /**
     * Prefers the registered type's description text when it is non-blank. A failure or an
     * unregistered id falls back to title-casing the path, so bramenex:cave_wolf without a usable
     * description becomes Cave Wolf. The id must be non-null; its only caller, customEntry,
     * replaces null first.
     */
    private static String inferredName(ResourceLocation id) {
        if (id != null && BuiltInRegistries.ENTITY_TYPE.containsKey(id)) {
            try {
                String desc = BuiltInRegistries.ENTITY_TYPE.get(id).getDescription().getString();
                if (desc != null && !desc.isBlank()) return desc;
            } catch (Throwable ignored) {
            }
        }
        // Splitting on underscores can leave empty words from doubled or leading underscores;
        // these are skipped below rather than producing stray spaces.
        String[] words = id.getPath().split("_");
        StringBuilder out = new StringBuilder();
        for (String word : words) {
            if (word.isBlank()) continue;
            if (!out.isEmpty()) out.append(' ');
            out.append(Character.toUpperCase(word.charAt(0)));
            // The rest of each word is lower-cased, so a path like ZOMBIE_king becomes Zombie
            // King.
            if (word.length() > 1) out.append(word.substring(1).toLowerCase(Locale.ROOT));
        }
        // If the path held only underscores, no word survives and the full id string is used as
        // the name.
        return out.isEmpty() ? id.toString() : out.toString();
    }

    /**
     * Orders by the rank's enum ordinal, then by name ignoring case. The stream sort is stable, so
     * any exact ties keep their written order.
     */
    private static List<MobDexEntry> sortedEntries(List<MobDexEntry> entries) {
        return entries.stream()
                .sorted(Comparator.<MobDexEntry>comparingInt(entry -> entry.rank().ordinal()).thenComparing(entry -> entry.name().toLowerCase(Locale.ROOT)))
                .toList();
    }

    /**
     * Builds a curated entry by parsing the id and taking the rank from rankFor rather than from
     * the inferRank score. The stats and texts are stored as written, without the clamping
     * customEntry applies. A malformed id string would throw here and fail class initialization.
     */
    private static MobDexEntry entry(String entityType, String name, List<PetElement> elements, float baseHp, float baseStrength, float baseSpeed, String habitat, String flavor) {
        ResourceLocation id = ResourceLocation.parse(entityType);
        return new MobDexEntry(id, name, elements, rankFor(id), baseHp, baseStrength, baseSpeed, habitat, flavor);
    }

    /**
     * Hand-chosen rank table for curated ids, matched on the full id string. These ranks can
     * differ from the computed score: the cat's table stats of 10 health, 3 strength and 0.30
     * speed as a non-monster score 10 + 24 + 7.5 = 41.5, which inferRank would call B, yet it is
     * listed as C. Any id not listed falls to D.
     */
    private static TrainerRank rankFor(ResourceLocation entityType) {
        return switch (entityType.toString()) {
            case "minecraft:warden", "minecraft:iron_golem", "minecraft:wither_skeleton", "minecraft:elder_guardian", "minecraft:evoker" -> TrainerRank.S;
            case "minecraft:ravager", "minecraft:zoglin", "minecraft:piglin_brute", "minecraft:phantom", "minecraft:ghast", "minecraft:blaze", "minecraft:zombified_piglin", "minecraft:breeze", "minecraft:guardian", "minecraft:magma_cube", "minecraft:enderman", "minecraft:vex", "minecraft:vindicator", "minecraft:shulker", "bramenex:cobblestone_golem", "bramenex:mossy_cobblestone_golem", "bramenex:deepslate_golem", "bramenex:magma_golem" -> TrainerRank.A;
            case "minecraft:panda", "minecraft:polar_bear", "minecraft:drowned", "minecraft:pillager", "minecraft:cave_spider", "minecraft:hoglin", "minecraft:piglin", "minecraft:creeper", "minecraft:witch", "minecraft:horse", "minecraft:happy_ghast", "minecraft:sniffer", "minecraft:camel", "minecraft:zombie_horse", "minecraft:skeleton_horse", "minecraft:fox", "minecraft:allay", "minecraft:wandering_trader", "minecraft:dolphin", "bramenex:clurve", "bramenex:dire_bat", "bramenex:cave_dweller", "bramenex:oak_tree_guardian", "bramenex:book_curserer", "bramenex:wraith", "bramenex:wandering_collector" -> TrainerRank.B;
            case "minecraft:cat", "minecraft:ocelot", "minecraft:wolf", "minecraft:zombie", "minecraft:skeleton", "minecraft:villager", "minecraft:slime", "minecraft:silverfish", "minecraft:husk", "minecraft:stray", "minecraft:bogged", "minecraft:zombie_villager", "minecraft:goat", "minecraft:llama", "minecraft:snow_golem", "minecraft:turtle", "minecraft:donkey", "minecraft:mule", "minecraft:axolotl", "minecraft:glow_squid", "minecraft:strider", "bramenex:scarecrow", "bramenex:cave_wolf", "bramenex:scorpion", "bramenex:mud_cube", "bramenex:sand_cube", "bramenex:snow_cube", "bramenex:opossum", "bramenex:warthog", "bramenex:raven", "bramenex:flying_book", "bramenex:pale_oak_troot", "bramenex:cursed_flying_book", "bramenex:enchanted_flying_book", "bramenex:soul_firebird", "bramenex:voidlet", "bramenex:nether_wisp", "bramenex:nether_soul_wisp" -> TrainerRank.C;
            case "minecraft:pig", "minecraft:chicken", "minecraft:cow", "minecraft:sheep", "minecraft:rabbit", "minecraft:spider", "minecraft:bat", "minecraft:mooshroom", "minecraft:bee", "minecraft:frog", "minecraft:armadillo", "minecraft:parrot", "minecraft:cod", "minecraft:salmon", "minecraft:squid", "minecraft:tadpole", "minecraft:tropical_fish", "minecraft:pufferfish", "minecraft:endermite", "bramenex:brown_mushling", "bramenex:red_mushling", "bramenex:crimson_mushling", "bramenex:warped_mushling", "bramenex:squirrel", "bramenex:firefly", "bramenex:sparrow", "bramenex:hummingbird", "bramenex:firebird", "bramenex:forest_wisp", "bramenex:prismarine_clam" -> TrainerRank.D;
            default -> TrainerRank.D;
        };
    }
}
