/*
 * Model type for NicoCubeEntity that reuses the PlaceholderModel box, baked from layer
 * bramenex:nico_cube with layer name main.
 */
package com.bramenex.bramenex.client;

import com.bramenex.bramenex.entity.NicoCubeEntity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.resources.ResourceLocation;

public class NicoCubeModel extends PlaceholderModel<NicoCubeEntity> {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("bramenex", "nico_cube"), "main");

    public NicoCubeModel(ModelPart root) {
        super(root);
    }
}
