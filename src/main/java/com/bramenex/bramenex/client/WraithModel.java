/*
 * Model type for the wraith, typed for SimpleNicoAnimalEntity; it reuses the PlaceholderModel box
 * and is baked from layer bramenex:wraith with layer name main.
 */
package com.bramenex.bramenex.client;

import com.bramenex.bramenex.entity.SimpleNicoAnimalEntity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.resources.ResourceLocation;

public class WraithModel extends PlaceholderModel<SimpleNicoAnimalEntity> {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("bramenex", "wraith"), "main");

    public WraithModel(ModelPart root) {
        super(root);
    }
}
