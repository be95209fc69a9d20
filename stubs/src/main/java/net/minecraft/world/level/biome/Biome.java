// Stand-in for Minecraft's Biome (levels name their biome by key; it carries the spawn settings).
package net.minecraft.world.level.biome;

public final class Biome {
    private final MobSpawnSettings mobSettings = new MobSpawnSettings();

    public MobSpawnSettings getMobSettings() { return mobSettings; }
}
