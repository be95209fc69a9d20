// Stand-in for Minecraft's net.minecraft.client.model.geom.EntityModelSet.
package net.minecraft.client.model.geom;

import java.util.Map;

import net.minecraft.client.model.geom.builders.LayerDefinition;

public class EntityModelSet {
    private Map<ModelLayerLocation, LayerDefinition> roots = Map.of();

    public ModelPart bakeLayer(ModelLayerLocation location) {
        LayerDefinition definition = this.roots.get(location);
        // A layer missing from the map makes the stub re-read the registered definitions once and
        // look again before throwing, unlike Minecraft, which throws at once.
        if (definition == null) {
            this.onResourceManagerReload();
            definition = this.roots.get(location);
        }
        if (definition == null) {
            throw new IllegalArgumentException("No model for layer " + location);
        }
        return definition.bakeRoot();
    }

    /** Re-reads the registered layer definitions, as a resource reload does. */
    public void onResourceManagerReload() {
        this.roots = Map.copyOf(LayerDefinitions.createRoots());
    }
}
