// Stand-in for NeoForge's Tags (the common "c" tags the mod uses, with NeoForge's contents).
package net.neoforged.neoforge.common;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagLoader;
import net.minecraft.world.level.biome.Biome;

public class Tags {
    public static class Biomes {
        public static final TagKey<Biome> IS_DESERT = tag("is_desert", "minecraft:desert");

        private static TagKey<Biome> tag(String name, String... vanillaEntries) {
            // In NeoForge, data packs supply these contents.
            TagLoader.builtin("worldgen/biome", "c:" + name, vanillaEntries);
            return TagKey.create(Registries.BIOME, ResourceLocation.fromNamespaceAndPath("c", name));
        }
    }
}
