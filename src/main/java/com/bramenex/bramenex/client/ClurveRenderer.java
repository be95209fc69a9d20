/*
 * Draws the creature with its model and picks calm or angry base and glow textures by whether the
 * entity currently has a target, the same test the model uses to open its jaws.
 */
package com.bramenex.bramenex.client;

import com.bramenex.bramenex.entity.ClurveEntity;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class ClurveRenderer extends MobRenderer<ClurveEntity, ClurveModel> {

    /**
     * The texture helper builds each path; for example, "ntk_clurve_calm" becomes
     * bramenex:textures/entity/clurve/ntk_clurve_calm.png.
     */
    private static final ResourceLocation CALM = texture("ntk_clurve_calm");
    private static final ResourceLocation ANGRY = texture("ntk_clurve_angry");
    private static final ResourceLocation CALM_EMISSIVE = texture("ntk_clurve_calm_emissive");
    private static final ResourceLocation ANGRY_EMISSIVE = texture("ntk_clurve_angry_emissive");

    public ClurveRenderer(EntityRendererProvider.Context context) {
        // The 0.45F argument is the shadow radius.
        super(context, new ClurveModel(context.bakeLayer(ClurveModel.LAYER_LOCATION)), 0.45F);

        // The layer receives a function instead of a fixed texture, so the glow texture is chosen
        // per entity on every render.
        this.addLayer(new BedrockEmissiveLayer<>(this, entity -> entity.getTarget() == null ? CALM_EMISSIVE : ANGRY_EMISSIVE));
    }

    @Override
    public ResourceLocation getTextureLocation(ClurveEntity entity) {
        return entity.getTarget() == null ? CALM : ANGRY;    }

    @Override
    protected RenderType getRenderType(ClurveEntity entity, boolean bodyVisible, boolean translucent, boolean glowing) {
        ResourceLocation texture = this.getTextureLocation(entity);
        // Translucent wins even when the body is also visible. An invisible entity that is not
        // glowing gets null here, so nothing is drawn for it.
        if (translucent) {
            return RenderType.itemEntityTranslucentCull(texture);
        } else if (bodyVisible) {
            return RenderType.entityCutoutNoCull(texture);
        } else {
            return glowing ? RenderType.outline(texture) : null;
        }
    }

    private static ResourceLocation texture(String name) {
        return ResourceLocation.fromNamespaceAndPath("bramenex", "textures/entity/clurve/" + name + ".png");
    }

}
