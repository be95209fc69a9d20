// Stand-in for NeoForge's FML mod loading: finds the mod through its mods.toml, constructs it and posts the setup events.
package net.neoforged.fml;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.model.geom.LayerDefinitions;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.GameData;

public final class ModLoader {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final List<Object> MODS = new ArrayList<>();
    private static boolean loaded;

    private ModLoader() {}

    /** Loads every mod once per JVM (the mod's registers are static); the stand-in runs as the client, so both dists load. */
    public static synchronized void load() {
        if (loaded) return;
        loaded = true;
        IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        try {
            List<Class<?>> classes = scanModClasses();
            for (Class<?> c : classes) {
                // Needs a public constructor taking only an IEventBus; FML also accepts
                // constructors that take a ModContainer or Dist.
                if (c.isAnnotationPresent(Mod.class)) MODS.add(c.getConstructor(IEventBus.class).newInstance(modBus));
            }
            for (Class<?> c : classes) {
                EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
                if (sub != null && List.of(sub.value()).contains(Dist.CLIENT)) {
                    (sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(c);
                }
            }
        } catch (ReflectiveOperationException | IOException | URISyntaxException e) {
            throw new IllegalStateException("Could not load the mods", e);
        }
        // Posts these events one after another on this thread and never posts FMLCommonSetupEvent
        // or FMLClientSetupEvent, which FML fires.
        GameData.postRegisterEvents(modBus);
        Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes = new HashMap<>();
        modBus.post(new EntityAttributeCreationEvent(attributes));
        attributes.forEach(DefaultAttributes::put);
        modBus.post(new RegisterSpawnPlacementsEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions(LayerDefinitions.LAYER_DEFINITIONS));
        modBus.post(new EntityRenderersEvent.RegisterRenderers(EntityRenderers.PROVIDERS));
    }

    /** The classes beside each mods.toml on the class path, loaded without running their static initialisers. */
    private static List<Class<?>> scanModClasses() throws IOException, URISyntaxException, ClassNotFoundException {
        List<Class<?>> classes = new ArrayList<>();
        ClassLoader loader = ModLoader.class.getClassLoader();
        for (URL url : java.util.Collections.list(loader.getResources(MODS_TOML))) {
            Path root = Paths.get(url.toURI()).getParent().getParent();
            List<String> names;
            try (Stream<Path> files = Files.walk(root)) {
                names = files.map(root::relativize).map(Path::toString).filter(n -> n.endsWith(".class")).sorted().toList();
            }
            for (String name : names) {
                // The @Mod value is never matched against the modId in mods.toml, a match FML
                // requires.
                Class<?> c = Class.forName(name.substring(0, name.length() - 6).replace('/', '.').replace('\\', '.'), false, loader);
                if (c.isAnnotationPresent(Mod.class) || c.isAnnotationPresent(EventBusSubscriber.class)) classes.add(c);
            }
        }
        return classes;
    }
}
