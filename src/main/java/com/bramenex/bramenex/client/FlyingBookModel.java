/*
 * Model type for the flying book, typed for SimpleNicoAnimalEntity; it reuses the PlaceholderModel
 * box and is baked from layer bramenex:flying_book with layer name main.
 */
package com.bramenex.bramenex.client;

import com.bramenex.bramenex.entity.SimpleNicoAnimalEntity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.resources.ResourceLocation;

public class FlyingBookModel extends PlaceholderModel<SimpleNicoAnimalEntity> {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("bramenex", "flying_book"), "main");

    public FlyingBookModel(ModelPart root) {
        super(root);
    }
}
