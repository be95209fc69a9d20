/*
 * Model type for the mossy cobblestone golem, typed for NicoGolemEntity; it reuses the
 * PlaceholderModel box and is baked from layer bramenex:mossy_cobblestone_golem, layer name main.
 */
package com.bramenex.bramenex.client;

import com.bramenex.bramenex.entity.NicoGolemEntity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.resources.ResourceLocation;

public class MossyCobblestoneGolemModel extends PlaceholderModel<NicoGolemEntity> {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("bramenex", "mossy_cobblestone_golem"), "main");

    public MossyCobblestoneGolemModel(ModelPart root) {
        super(root);
    }
}
