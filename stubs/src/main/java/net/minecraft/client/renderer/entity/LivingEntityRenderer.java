// Stand-in for Minecraft's net.minecraft.client.renderer.entity.LivingEntityRenderer.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Quaternionf;

/**
 * Renders a living entity as the game does: RenderLivingEvent.Pre, pose, setupAnim, the body, the layers,
 * RenderLivingEvent.Post. Limb swing is 0 (the stand-in has no walk animation); vertices are dropped.
 */
public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> implements RenderLayerParent<T, M> {
    protected M model;
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    public final boolean addLayer(RenderLayer<T, M> layer) {
        return this.layers.add(layer);
    }

    @Override
    public M getModel() {
        return this.model;
    }

    @Override
    public void render(T entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        if (NeoForge.EVENT_BUS.post(new RenderLivingEvent.Pre<>(entity, this, partialTicks, poseStack, buffer, packedLight)).isCanceled()) {
            return;
        }
        poseStack.pushPose();
        // The game sets attackTime from the entity's attack animation; here it is always 0, so
        // attack swing poses never show.
        this.model.attackTime = 0.0F;
        this.model.riding = entity.isPassenger();
        this.model.young = entity.isBaby();
        // Body yaw, head yaw and pitch are taken as they are now, while the game interpolates them
        // between the last and current tick with partialTicks.
        float bodyRot = entity.yBodyRot;
        float netHeadYaw = wrapDegrees(entity.yHeadRot - bodyRot);
        float headPitch = entity.getXRot();
        float ageInTicks = entity.tickCount + partialTicks;
        poseStack.mulPose(new Quaternionf().rotationY((float) Math.toRadians(180.0F - bodyRot)));
        poseStack.scale(-1.0F, -1.0F, 1.0F);
        this.scale(entity, poseStack, partialTicks);
        poseStack.translate(0.0F, -1.501F, 0.0F);
        float limbSwing = 0.0F;
        float limbSwingAmount = 0.0F;
        this.model.prepareMobModel(entity, limbSwing, limbSwingAmount, partialTicks);
        this.model.setupAnim(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        Minecraft minecraft = Minecraft.getInstance();
        boolean bodyVisible = this.isBodyVisible(entity);
        boolean translucent = !bodyVisible && minecraft.player != null && minecraft.player.isSpectator();
        // The glowing argument is fixed to false here, while the game passes whether the entity
        // should appear glowing, so this stub never picks the outline type.
        RenderType renderType = this.getRenderType(entity, bodyVisible, translucent, false);
        if (renderType != null) {
            // The overlay is always NO_OVERLAY here, while the game passes an overlay that tints
            // the entity red while it is hurt or dying.
            this.model.renderToBuffer(poseStack, buffer.getBuffer(renderType), packedLight, OverlayTexture.NO_OVERLAY, translucent ? 654311423 : -1);
        }
        if (!entity.isSpectator()) {
            for (RenderLayer<T, M> layer : this.layers) {
                layer.render(poseStack, buffer, packedLight, entity, limbSwing, limbSwingAmount, partialTicks, ageInTicks, netHeadYaw, headPitch);
            }
        }
        poseStack.popPose();
        super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
        NeoForge.EVENT_BUS.post(new RenderLivingEvent.Post<>(entity, this, partialTicks, poseStack, buffer, packedLight));
    }

    @Nullable
    protected RenderType getRenderType(T livingEntity, boolean bodyVisible, boolean translucent, boolean glowing) {
        ResourceLocation texture = this.getTextureLocation(livingEntity);
        if (translucent) {
            return RenderType.itemEntityTranslucentCull(texture);
        } else if (bodyVisible) {
            return this.model.renderType(texture);
        } else {
            return glowing ? RenderType.outline(texture) : null;
        }
    }

    protected boolean isBodyVisible(T livingEntity) {
        return !livingEntity.isInvisible();
    }

    protected void scale(T livingEntity, PoseStack poseStack, float partialTickTime) {
    }

    private static float wrapDegrees(float degrees) {
        float wrapped = degrees % 360.0F;
        if (wrapped >= 180.0F) {
            wrapped -= 360.0F;
        }
        if (wrapped < -180.0F) {
            wrapped += 360.0F;
        }
        return wrapped;
    }
}
