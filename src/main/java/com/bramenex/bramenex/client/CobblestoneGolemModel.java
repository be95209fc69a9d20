/*
 * Model type for the cobblestone golem, typed for NicoGolemEntity; it keeps the PlaceholderModel
 * box and names its layer bramenex:cobblestone_golem with layer name main for baking.
 */
package com.bramenex.bramenex.client;

import com.bramenex.bramenex.entity.NicoGolemEntity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.resources.ResourceLocation;

public class CobblestoneGolemModel extends PlaceholderModel<NicoGolemEntity> {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("bramenex", "cobblestone_golem"), "main");

    public CobblestoneGolemModel(ModelPart root) {
        super(root);
    }
}
