/*
 * Draws each MagicProjectileEntity as one textured square built by hand each frame, with no baked
 * model. render rotates the pose to the camera, emits four vertices into a cutout, no-cull buffer,
 * restores the pose, then lets the base renderer run.
 */
package com.bramenex.bramenex.client;

import com.bramenex.bramenex.entity.projectile.MagicProjectileEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

public class MagicProjectileRenderer extends EntityRenderer<MagicProjectileEntity> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "bramenex", "textures/entity/magic_projectile/ntk_magic_projectile.png");

    public MagicProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    // Draws the texture on a half-block quad that always faces the camera.
    @Override
    public void render(MagicProjectileEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // The push and pop pair keeps the camera rotation local to the quad, so super.render and
        // later renderers see the unrotated pose.
        poseStack.pushPose();
        // Applying the camera's orientation turns the quad's XY plane toward the viewer, which
        // makes it a billboard.
        poseStack.mulPose(this.entityRenderDispatcher.cameraOrientation());
        Matrix4f matrix = poseStack.last().pose();
        // Cutout drops fully transparent texels, and no-cull keeps the quad visible from its back
        // side as well as its front.
        VertexConsumer consumer = buffer.getBuffer(RenderType.entityCutoutNoCull(TEXTURE));
        // Corners at plus and minus 0.25 give a quad 0.5 blocks wide centred on the entity; v runs
        // 1 at the bottom to 0 at the top so the image stands upright; color -1 sets every ARGB
        // bit, white and opaque, so texture colors pass through unchanged.
        consumer.addVertex(matrix, -0.25F, -0.25F, 0.0F).setColor(-1).setUv(0.0F, 1.0F).setOverlay(OverlayTexture.NO_OVERLAY).setLight(packedLight).setNormal(0.0F, 1.0F, 0.0F);
        consumer.addVertex(matrix, 0.25F, -0.25F, 0.0F).setColor(-1).setUv(1.0F, 1.0F).setOverlay(OverlayTexture.NO_OVERLAY).setLight(packedLight).setNormal(0.0F, 1.0F, 0.0F);
        consumer.addVertex(matrix, 0.25F, 0.25F, 0.0F).setColor(-1).setUv(1.0F, 0.0F).setOverlay(OverlayTexture.NO_OVERLAY).setLight(packedLight).setNormal(0.0F, 1.0F, 0.0F);
        consumer.addVertex(matrix, -0.25F, 0.25F, 0.0F).setColor(-1).setUv(0.0F, 0.0F).setOverlay(OverlayTexture.NO_OVERLAY).setLight(packedLight).setNormal(0.0F, 1.0F, 0.0F);
        poseStack.popPose();
        // The base render still runs after the quad, for things such as the name tag.
        super.render(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(MagicProjectileEntity entity) {
        return TEXTURE;
    }
}
