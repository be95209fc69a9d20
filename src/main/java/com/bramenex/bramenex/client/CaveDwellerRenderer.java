/*
 * Renders the cave dweller with its baked model, a single fixed texture and a 0.4-block shadow,
 * plus a layer that draws the item in its hand.
 */
package com.bramenex.bramenex.client;

import com.bramenex.bramenex.entity.CaveDwellerEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.ResourceLocation;

public class CaveDwellerRenderer extends MobRenderer<CaveDwellerEntity, CaveDwellerModel<CaveDwellerEntity>> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "bramenex",
            "textures/entity/cave_dweller/ntk_cave_dweller.png"
    );

    public CaveDwellerRenderer(EntityRendererProvider.Context context) {
        // 0.4F is the shadow radius.
        super(context, new CaveDwellerModel<>(context.bakeLayer(CaveDwellerModel.LAYER_LOCATION)), 0.4F);
        // ItemInHandLayer requires the model to be an ArmedModel, which supplies the arm
        // transforms used to place held items.
        this.addLayer(new ItemInHandLayer<>(this, context.getItemInHandRenderer()));
    }

    @Override
    public ResourceLocation getTextureLocation(CaveDwellerEntity entity) {
        // Every cave dweller uses the same texture.
        return TEXTURE;
    }
}
