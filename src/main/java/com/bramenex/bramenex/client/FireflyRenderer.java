/*
 * Renders fireflies by baking a FireflyModel from its layer and handing it, 0.15F and the texture
 * path firefly/ntk_firefly to SimpleNicoAnimalRenderer.
 */
package com.bramenex.bramenex.client;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

public class FireflyRenderer extends SimpleNicoAnimalRenderer<FireflyModel> {
    public FireflyRenderer(EntityRendererProvider.Context context) {
        super(context, new FireflyModel(context.bakeLayer(FireflyModel.LAYER_LOCATION)), 0.15F, texture("firefly/ntk_firefly"));
    }
}
