/*
 * Model type for ScorpionEntity that reuses the PlaceholderModel box, baked from layer
 * bramenex:scorpion with layer name main.
 */
package com.bramenex.bramenex.client;

import com.bramenex.bramenex.entity.ScorpionEntity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.resources.ResourceLocation;

public class ScorpionModel extends PlaceholderModel<ScorpionEntity> {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("bramenex", "scorpion"), "main");

    public ScorpionModel(ModelPart root) {
        super(root);
    }
}
