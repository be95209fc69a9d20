/*
 * Model type for the brown mushling, typed for MushlingEntity; it reuses the PlaceholderModel box
 * and registers its mesh under layer bramenex:brown_mushling with layer name main for baking.
 */
package com.bramenex.bramenex.client;

import com.bramenex.bramenex.entity.MushlingEntity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.resources.ResourceLocation;

public class BrownMushlingModel extends PlaceholderModel<MushlingEntity> {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("bramenex", "brown_mushling"), "main");

    public BrownMushlingModel(ModelPart root) {
        super(root);
    }
}
