/*
 * Renders cave wolves over a baked CaveWolfModel with a 0.45-block shadow, choosing the tamed
 * texture when PetData.isPet reports the wolf as a pet and the wild texture otherwise.
 */
package com.bramenex.bramenex.client;

import com.bramenex.bramenex.PetData;
import com.bramenex.bramenex.entity.CaveWolfEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class CaveWolfRenderer extends MobRenderer<CaveWolfEntity, CaveWolfModel> {
    private static final ResourceLocation WILD = texture("ntk_cave_wolf_wild");
    private static final ResourceLocation TAMED = texture("ntk_cave_wolf_tamed");

    public CaveWolfRenderer(EntityRendererProvider.Context context) {
        super(context, new CaveWolfModel(context.bakeLayer(CaveWolfModel.LAYER_LOCATION)), 0.45F);
    }

    @Override
    public ResourceLocation getTextureLocation(CaveWolfEntity entity) {
        // Evaluated on every texture lookup, so the skin follows whatever isPet returns at render
        // time.
        return PetData.isPet(entity) ? TAMED : WILD;
    }

    /**
     * Builds the location bramenex:textures/entity/cave_wolf/<name>.png.
     */
    private static ResourceLocation texture(String name) {
        return ResourceLocation.fromNamespaceAndPath(
                "bramenex",
                "textures/entity/cave_wolf/" + name + ".png");
    }
}
