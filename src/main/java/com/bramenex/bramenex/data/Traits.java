/*
 * Defines the fixed roster of pet traits and the helpers that look them up, roll them and keep
 * stored trait data in canonical form. Every constant is listed in ALL, which feeds both the id
 * lookup table and the weighted roll, so a trait left out of ALL can be neither resolved nor
 * rolled. Stored lists are comma-separated ids: canonicalId trims and maps old aliases,
 * parseTraitList and joinTraitList convert between text and deduplicated canonical lists, and
 * normalizeStoredTraits uses both to rewrite a saved tag and move points off old ids. Static
 * fields initialize in textual order, so the constants must precede ALL, the lookup table and the
 * alias map that read them.
 */
package com.bramenex.bramenex.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;

/**
 * Registry of all traits a captured pet can roll. Each trait has an id (stored on the
 * pet), a display name, the progression points category that powers it, and a description.
 * New traits must be appended to {@link #ALL} to be rollable and resolvable by id.
 */
public final class Traits {
    /**
     * Arguments run id, display name, progression points key, stat label and description. The
     * label can differ from the name: Crusher is shown against Mining, and Pack Leader against
     * Pack.
     */
    public static final Trait CRUSHER       = new Trait("crusher",       "Crusher",       "miningPts",        "Mining",
            "Mines nearby ore blocks from time to time. Higher Mining increases how many ore blocks it breaks per cycle.");
    public static final Trait CHOPPER       = new Trait("chopper",       "Chopper",       "choppingPts",      "Chopping",
            "Chops nearby log blocks from time to time. Higher Chopping increases tree cutting speed and amount.");
    public static final Trait HUNTER        = new Trait("hunter",        "Hunter",        "bloodthirstPts",   "Bloodthirst",
            "Automatically hunts food mobs nearby. Higher Bloodthirst increases hunt range and pressure.");
    public static final Trait RACIST        = new Trait("racist",        "Racist",        "prejudicePts",     "Prejudice",
            "After killing a target, hunts nearby mobs of the same type. Higher Prejudice increases follow-up damage.");
    public static final Trait AWARE         = new Trait("aware",         "Aware",         "alertnessPts",     "Alertness",
            "Automatically engages nearby hostile mobs. Higher Alertness improves response speed and damage.");
    public static final Trait BULWARK       = new Trait("bulwark",       "Bulwark",       "bulwarkPts",       "Bulwark",
            "Reduces incoming damage by restoring part of the hit. Higher Bulwark increases mitigation.");
    public static final Trait MEDIC         = new Trait("medic",         "Medic",         "medicPts",         "Medic",
            "Periodically heals owner and nearby allied pets. Higher Medic increases healing impact and frequency.");
    public static final Trait BERSERKER     = new Trait("berserker",     "Berserker",     "berserkerPts",     "Berserker",
            "At low HP, gains stronger combat buffs. Higher Berserker amplifies the surge.");
    public static final Trait PACK_LEADER   = new Trait("pack_leader",   "Pack Leader",   "packLeaderPts",    "Pack",
            "Periodically buffs nearby allied pets. Higher Pack improves buff power and pulse range.");
    /**
     * Its flag pair is false, true, the reverse of every other flagged non-legendary entry below.
     */
    public static final Trait SHARPSHOOTER  = new Trait("sharpshooter",  "Sharpshooter",  "sharpshooterPts",  "Sharpshooter", false, true,
            "Its natural projectile attacks hit harder. Higher Sharpshooter increases the ranged damage multiplier.");
    public static final Trait FLAMING_AURA  = new Trait("flaming_aura",  "Flaming Aura",  "flamingAuraPts",   "Aura", true, false,
            "Ignites nearby enemies while engaged in combat. Higher Aura reduces cooldown and increases burn pressure.");
    public static final Trait UNTRACEABLE   = new Trait("untraceable",   "Untraceable",   "untraceablePts",   "Deflect", true, false,
            "Projectile immunity with a chance to reflect pressure back at attackers. Higher Deflect increases reflect chance.");
    public static final Trait GILLS         = new Trait("gills",         "Gills",         "gillsPts",         "Gills", true, false,
            "Perfect underwater breathing and stronger swimming. Higher Gills improves underwater mobility.");
    public static final Trait BLASTER       = new Trait("blaster",       "Blaster",       "blasterPts",       "Blaster", true, false,
            "Adds ranged projectile bursts at distance while keeping melee up close. Higher Blaster increases fire rate and force.");
    public static final Trait TO_BATTLE     = new Trait("to_battle",     "To Battle",     "steedPts",         "Steed",
            "Lets its owner ride it as a battle mount. Higher Steed improves mounted handling and battle movement.");
    public static final Trait CHEF          = new Trait("chef",          "Chef",          "chefPts",          "Cooking",
            "Periodically supplies food to its owner. Higher Cooking increases frequency and quantity.");
    public static final Trait BREAKER       = new Trait("breaker",       "Breaker",       "breakerPts",       "Impact",
            "Melee hits apply stronger knockback and impact pressure. Higher Impact increases force and bonus hit damage.");
    public static final Trait LOYALIST      = new Trait("loyalist",      "Loyalist",      "loyalistPts",      "Bond",
            "Fights harder while close to its owner. Higher Bond increases the nearby combat boost.");
    public static final Trait POUNCER       = new Trait("pouncer",       "Pouncer",       "pouncerPts",       "Ambush",
            "Delivers heavier burst hits when re-engaging. Higher Ambush increases burst damage and readiness.");
    public static final Trait TEMPO         = new Trait("tempo",         "Tempo",         "tempoPts",         "Rhythm",
            "Builds momentum during sustained combat. Higher Rhythm ramps combat buffs faster and stronger.");
    public static final Trait ARC_CHAIN     = new Trait("arc_chain",     "Arc Chain",     "arcChainPts",      "Chain", true, false,
            "Hits can arc to nearby enemies. Higher Chain improves proc chance, targets hit, and chain damage.");
    public static final Trait RIFT_MARK     = new Trait("rift_mark",     "Rift Mark",     "riftMarkPts",      "Rift", true, false,
            "Builds marks on targets and detonates at max stacks. Higher Rift increases detonation damage.");
    public static final Trait IRON_WILL     = new Trait("iron_will",     "Iron Will",     "ironWillPts",      "Will", true, false,
            "Once per summon, survives a lethal hit. Higher Will restores more health on trigger.");
    public static final Trait GRAVITON      = new Trait("graviton",      "Graviton",      "gravitonPts",      "Gravity", true, false,
            "Hits can pull nearby enemies toward the impact point. Higher Gravity increases pull chance and strength.");
    public static final Trait BURNING_BODY  = new Trait("burning_body",  "Burning Body",  "burningBodyPts",   "Burn", true, false,
            "Attacks can ignite targets. Higher Burn increases ignite chance, duration, and burn damage.");
    public static final Trait CURSED_PAWS   = new Trait("cursed_paws",   "Cursed Paws",   "cursedPawsPts",    "Hex", true, false,
            "Attacks may inflict random negative effects. Higher Hex increases chance, effect count, and duration.");
    public static final Trait CONDUCTIVE_BODY = new Trait("conductive_body", "Conductive Body", "conductiveBodyPts", "Conduction", true, false,
            "Attacks can call lightning strikes and grants fire resistance. Higher Conduction increases strike chance and damage.");
    public static final Trait BRUISER       = new Trait("bruiser",       "Bruiser",       "mightPts",         "Might",
            "Adds steady melee power. Higher Might increases the bonus damage.");
    public static final Trait THICK_HIDE    = new Trait("thick_hide",    "Thick Hide",    "toughnessPts",     "Toughness",
            "Shrugs off small hits. Higher Toughness increases flat chip-damage reduction.");
    public static final Trait FLEETFOOT     = new Trait("fleetfoot",     "Fleetfoot",     "agilityPts",       "Agility",
            "Moves faster while following or chasing. Higher Agility improves combat and follow speed.");
    public static final Trait SECOND_WIND   = new Trait("second_wind",   "Second Wind",   "staminaPts",       "Stamina",
            "Regenerates when badly wounded. Higher Stamina improves healing and lowers cooldown.");
    public static final Trait BODYGUARD     = new Trait("bodyguard",     "Bodyguard",     "guardingPts",      "Guarding",
            "Takes less damage while protecting its owner nearby. Higher Guarding improves range and reduction.");
    public static final Trait GUARDIAN_EYE  = new Trait("guardian_eye",  "Guardian Eye",  "vigilancePts",     "Vigilance",
            "Rushes attackers who hurt its owner. Higher Vigilance improves response speed and duration.");
    public static final Trait FORAGER       = new Trait("forager",       "Forager",       "scavengingPts",    "Scavenging",
            "Finds useful food after fights. Higher Scavenging improves the chance and quality.");
    public static final Trait SUREFOOTED    = new Trait("surefooted",    "Surefooted",    "balancePts",       "Balance",
            "Resists knockback and fall damage. Higher Balance increases the reduction.");
    public static final Trait QUICK_LEARNER = new Trait("quick_learner", "Quick Learner", "growthPts",        "Growth",
            "Earns more XP from kills. Higher Growth increases the XP bonus.");
    public static final Trait PATIENT       = new Trait("patient",       "Patient",       "recoveryPts",      "Recovery",
            "Heals faster while stored in its crystal. Higher Recovery improves stored healing.");
    public static final Trait VAMPIRIC_BITE = new Trait("vampiric_bite", "Vampiric Bite", "leechingPts",      "Leeching", true, false,
            "Heals from a portion of damage dealt. Higher Leeching increases the percent healed.");
    public static final Trait EXECUTIONER   = new Trait("executioner",   "Executioner",   "finishPts",        "Finish", true, false,
            "Hits weakened enemies harder. Higher Finish increases execute pressure.");
    public static final Trait ADRENAL_SURGE = new Trait("adrenal_surge", "Adrenal Surge", "adrenalinePts",    "Adrenaline", true, false,
            "Big hits trigger a burst of speed and strength. Higher Adrenaline improves duration and power.");
    public static final Trait SPELLBREAKER  = new Trait("spellbreaker",  "Spellbreaker",  "disruptionPts", "Disruption", true, false,
            "Hits can remove a positive effect. Higher Disruption improves chance and removal count.");
    public static final Trait VENOM_GLANDS  = new Trait("venom_glands",  "Venom Glands",  "venomPts",         "Venom", true, false,
            "Attacks may poison targets. Higher Venom improves chance and duration.");
    public static final Trait FROSTBITE     = new Trait("frostbite",     "Frostbite",     "chillPts",         "Chill", true, false,
            "Attacks may slow targets. Higher Chill improves chance, strength, and duration.");
    public static final Trait STONEWALL     = new Trait("stonewall",     "Stonewall",     "resolvePts",       "Resolve", true, false,
            "Reduces the first hit after entering combat. Higher Resolve improves reduction and reset time.");
    public static final Trait PREDATOR_SENSE = new Trait("predator_sense", "Predator Sense", "trackingPts", "Tracking", true, false,
            "Prioritizes wounded enemies at longer range. Higher Tracking improves range and chase pressure.");
    public static final Trait RALLY_BEAST   = new Trait("rally_beast",   "Rally Beast",   "moralePts",        "Morale", true, false,
            "Kills heal nearby allied pets. Higher Morale improves healing and range.");
    public static final Trait SOUL_NIBBLE   = new Trait("soul_nibble",   "Soul Nibble",   "harvestPts",      "Harvest", true, false,
            "Kills restore health and grant a little extra XP. Higher Harvest improves both.");
    public static final Trait ELEMENTAL_FANG = new Trait("elemental_fang", "Elemental Fang", "infusionPts", "Infusion", true, false,
            "Attuned pets add elemental bite damage. Higher Infusion improves chance and damage.");
    public static final Trait DEFIANT        = new Trait("defiant",        "Defiant",        "defiancePts",   "Defiance", true, false,
            "Fights harder against higher-rank mobs. Higher Defiance improves the underdog bonus.");
    public static final Trait PACK_TACTICS   = new Trait("pack_tactics",   "Pack Tactics",   "coordinationPts", "Coordination", true, false,
            "Deals more damage when allied pets dogpile the same target. Higher Coordination improves the bonus.");
    public static final Trait DUEL_SENSE     = new Trait("duel_sense",     "Duel Sense",     "focusPts",      "Focus", true, false,
            "Deals slightly more damage when isolated with one enemy. Higher Focus improves the bonus.");
    /**
     * Entries from here on are built by legendary(), so each gets the label "Legendary", a points
     * key of its id plus "Pts", and the same fixed flags.
     */
    public static final Trait IGNORANTIUM     = legendary("ignorantium", "Ignorantium", "Ignores non-legendary traits on enemies, including defensive and offensive trait effects.");
    public static final Trait UNAWARE         = legendary("unaware", "Unaware", "Treats enemy pets as if their level-based stat growth does not exist.");
    public static final Trait IMMUNE          = legendary("immune", "Immune", "Negates incoming damage unless that damage is type-effective.");
    public static final Trait SCARY           = legendary("scary", "Scary", "Nearby wild mobs panic and flee from this pet.");
    public static final Trait COUNTERFORCE    = legendary("counterforce", "Counterforce", "Reflects part of incoming effective damage back at the attacker.");
    public static final Trait NULL_FIELD      = legendary("null_field", "Null Field", "Suppresses enemy attunement effects in a nearby field.");
    public static final Trait TITAN_BLOOD     = legendary("titan_blood", "Titan Blood", "Cannot be knocked back, pulled, feared, frozen, or forcibly displaced.");
    public static final Trait PERFECT_GUARD   = legendary("perfect_guard", "Perfect Guard", "The first incoming hit each summon is reduced to zero.");
    public static final Trait DUELIST         = legendary("duelist", "Duelist", "Deals much more damage in single combat, but less when badly swarmed.");
    public static final Trait OVERLORD        = legendary("overlord", "Overlord", "Nearby wild hostile mobs may be forced to attack this pet's target.");
    public static final Trait TRUE_STRIKE     = legendary("true_strike", "True Strike", "Ignores defensive traits and mitigation effects, but still respects type effectiveness.");
    public static final Trait ANTI_LEGEND     = legendary("anti_legend", "Anti-Legend", "Enemy legendary traits do not affect this pet.");
    public static final Trait FINAL_VERDICT   = legendary("final_verdict", "Final Verdict", "Once per summon, executes a badly wounded enemy unless a stronger legendary survival effect stops it.");
    public static final Trait PARADOX         = legendary("paradox", "Paradox", "Once per summon, lethal damage rewinds this pet to a recent health and position.");
    public static final Trait SOUL_TAX        = legendary("soul_tax", "Soul Tax", "Enemy powers used nearby bleed their owner and feed this pet.");
    public static final Trait KINGS_DOMAIN    = legendary("kings_domain", "King's Domain", "Allies ignore type weaknesses and enemies lose type resistances inside this pet's domain.");
    public static final Trait THE_WALL        = legendary("the_wall", "The Wall", "Intercepts one lethal hit aimed at the owner or an allied pet.");
    public static final Trait PREDESTINATION  = legendary("predestination", "Predestination", "This pet's pressure cannot be dodged, denied, or escaped by ordinary combat effects.");
    public static final Trait BLOOD_OATH      = legendary("blood_oath", "Blood Oath", "Defeating enemies permanently feeds this pet's battle stats for the save.");
    public static final Trait APEX_LAW        = legendary("apex_law", "Apex Law", "Lower-ranked mobs deal reduced damage to this pet and suffer heavier punishment from it.");
    public static final Trait GRUDGE_ENGINE   = legendary("grudge_engine", "Grudge Engine", "Each hit taken from the same enemy increases this pet's damage against that enemy.");
    public static final Trait MIRACLE_DENIAL  = legendary("miracle_denial", "Miracle Denial", "Nearby enemies cannot revive, survive lethal damage, or trigger miracle-style healing.");
    public static final Trait POSSESSION      = legendary("possession", "Possession", "Once per summon, bends a nearby wild hostile mob into attacking this pet's target.");
    public static final Trait ABSOLUTE_ZERO   = legendary("absolute_zero", "Absolute Zero", "Repeated hits freeze an enemy so they cannot move or act briefly.");
    public static final Trait DOOM_MARK       = legendary("doom_mark", "Doom Mark", "Marks enemies; if they survive too long, they suffer unavoidable doom damage.");
    public static final Trait ECLIPSE         = legendary("eclipse", "Eclipse", "Inverts type effectiveness in this pet's combat aura.");
    public static final Trait BANISH          = legendary("banish", "Banish", "Once per summon, can force an enemy pet back into its crystal.");
    public static final Trait SOUL_ANCHOR     = legendary("soul_anchor", "Soul Anchor", "Cannot be banished, forcibly teleported, feared, frozen, or displaced by enemies.");
    public static final Trait CHECKMATE       = legendary("checkmate", "Checkmate", "Every third hit against the same enemy becomes a devastating forced strike.");
    public static final Trait GODSPEED        = legendary("godspeed", "Godspeed", "Slows nearby enemies while this pet moves through combat at impossible speed.");

    /**
     * Order matters beyond lookup: rollRandom walks this list to build its pool, so it fixes where
     * each trait sits on the cumulative weight line. List.of is unmodifiable and rejects null, so
     * every constant above must already be assigned when this line runs.
     */
    public static final List<Trait> ALL = List.of(
            CRUSHER, CHOPPER, HUNTER, RACIST, AWARE, BULWARK, MEDIC, BERSERKER,
            PACK_LEADER, SHARPSHOOTER, FLAMING_AURA, UNTRACEABLE, GILLS, BLASTER,
            TO_BATTLE, CHEF, BREAKER, LOYALIST, POUNCER, TEMPO,
            ARC_CHAIN, RIFT_MARK, IRON_WILL, GRAVITON, BURNING_BODY,
            CURSED_PAWS, CONDUCTIVE_BODY, BRUISER, THICK_HIDE, FLEETFOOT,
            SECOND_WIND, BODYGUARD, GUARDIAN_EYE, FORAGER, SUREFOOTED,
            QUICK_LEARNER, PATIENT, VAMPIRIC_BITE, EXECUTIONER, ADRENAL_SURGE,
            SPELLBREAKER, VENOM_GLANDS, FROSTBITE, STONEWALL,
            PREDATOR_SENSE, RALLY_BEAST, SOUL_NIBBLE, ELEMENTAL_FANG,
            DEFIANT, PACK_TACTICS, DUEL_SENSE,
            IGNORANTIUM, UNAWARE, IMMUNE, SCARY, COUNTERFORCE, NULL_FIELD,
            TITAN_BLOOD, PERFECT_GUARD, DUELIST, OVERLORD, TRUE_STRIKE,
            ANTI_LEGEND, FINAL_VERDICT, PARADOX, SOUL_TAX, KINGS_DOMAIN,
            THE_WALL, PREDESTINATION, BLOOD_OATH, APEX_LAW, GRUDGE_ENGINE,
            MIRACLE_DENIAL, POSSESSION, ABSOLUTE_ZERO, DOOM_MARK, ECLIPSE,
            BANISH, SOUL_ANCHOR, CHECKMATE, GODSPEED);

    /**
     * Maps each canonical id to its trait; built once from ALL in the static block below.
     */
    private static final Map<String, Trait> BY_ID;
    static {
        // If two traits in ALL shared an id, the later put would overwrite the earlier one,
        // leaving the first unreachable by id.
        Map<String, Trait> map = new HashMap<>();
        for (Trait t : ALL) {
            map.put(t.id(), t);
        }
        // Copies into an unmodifiable map so callers cannot alter the roster after class
        // initialization.
        BY_ID = Map.copyOf(map);
    }

    /**
     * Static holder only; never instantiated.
     */
    private Traits() {}

    public static Trait byId(String id) {
        // Resolves through canonicalId first, so a padded or legacy id such as " siphon" finds
        // Vampiric Bite. The null guard keeps null out of the lookup; any id with no trait, after
        // aliasing, yields null.
        return id == null ? null : BY_ID.get(canonicalId(id));
    }

    // Old trait ids mapped to the traits that replaced them.
    private static final Map<String, String> LEGACY_ALIASES = Map.of(
            "siphon", VAMPIRIC_BITE.id(),
            "bully", EXECUTIONER.id(),
            "null_touch", SPELLBREAKER.id(),
            "anchor_step", SUREFOOTED.id(),
            "war_cry", PACK_LEADER.id());

    /**
     * Used only while the constants above are initialized, which is why the alias and lookup maps
     * need not exist yet. For example legendary("soul_tax", ...) builds a trait whose points key
     * is "soul_taxPts".
     */
    private static Trait legendary(String id, String name, String description) {
        // The trait id doubles as the progression-point key.
        return new Trait(id, name, id + "Pts", "Legendary", false, true, false, description);
    }

    /**
     * Normalizes an incoming trait id to the current canonical roster, trimming it and
     * resolving old aliases.
     */
    public static String canonicalId(String id) {
        // Null passes straight through so callers such as parseTraitList and joinTraitList can
        // drop it with one check.
        if (id == null) {
            return null;
        }
        // Trimming happens before the alias lookup, so " bully " becomes "bully" and then
        // "executioner". The lookup is case-sensitive and a single step: an alias target is
        // returned as is, and an unknown id comes back trimmed but otherwise unchanged.
        String trimmed = id.trim();
        return LEGACY_ALIASES.getOrDefault(trimmed, trimmed);
    }

    /** Human-readable name for a trait id, title-casing the id when it is not a known trait. */
    public static String displayNameFor(String id) {
        // Known traits, including legacy aliases resolved by byId, use their registered name, so
        // "war_cry" shows as "Pack Leader".
        Trait trait = byId(id);
        if (trait != null) {
            return trait.name();
        }
        // Null or whitespace-only ids cannot be title-cased and get a fixed placeholder.
        if (id == null || id.isBlank()) {
            return "Unknown";
        }
        // The fallback works on the raw id, not the trimmed one. It splits on underscores and
        // uppercases only the first letter of each word, leaving the rest untouched:
        // "old_fire_mode" becomes "Old Fire Mode", and "ABC_def" becomes "ABC Def".
        StringBuilder out = new StringBuilder();
        for (String word : id.split("_")) {
            // Skips empty pieces produced by doubled or leading underscores, so "__x" becomes "X"
            // instead of failing on charAt(0).
            if (!word.isEmpty()) {
                // Adds a single space before every word except the first that is actually kept.
                if (!out.isEmpty()) {
                    out.append(' ');
                }
                out.append(Character.toUpperCase(word.charAt(0)))
                        .append(word.substring(1));
            }
        }
        return out.toString();
    }

    /**
     * Picks N random traits that the pet doesn't already have. Ranged-only traits are
     * excluded when the pet's species isn't ranged-eligible.
     */
    public static List<Trait> rollRandom(List<String> ownedIds, boolean rangedEligible, int count, RandomSource random) {
        // Passing a null filter means only ownership and ranged eligibility restrict the pool.
        return rollRandom(ownedIds, rangedEligible, count, random, null);
    }

    /**
     * Picks N still-unowned traits by weighted roll, restricted to traits accepted by the
     * filter. A {@code null} filter accepts every trait.
     */
    public static List<Trait> rollRandom(List<String> ownedIds, boolean rangedEligible, int count, RandomSource random,
                                         Predicate<Trait> filter) {
        // First pass builds the candidate pool in ALL order; the second pass draws from it.
        List<Trait> pool = new ArrayList<>();
        for (Trait t : ALL) {
            // Ownership is checked by exact string match against each trait's canonical id. A null
            // ownedIds list excludes nothing.
            if (ownedIds != null && ownedIds.contains(t.id())) {
                continue;
            }
            // Ranged-only traits stay in the pool only when the caller says the species qualifies.
            if (t.rangedOnly() && !rangedEligible) {
                continue;
            }
            // The filter runs last and only sees traits that passed the earlier checks.
            if (filter != null && !filter.test(t)) {
                continue;
            }
            pool.add(t);
        }
        List<Trait> out = new ArrayList<>();
        // Draws without replacement until count traits are chosen or the pool runs out. A count of
        // zero or less returns an empty list, and a count larger than the pool returns every
        // eligible trait.
        while (!pool.isEmpty() && out.size() < count) {
            // The total is recomputed on every draw because the previous pick was removed from the
            // pool.
            double total = 0D;
            for (Trait candidate : pool) {
                total += rollWeight(candidate);
            }
            if (total <= 0D) {
                break;
            }
            // Defaults to the first candidate in case floating-point rounding leaves the cursor
            // just above zero after every weight has been subtracted.
            int index = 0;
            // nextDouble is in [0, 1), so the cursor lands somewhere in [0, total) on the
            // cumulative weight line.
            double cursor = random.nextDouble() * total;
            for (int i = 0; i < pool.size(); i++) {
                // Walks the pool, subtracting weights until the cursor reaches zero. Example:
                // three common traits and one legendary give a total of 3.04. A draw of 0.99 sets
                // the cursor to 3.0096; after three subtractions of 1.0 it is 0.0096, and
                // subtracting 0.04 makes it negative, so index 3, the legendary, is chosen.
                cursor -= rollWeight(pool.get(i));
                if (cursor <= 0D) {
                    index = i;
                    break;
                }
            }
            // Removing the pick makes later draws in the same call unable to repeat it.
            out.add(pool.remove(index));
        }
        return out;
    }

    /**
     * Relative draw weights: a common trait is 25 times as likely as a legendary one, and a rare
     * trait is 8.75 times as likely.
     */
    private static double rollWeight(Trait trait) {
        // The legendary check comes first, so the rare flag has no effect on a legendary trait's
        // weight.
        if (trait.legendary()) {
            return 0.04D;
        }
        return trait.rare() ? 0.35D : 1.0D;
    }

    /**
     * Parses a comma-separated trait list into individual canonical ids, dropping empty
     * entries and duplicates.
     */
    public static List<String> parseTraitList(String csv) {
        // Returns a new mutable list on every path, so callers may add to the result.
        if (csv == null || csv.isBlank()) return new ArrayList<>();
        List<String> out = new ArrayList<>();
        // Each piece is trimmed and de-aliased. Example: " siphon, vampiric_bite ,,hunter" gives
        // vampiric_bite, then a duplicate vampiric_bite that is dropped, then an empty piece that
        // is dropped, then hunter.
        for (String part : csv.split(",")) {
            String canonical = canonicalId(part);
            // Ids are not checked against ALL, so unknown ids are kept as they are; only empty and
            // repeated canonical ids are removed, and first-seen order is preserved.
            if (canonical != null && !canonical.isEmpty() && !out.contains(canonical))
                out.add(canonical);
        }
        return out;
    }

    /** Joins a list of trait ids back into the comma-separated storage form. */
    public static String joinTraitList(List<String> ids) {
        // Null or empty input gives the empty string, matching what parseTraitList turns back into
        // an empty list.
        if (ids == null || ids.isEmpty()) return "";
        List<String> canonical = new ArrayList<>();
        for (String id : ids) {
            String resolved = canonicalId(id);
            // Applies the same trim, alias and dedupe rules as parseTraitList, so ["siphon",
            // "vampiric_bite", null] joins to "vampiric_bite". Null entries drop out because
            // canonicalId returns null for them.
            if (resolved != null && !resolved.isEmpty() && !canonical.contains(resolved))
                canonical.add(resolved);
        }
        // No spaces are added, so the output is already in the exact form this class reads back.
        return String.join(",", canonical);
    }

    /**
     * Migrates legacy trait ids to their canonical forms, moves points stored under old ids
     * onto the replacing trait, and gives every owned non-legendary trait at least one point.
     * Returns whether the data was changed.
     */
    public static boolean normalizeStoredTraits(CompoundTag data, String traitListKey) {
        // Without a tag or a usable list key there is nothing to normalize, and the call reports
        // no change.
        if (data == null || traitListKey == null || traitListKey.isBlank()) return false;

        boolean changed = false;
        // The list is parsed once and reused below, so the point checks see canonical ids only.
        List<String> traits = parseTraitList(data.getString(traitListKey));
        String canonicalCsv = joinTraitList(traits);
        // Writes only when the canonical text differs from what is stored. Example:
        // "siphon,hunter,hunter" is rewritten as "vampiric_bite,hunter", while an already
        // canonical list leaves the tag untouched.
        if (!canonicalCsv.equals(data.getString(traitListKey))) {
            data.putString(traitListKey, canonicalCsv);
            changed = true;
        }

        // Runs before the point floor below, so points moved from an old id land first and are not
        // overwritten by it. With the opposite order, a trait holding 3 old points would be
        // floored to 1 and then end at 4.
        for (Map.Entry<String, String> alias : LEGACY_ALIASES.entrySet()) {
            String oldKey = pointKey(alias.getKey());
            if (!data.contains(oldKey)) {
                continue;
            }
            String newKey = pointKey(alias.getValue());
            // A negative stored count is treated as zero and not subtracted from the new key.
            int migrated = Math.max(0, data.getInt(oldKey));
            // Adds onto any points already under the new id: trait_siphon 3 and
            // trait_vampiric_bite 2 become trait_vampiric_bite 5.
            if (migrated > 0) {
                data.putInt(newKey, Math.max(0, data.getInt(newKey)) + migrated);
            }
            // The old key is removed even when it held no positive points, and its presence alone
            // counts as a change.
            data.remove(oldKey);
            changed = true;
        }

        // Unknown ids stay in the list but get no point entry, since no trait resolves for them.
        for (String id : traits) {
            Trait trait = byId(id);
            // Legendary traits do not use per-trait progress points.
            if (trait == null || trait.legendary()) {
                continue;
            }
            String key = pointKey(trait.id());
            // A missing, zero or negative count is raised to 1, so every owned non-legendary trait
            // has a usable level.
            if (data.getInt(key) <= 0) {
                data.putInt(key, 1);
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Stored point keys take the form "trait_" plus the id, for example "trait_hunter"; this is
     * separate from the "Pts" key each trait carries.
     */
    private static String pointKey(String traitId) {
        return "trait_" + traitId;
    }

    /** Number of levels between trait choice milestones. */
    public static final int TRAIT_CHOICE_INTERVAL = 5;

    public static boolean isMilestoneLevel(int level) {
        // True for 5, 10, 15 and so on. The level > 0 test excludes 0 and negative multiples such
        // as -5, whose remainder in Java is also 0.
        return level > 0 && level % TRAIT_CHOICE_INTERVAL == 0;
    }
}
