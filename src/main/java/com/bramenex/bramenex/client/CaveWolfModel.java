/*
 * Model type for CaveWolfEntity that reuses the PlaceholderModel box, registered for baking under
 * layer bramenex:cave_wolf with layer name main.
 */
package com.bramenex.bramenex.client;

import com.bramenex.bramenex.entity.CaveWolfEntity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.resources.ResourceLocation;

public class CaveWolfModel extends PlaceholderModel<CaveWolfEntity> {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("bramenex", "cave_wolf"), "main");

    public CaveWolfModel(ModelPart root) {
        super(root);
    }
}
