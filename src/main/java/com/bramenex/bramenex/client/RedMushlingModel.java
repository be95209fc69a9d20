/*
 * Model type for the red mushling, typed for MushlingEntity; it reuses the PlaceholderModel box
 * and exposes its layer bramenex:red_mushling/main as RED_LAYER_LOCATION.
 */
package com.bramenex.bramenex.client;

import com.bramenex.bramenex.entity.MushlingEntity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.resources.ResourceLocation;

public class RedMushlingModel extends PlaceholderModel<MushlingEntity> {
    public static final ModelLayerLocation RED_LAYER_LOCATION = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("bramenex", "red_mushling"), "main");

    public RedMushlingModel(ModelPart root) {
        super(root);
    }
}
