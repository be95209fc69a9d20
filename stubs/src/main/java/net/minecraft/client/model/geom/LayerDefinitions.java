// Stand-in for Minecraft's net.minecraft.client.model.geom.LayerDefinitions.
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.model.geom.builders.LayerDefinition;

/** The model layers the game knows: the stand-in has no vanilla layers, only those mods register. */
public class LayerDefinitions {
    /** Stand-in for NeoForge's ClientHooks layer map: the loader passes it to EntityRenderersEvent.RegisterLayerDefinitions. */
    public static final Map<ModelLayerLocation, Supplier<LayerDefinition>> LAYER_DEFINITIONS = new LinkedHashMap<>();

    public static Map<ModelLayerLocation, LayerDefinition> createRoots() {
        Map<ModelLayerLocation, LayerDefinition> roots = new LinkedHashMap<>();
        LAYER_DEFINITIONS.forEach((location, supplier) -> roots.put(location, supplier.get()));
        return roots;
    }
}
