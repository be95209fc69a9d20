// Stand-in for Minecraft's ParticleTypes (only the simple particles the mod names).
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class ParticleTypes {
    public static final SimpleParticleType CRIT = register("crit");
    public static final SimpleParticleType ENCHANT = register("enchant");
    public static final SimpleParticleType FLAME = register("flame");
    public static final SimpleParticleType HAPPY_VILLAGER = register("happy_villager");
    public static final SimpleParticleType ITEM_SLIME = register("item_slime");
    public static final SimpleParticleType POOF = register("poof");
    public static final SimpleParticleType PORTAL = register("portal");
    public static final SimpleParticleType SONIC_BOOM = register("sonic_boom");
    public static final SimpleParticleType SOUL = register("soul");
    public static final SimpleParticleType SOUL_FIRE_FLAME = register("soul_fire_flame");
    public static final SimpleParticleType WITCH = register("witch");

    private ParticleTypes() {}

    private static SimpleParticleType register(String name) {
        // Every type here gets overrideLimiter false; Minecraft registers sonic_boom with true.
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, ResourceLocation.withDefaultNamespace(name), new SimpleParticleType(false));
    }
}
