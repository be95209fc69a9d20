/*
 * Render layer that draws the parent model a second time with a per-entity texture. It uses the
 * eyes render type at full brightness, so the texture glows regardless of world lighting. The
 * texture function is asked on every render, and a null result skips the pass.
 */
package com.bramenex.bramenex.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.function.Function;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class BedrockEmissiveLayer<E extends LivingEntity, M extends EntityModel<E>> extends RenderLayer<E, M> {
    /**
     * Called on every render; returning null disables the glow for that entity.
     */
    private final Function<E, ResourceLocation> textureProvider;

    public BedrockEmissiveLayer(RenderLayerParent<E, M> parent, Function<E, ResourceLocation> textureProvider) {
        super(parent);
        this.textureProvider = textureProvider;
    }

    @Override
    public void render(
            PoseStack poseStack,
            MultiBufferSource buffers,
            int packedLight,
            E entity,
            float limbSwing,
            float limbSwingAmount,
            float partialTick,
            float ageInTicks,
            float netHeadYaw,
            float headPitch
    ) {
        // Invisible entities get no glow pass, so the glowing texture does not reveal them.
        if (entity.isInvisible()) {
            return;
        }

        ResourceLocation tex = textureProvider.apply(entity);
        if (tex == null) {
            return;
        }

        // packedLight is ignored here: FULL_BRIGHT keeps the pass unlit, and NO_OVERLAY leaves out
        // the hurt-flash overlay.
        VertexConsumer consumer = buffers.getBuffer(RenderType.eyes(tex));
        this.getParentModel().renderToBuffer(poseStack, consumer, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
    }
}
