package com.bramenex.bramenex.data;

import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

/**
 * Central source of truth for pet progression math: level cap, XP curve, HP
 * upgrade points, and the per-point stat contributions.
 *
 * Tune the constants here to change how pets grow across the mod.
 */
public final class PetStats {

    /** Level cap for hostile-derived pets. */
    public static final int HOSTILE_LEVEL_CAP = 25;
    /** Level cap for passive (peaceful-category) and other non-hostile pets. */
    public static final int PASSIVE_LEVEL_CAP = 35;
    /** Extra levels granted to starter pets. */
    public static final int STARTER_LEVEL_BONUS = 5;

    /** Each HP upgrade point adds this many hit-points to the pet's max HP. */
    public static final float HP_PER_POINT = 2.0F;
    /** Each Strength upgrade point adds this much base melee damage. */
    public static final float STR_PER_POINT = 0.75F;
    /** Each Speed upgrade point adds this much to the base speed. */
    public static final float SPD_PER_POINT = 0.01F;

    private PetStats() {}

    /**
     * Vanilla ids that keep the passive cap when they are not found in the
     * entity registry; any other unregistered id gets the hostile cap.
     */
    private static final Set<String> EXTENDED_CAP_VANILLA_TYPES = Set.of(
            "minecraft:allay", "minecraft:armadillo", "minecraft:axolotl",
            "minecraft:bat", "minecraft:camel", "minecraft:cat", "minecraft:chicken",
            "minecraft:cod", "minecraft:cow", "minecraft:donkey", "minecraft:frog",
            "minecraft:glow_squid", "minecraft:happy_ghast", "minecraft:horse",
            "minecraft:mooshroom", "minecraft:mule", "minecraft:ocelot",
            "minecraft:parrot", "minecraft:pig", "minecraft:rabbit",
            "minecraft:salmon", "minecraft:sheep", "minecraft:sniffer",
            "minecraft:snow_golem", "minecraft:squid", "minecraft:tadpole",
            "minecraft:tropical_fish", "minecraft:turtle", "minecraft:villager",
            "minecraft:wolf");

    /** XP needed to advance from {@code level} to {@code level + 1}. */
    public static int xpToNextLevel(int level) { return xpToNextLevel(level, null); }

    /**
     * Levels below 1 count as 1. For example, level 1 needs (30 + 12) * 1.5 = 63 and level 10
     * needs 225. An iron golem multiplies this by 2.75, so at level 1 it needs 173.
     */
    public static int xpToNextLevel(int level, ResourceLocation entityType) {
        int safe = Math.max(1, level);
        float multiplier = entityType != null && "minecraft:iron_golem".equals(entityType.toString()) ? 2.75F : 1.0F;
        return Math.max(1, Math.round((30 + safe * 12) * 1.5F * multiplier));
    }

    /**
     * How many HP-upgrade points a pet has at a given level: one, plus one
     * more every five levels.
     */
    public static int hpUpgradePointsForLevel(int level) {
        // Integer division gives levels 0 to 4 one point, 5 to 9 two points and 10 three points.
        // Negative levels count as 0.
        return 1 + Math.max(0, level) / 5;
    }

    /** Level cap for a species, plus the starter bonus when {@code starter} is set. */
    public static int levelCapFor(ResourceLocation entityType, boolean starter) {
        // With the starter bonus, the cap is 30 for a hostile-derived pet and 40 for any other
        // pet.
        int base = isHostileCapType(entityType) ? HOSTILE_LEVEL_CAP : PASSIVE_LEVEL_CAP;
        return base + (starter ? STARTER_LEVEL_BONUS : 0);
    }

    /**
     * True when this species should be treated as "hostile-derived" for level
     * caps: Iron Golems, any registered {@code MONSTER}-category entity, and
     * unregistered ids that are not in {@link #EXTENDED_CAP_VANILLA_TYPES}.
     */
    public static boolean isHostileCapType(ResourceLocation entityType) {
        // A null id is not hostile, so it gets the passive cap.
        if (entityType == null) return false;
        // Checked by id because iron golems are not in the MONSTER category, so the category test
        // below would not mark them hostile.
        if ("minecraft:iron_golem".equals(entityType.toString())) return true;
        if (!BuiltInRegistries.ENTITY_TYPE.containsKey(entityType)) {
            // Unregistered ids are hostile-equivalent unless listed.
            return !EXTENDED_CAP_VANILLA_TYPES.contains(entityType.toString());
        }
        // get is only reached after containsKey has confirmed the id is registered.
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(entityType);
        return type.getCategory() == MobCategory.MONSTER;
    }

    /** Convenience: compute the effective max-HP for a pet from its mob baseline + allocated points, modified by nature. */
    public static float computeMaxHp(float baseHp, int hpPts, Nature nature) {
        // Clamped to at least 1 both before and after the nature multiplier. For example, base 20
        // with 3 points is 26, and Gentle makes that 28.6.
        float raw = Math.max(1.0F, baseHp + hpPts * HP_PER_POINT);
        float mult = nature == null ? 1.0F : nature.multiplierFor(Nature.Stat.HP);
        return Math.max(1.0F, raw * mult);
    }

    public static float computeStrength(float baseStr, int strPts, Nature nature) {
        // Unlike HP and Speed, the raw value is not clamped before the multiplier; only the result
        // is floored at 1. For example, base 3 with 4 points is 6.0, and Bold makes that 6.6.
        float raw = baseStr + strPts * STR_PER_POINT;
        float mult = nature == null ? 1.0F : nature.multiplierFor(Nature.Stat.STR);
        return Math.max(1.0F, raw * mult);
    }

    public static float computeSpeed(float baseSpeed, int spdPts, Nature nature) {
        // Floored at 0.05 both before and after the multiplier. For example, 0.25 + 5 * 0.01 =
        // 0.30, and Quick makes that 0.33.
        float raw = Math.max(0.05F, baseSpeed + spdPts * SPD_PER_POINT);
        float mult = nature == null ? 1.0F : nature.multiplierFor(Nature.Stat.SPD);
        return Math.max(0.05F, raw * mult);
    }
}
