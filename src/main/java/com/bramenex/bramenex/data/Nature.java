/*
 * Defines the pet natures and turns each into a stat multiplier. Each constant carries a display
 * name, one raised stat, a list of lowered stats, a count of starting traits, preferred trait ids
 * and a summary. multiplierFor gives 1.1 for the raised stat, 0.9 for each lowered one and 1.0
 * otherwise. Constants that override allUp or allDown get the same factor on every stat. random
 * picks a constant uniformly, and byDisplayName resolves a name or lowercase id back to a
 * constant.
 */
package com.bramenex.bramenex.data;

import java.util.List;
import java.util.Locale;

import net.minecraft.util.RandomSource;

public enum Nature {
    /**
     * With no raised stat and an empty lowered list, multiplierFor returns 1.0 for every stat.
     */
    BORING   ("Boring",     null, List.of(),             0, List.of(),
              "No stat changes and no starting trait."),
    GENTLE   ("Gentle",     Stat.HP,  List.of(Stat.STR), 0, List.of(),
              "HP +10%, Strength -10%."),
    PATIENT  ("Patient",    Stat.HP,  List.of(Stat.SPD), 0, List.of(),
              "HP +10%, Speed -10%."),
    BOLD     ("Bold",       Stat.STR, List.of(Stat.HP),  0, List.of(),
              "Strength +10%, HP -10%."),
    HEADSTRONG("Headstrong",Stat.STR, List.of(Stat.SPD), 0, List.of(),
              "Strength +10%, Speed -10%."),
    PLAYFUL  ("Playful",    Stat.SPD, List.of(Stat.HP),  0, List.of(),
              "Speed +10%, HP -10%."),
    QUICK    ("Quick",      Stat.SPD, List.of(Stat.STR), 0, List.of(),
              "Speed +10%, Strength -10%."),
    /**
     * The five natures from here down lower two stats and raise one, and each asks for one
     * starting trait drawn from its four preferred ids.
     */
    PROTECTIVE("Protective",Stat.HP, List.of(Stat.STR, Stat.SPD), 1,
              List.of("bulwark", "medic", "loyalist", "iron_will"),
              "HP +10%, Strength/Speed -10%, starts with a protective trait."),
    AGGRESSIVE("Aggressive",Stat.STR, List.of(Stat.HP, Stat.SPD), 1,
              List.of("berserker", "breaker", "executioner", "burning_body"),
              "Strength +10%, HP/Speed -10%, starts with an offensive trait."),
    CRUEL    ("Cruel",      Stat.STR, List.of(Stat.HP, Stat.SPD), 1,
              List.of("cursed_paws", "spellbreaker", "vampiric_bite", "executioner"),
              "Strength +10%, HP/Speed -10%, starts with a vicious trait."),
    CLEVER   ("Clever",     Stat.SPD, List.of(Stat.HP, Stat.STR), 1,
              List.of("arc_chain", "rift_mark", "blaster", "sharpshooter"),
              "Speed +10%, HP/Strength -10%, starts with a crafty trait."),
    DETERMINED("Determined",Stat.SPD, List.of(Stat.HP, Stat.STR), 1,
              List.of("to_battle", "sharpshooter", "tempo", "pack_leader"),
              "Speed +10%, HP/Strength -10%, starts with a steadfast trait."),
    /**
     * Both up and downs are null here, so the multiplier comes only from the allDown override: 0.9
     * on HP, Strength and Speed.
     */
    SPECIAL  ("Special",    null, null, 2, List.of(),
              "HP, Strength, and Speed -10%, starts with 2 random traits.") {
        @Override
        public boolean allDown() {
            return true;
        }
    },
    /**
     * This and each constant below override allUp, so each gets 1.1 on all three stats; the
     * drawbacks in their summaries do not change multiplierFor.
     */
    STUBBORN ("Stubborn",   null, null, 0, List.of(),
              "HP, Strength, and Speed +10%, but may ignore owner-led combat cues.") {
        @Override
        public boolean allUp() {
            return true;
        }
    },
    COWARDLY ("Cowardly",   null, null, 0, List.of(),
              "HP, Strength, and Speed +10%, but may retreat or hesitate when low on health.") {
        @Override
        public boolean allUp() {
            return true;
        }
    },
    PROUD    ("Proud",      null, null, 0, List.of(),
              "HP, Strength, and Speed +10%, but may refuse direct support or trait commands.") {
        @Override
        public boolean allUp() {
            return true;
        }
    },
    JEALOUS  ("Jealous",    null, null, 0, List.of(),
              "HP, Strength, and Speed +10%, but can become uncooperative around too many allied pets.") {
        @Override
        public boolean allUp() {
            return true;
        }
    },
    LAZY     ("Lazy",       null, null, 0, List.of(),
              "HP, Strength, and Speed +10%, but can be slow to engage and is slowed when attacking.") {
        @Override
        public boolean allUp() {
            return true;
        }
    },
    SKITTISH ("Skittish",   null, null, 0, List.of(),
              "HP, Strength, and Speed +10%, but may panic and reposition when struck.") {
        @Override
        public boolean allUp() {
            return true;
        }
    },
    OVEREAGER("Overeager",  null, null, 0, List.of(),
              "HP, Strength, and Speed +10%, but tends to aggro from farther away and overcommit.") {
        @Override
        public boolean allUp() {
            return true;
        }
    };

    public enum Stat { HP, STR, SPD }

    /**
     * Both the raise and the cut use this delta; for example, a Bold pet with 20 base HP gets 20 ×
     * 0.9 = 18.
     */
    public static final float STAT_DELTA = 0.10F;

    private final String displayName;
    private final Stat up;          // null for all-up / all-down natures
    private final List<Stat> downs; // null for all-up / all-down natures
    /**
     * The number of traits a pet of this nature starts with: 0, 1, or 2 for SPECIAL.
     */
    private final int startingTraits;
    private final List<String> preferredTraits;
    private final String summary;

    Nature(String displayName, Stat up, List<Stat> downs,
           int startingTraits, List<String> preferredTraits, String summary) {
        this.displayName = displayName;
        this.up = up;
        this.downs = downs;
        this.startingTraits = startingTraits;
        this.preferredTraits = preferredTraits;
        this.summary = summary;
    }

    /**
     * Lowercases the constant name with Locale.ROOT so the id does not depend on the system
     * locale; HEADSTRONG becomes "headstrong".
     */
    public String id() { return name().toLowerCase(Locale.ROOT); }
    public String displayName() { return displayName; }
    public String summary() { return summary; }
    public int startingTraits() { return startingTraits; }
    public List<String> preferredTraits() { return preferredTraits; }
    /**
     * Both default to false; only the seven constants from STUBBORN to OVEREAGER override allUp,
     * and only SPECIAL overrides allDown.
     */
    public boolean allUp() { return false; }
    public boolean allDown() { return false; }

    /**
     * The checks run in a fixed order: allUp, then allDown, then the raised stat, then the lowered
     * list. For example, CLEVER asked for STR is not raised (SPD), but STR is in its lowered list,
     * so the result is 0.9. The null check on downs is needed for natures that pass null.
     */
    public float multiplierFor(Stat stat) {
        if (allUp()) return 1F + STAT_DELTA;
        if (allDown()) return 1F - STAT_DELTA;
        if (up == stat) return 1F + STAT_DELTA;
        if (downs != null && downs.contains(stat)) return 1F - STAT_DELTA;
        return 1F;
    }

    /**
     * values() returns a new array on each call, so the array is built once and reused by random
     * and byDisplayName.
     */
    private static final Nature[] VALUES = values();

    /**
     * Each of the 20 constants, BORING included, has a 1-in-20 chance.
     */
    public static Nature random(RandomSource rng) {
        return VALUES[rng.nextInt(VALUES.length)];
    }

    /**
     * Null or blank input returns null. Otherwise the first constant in declaration order whose
     * display name or id matches, ignoring case, is returned, so "Bold", "bold" and "BOLD" all
     * resolve. Unknown names return null.
     */
    public static Nature byDisplayName(String name) {
        if (name == null || name.isBlank()) return null;
        for (Nature n : VALUES) {
            if (n.displayName.equalsIgnoreCase(name) || n.id().equalsIgnoreCase(name)) return n;
        }
        return null;
    }
}
