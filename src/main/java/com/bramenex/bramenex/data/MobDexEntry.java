/*
 * Holds one mob's catalog data: its type and name, elements, rank, base stats, and habitat and
 * flavor text.
 */
package com.bramenex.bramenex.data;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public record MobDexEntry(
        ResourceLocation entityType,
        String name,
        List<PetElement> elements,
        TrainerRank rank,
        float baseHp,
        float baseStrength,
        float baseSpeed,
        String habitat,
        String flavor
) {
}
