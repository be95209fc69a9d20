// Stand-in for NeoForge's GameData: the loader's posting of RegisterEvent for every registry, in game order.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.IEventBus;

public final class GameData {
    /** Vanilla's registration order for the registries that depend on each other; others follow in registry order. */
    private static final List<String> ORDER = List.of("minecraft:sound_event", "minecraft:fluid", "minecraft:mob_effect",
            "minecraft:block", "minecraft:entity_type", "minecraft:item", "minecraft:potion", "minecraft:particle_type",
            "minecraft:attribute", "minecraft:creative_mode_tab");

    private GameData() {}

    /** Posts a RegisterEvent for each registry on each given mod bus (blocks before items before creative tabs). */
    public static void postRegisterEvents(IEventBus... modBuses) {
        NeoForgeRegistries.ATTACHMENT_TYPES.key(); // make sure NeoForge's own registries exist
        List<Map.Entry<ResourceKey<Registry<?>>, Registry<?>>> registries = new ArrayList<>(BuiltInRegistries.REGISTRY.entrySet());
        registries.sort(Comparator.comparingInt(e -> rank(e.getValue().key().location().toString())));
        for (Map.Entry<ResourceKey<Registry<?>>, Registry<?>> e : registries) {
            Registry<?> registry = e.getValue();
            for (IEventBus bus : modBuses) bus.post(new RegisterEvent(registry.key(), registry));
        }
    }

    private static int rank(String registryName) {
        int i = ORDER.indexOf(registryName);
        if (registryName.equals("minecraft:creative_mode_tab")) return Integer.MAX_VALUE;
        return i >= 0 ? i : ORDER.size() - 1;
    }
}
