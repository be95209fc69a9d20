/*
 * Model type for the warped mushling, typed for MushlingEntity; it reuses the PlaceholderModel box
 * and is baked from layer bramenex:warped_mushling with layer name main.
 */
package com.bramenex.bramenex.client;

import com.bramenex.bramenex.entity.MushlingEntity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.resources.ResourceLocation;

public class WarpedMushlingModel extends PlaceholderModel<MushlingEntity> {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("bramenex", "warped_mushling"), "main");

    public WarpedMushlingModel(ModelPart root) {
        super(root);
    }
}
