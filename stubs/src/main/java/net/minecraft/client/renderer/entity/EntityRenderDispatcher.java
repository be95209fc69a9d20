// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRenderDispatcher.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Quaternionf;

/**
 * Holds the entity renderers built from the registered providers (built on first use after registration, as a
 * resource reload does) and renders entities through them. A living entity whose type has no registered renderer
 * (the vanilla mobs, whose renderers the stand-in does not have) is rendered by a plain living renderer with an
 * empty model, so the render events still fire; other entities without a renderer are skipped.
 */
public class EntityRenderDispatcher {
    private Map<EntityType<?>, EntityRenderer<?>> renderers = Map.of();
    private final Map<EntityType<?>, EntityRenderer<?>> plainRenderers = new HashMap<>();
    private final EntityRendererProvider.Context context;
    private Quaternionf cameraOrientation = new Quaternionf();

    public EntityRenderDispatcher(ItemInHandRenderer itemInHandRenderer, EntityModelSet entityModels, Font font) {
        this.context = new EntityRendererProvider.Context(this, itemInHandRenderer, entityModels, font);
    }

    /** Rebuilds every renderer from the registered providers and layer definitions. */
    public void onResourceManagerReload() {
        this.context.getModelSet().onResourceManagerReload();
        this.renderers = EntityRenderers.createEntityRenderers(this.context);
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        EntityType<?> type = entity.getType();
        if (!this.renderers.containsKey(type) && EntityRenderers.PROVIDERS.containsKey(type)) {
            this.onResourceManagerReload();
        }
        EntityRenderer<?> renderer = this.renderers.get(type);
        if (renderer == null && entity instanceof LivingEntity) {
            renderer = this.plainRenderers.computeIfAbsent(type, PlainLivingRenderer::new);
        }
        return (EntityRenderer<? super T>) renderer;
    }

    /** Points the camera the way the viewer looks (as Camera.setRotation does). */
    public void prepare(Entity viewer) {
        this.cameraOrientation = new Quaternionf().rotationYXZ((float) Math.PI - (float) Math.toRadians(viewer.getYRot()),
                -(float) Math.toRadians(viewer.getXRot()), 0.0F);
    }

    public Quaternionf cameraOrientation() {
        return this.cameraOrientation;
    }

    public <E extends Entity> int getPackedLightCoords(E entity, float partialTicks) {
        EntityRenderer<? super E> renderer = this.getRenderer(entity);
        return renderer == null ? 0 : renderer.getPackedLightCoords(entity, partialTicks);
    }

    public <E extends Entity> void render(E entity, double x, double y, double z, float rotationYaw, float partialTicks,
                                          PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        EntityRenderer<? super E> renderer = this.getRenderer(entity);
        if (renderer == null) {
            return;
        }
        // Unlike the game, this applies no render offset and draws no fire, shadow or hitbox, and
        // renderer errors are not wrapped in a crash report.
        poseStack.pushPose();
        poseStack.translate(x, y, z);
        renderer.render(entity, rotationYaw, partialTicks, poseStack, buffer, packedLight);
        poseStack.popPose();
    }

    private final class PlainLivingRenderer extends LivingEntityRenderer<LivingEntity, HierarchicalModel<LivingEntity>> {
        private final ResourceLocation texture;

        PlainLivingRenderer(EntityType<?> type) {
            super(EntityRenderDispatcher.this.context, new HierarchicalModel<>() {
                private final ModelPart root = new ModelPart(java.util.List.of(), Map.of());

                @Override
                public ModelPart root() {
                    return this.root;
                }

                @Override
                public void setupAnim(LivingEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
                }
            }, 0.5F);
            ResourceLocation key = BuiltInRegistries.ENTITY_TYPE.getKey(type);
            this.texture = ResourceLocation.fromNamespaceAndPath(key.getNamespace(), "textures/entity/" + key.getPath() + ".png");
        }

        @Override
        public ResourceLocation getTextureLocation(LivingEntity entity) {
            return this.texture;
        }
    }
}
