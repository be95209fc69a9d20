/*
 * Renders the cube mobs by picking one of three base textures and a matching glow texture. The
 * entity's type is compared with the sand and snow cube types, and any other type falls back to
 * the mud set. The emissive layer's selector repeats the branches of getTextureLocation, so a new
 * cube type must be added to both. getRenderType reuses the chosen base texture for the body pass.
 */
package com.bramenex.bramenex.client;

import com.bramenex.bramenex.entity.NicoCubeEntity;
import com.bramenex.bramenex.registry.ModEntities;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class NicoCubeRenderer extends MobRenderer<NicoCubeEntity, NicoCubeModel> {
    /**
     * Each path is built by texture(), so "ntk_mud_cube" becomes
     * bramenex:textures/entity/cube/ntk_mud_cube.png.
     */
    private static final ResourceLocation MUD = texture("ntk_mud_cube");
    private static final ResourceLocation SAND = texture("ntk_sand_cube");
    private static final ResourceLocation SNOW = texture("ntk_snow_cube");
    private static final ResourceLocation MUD_EMISSIVE = texture("ntk_mud_cube_emissive");
    private static final ResourceLocation SAND_EMISSIVE = texture("ntk_sand_cube_emissive");
    private static final ResourceLocation SNOW_EMISSIVE = texture("ntk_snow_cube_emissive");

    public NicoCubeRenderer(EntityRendererProvider.Context context) {
        // 0.35F is the shadow radius handed to MobRenderer.
        super(context, new NicoCubeModel(context.bakeLayer(NicoCubeModel.LAYER_LOCATION)), 0.35F);
        addLayer(new BedrockEmissiveLayer<>(this, entity -> {
            if (entity.getType() == ModEntities.SAND_CUBE.get()) return SAND_EMISSIVE;
            if (entity.getType() == ModEntities.SNOW_CUBE.get()) return SNOW_EMISSIVE;
            return MUD_EMISSIVE;
        }));
    }

    @Override
    public ResourceLocation getTextureLocation(NicoCubeEntity entity) {
        if (entity.getType() == ModEntities.SAND_CUBE.get()) {
            return SAND;
        }
        if (entity.getType() == ModEntities.SNOW_CUBE.get()) {
            return SNOW;
        }
        return MUD;
    }

    @Override
    protected RenderType getRenderType(NicoCubeEntity entity, boolean bodyVisible, boolean translucent, boolean glowing) {
        ResourceLocation texture = getTextureLocation(entity);
        // Translucent is checked before bodyVisible. With the body hidden, only a glowing entity
        // gets an outline type, and a null return means no body is drawn.
        if (translucent) {
            return RenderType.itemEntityTranslucentCull(texture);
        }
        if (bodyVisible) {
            return RenderType.entityCutoutNoCull(texture);
        }
        return glowing ? RenderType.outline(texture) : null;
    }

    private static ResourceLocation texture(String name) {
        return ResourceLocation.fromNamespaceAndPath("bramenex", "textures/entity/cube/" + name + ".png");
    }
}
