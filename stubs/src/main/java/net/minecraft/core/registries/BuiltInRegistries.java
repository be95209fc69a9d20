// Stand-in for Minecraft's BuiltInRegistries.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.WritableRegistry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorType;
import net.minecraft.world.level.material.Fluid;

public final class BuiltInRegistries {
    /** The registry of registries: DeferredRegister finds a registry here by its key's location. */
    public static final WritableRegistry<Registry<?>> REGISTRY = new MappedRegistry<>(ResourceKey.createRegistryKey(Registries.ROOT_REGISTRY_NAME));
    public static final Registry<Attribute> ATTRIBUTE = registerSimple(Registries.ATTRIBUTE);
    public static final Registry<Block> BLOCK = registerSimple(Registries.BLOCK);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = registerSimple(Registries.CREATIVE_MODE_TAB);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = registerSimple(Registries.DATA_COMPONENT_TYPE);
    public static final Registry<EntityType<?>> ENTITY_TYPE = registerSimple(Registries.ENTITY_TYPE);
    public static final Registry<Fluid> FLUID = registerSimple(Registries.FLUID);
    public static final Registry<Item> ITEM = registerSimple(Registries.ITEM);
    public static final Registry<MobEffect> MOB_EFFECT = registerSimple(Registries.MOB_EFFECT);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = registerSimple(Registries.PARTICLE_TYPE);
    public static final Registry<PoiType> POINT_OF_INTEREST_TYPE = registerSimple(Registries.POINT_OF_INTEREST_TYPE);
    public static final Registry<Potion> POTION = registerSimple(Registries.POTION);
    public static final Registry<SoundEvent> SOUND_EVENT = registerSimple(Registries.SOUND_EVENT);
    public static final Registry<StructureProcessorType<?>> STRUCTURE_PROCESSOR = registerSimple(Registries.STRUCTURE_PROCESSOR);
    public static final Registry<VillagerProfession> VILLAGER_PROFESSION = registerSimple(Registries.VILLAGER_PROFESSION);
    public static final Registry<VillagerType> VILLAGER_TYPE = registerSimple(Registries.VILLAGER_TYPE);

    /** Classes whose static initialisers register the vanilla constants (loaded by bootStrap). */
    private static final String[] VANILLA = {
        "net.minecraft.sounds.SoundEvents", "net.minecraft.core.particles.ParticleTypes",
        "net.minecraft.core.component.DataComponents", "net.minecraft.world.level.material.Fluids",
        "net.minecraft.world.level.block.Blocks", "net.minecraft.world.item.Items",
        "net.minecraft.world.effect.MobEffects", "net.minecraft.world.item.alchemy.Potions",
        "net.minecraft.world.entity.ai.attributes.Attributes", "net.minecraft.world.entity.EntityType",
        "net.minecraft.world.entity.ai.village.poi.PoiTypes", "net.minecraft.world.entity.npc.VillagerType",
        "net.minecraft.world.entity.npc.VillagerProfession", "net.minecraft.world.item.CreativeModeTabs",
        "net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorType"};
    private static boolean bootstrapped;

    private BuiltInRegistries() {}

    /**
     * Each registry made here has no default entry, unlike Minecraft, whose block, item, fluid and
     * entity type registries are defaulted registries that fall back to a default entry.
     */
    private static <T> Registry<T> registerSimple(ResourceKey<? extends Registry<T>> key) {
        MappedRegistry<T> registry = new MappedRegistry<>(key);
        REGISTRY.register(ResourceKey.create(REGISTRY.key(), key.location()), registry);
        return registry;
    }

    /** Loads the vanilla constant classes once so lookups by id see the vanilla entries (called lazily by registry lookups). */
    public static synchronized void bootStrap() {
        // This only loads the listed classes and skips any that are absent, whereas Minecraft's
        // bootStrap also freezes and validates every registry.
        if (bootstrapped) return;
        bootstrapped = true;
        for (String name : VANILLA) {
            try {
                Class.forName(name, true, BuiltInRegistries.class.getClassLoader());
            } catch (ClassNotFoundException ignored) {
                // that vanilla class is not part of the stand-in
            }
        }
    }
}
