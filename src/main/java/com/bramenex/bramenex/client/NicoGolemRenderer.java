/*
 * Renders golem mobs with any hierarchical model, switching between a wild and a tamed texture
 * through PetData.isPet. The three constructors chain into the seven-argument one. The
 * single-texture form uses the same texture for both states, and the five-argument form passes no
 * glow textures. An emissive layer is attached only when at least one glow texture is given, and
 * its selector uses the same pet test as getTextureLocation.
 */
package com.bramenex.bramenex.client;

import com.bramenex.bramenex.PetData;
import com.bramenex.bramenex.entity.NicoGolemEntity;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * The model type parameter lets one renderer class serve different model classes for
 * NicoGolemEntity.
 */
public class NicoGolemRenderer<M extends HierarchicalModel<NicoGolemEntity>> extends MobRenderer<NicoGolemEntity, M> {
    private final ResourceLocation wildTexture;
    private final ResourceLocation tamedTexture;
    @Nullable
    private final ResourceLocation wildEmissive;
    @Nullable
    private final ResourceLocation tamedEmissive;

    public NicoGolemRenderer(EntityRendererProvider.Context context, M model, float shadowRadius,
                             ResourceLocation wildTexture, ResourceLocation tamedTexture) {
        this(context, model, shadowRadius, wildTexture, tamedTexture, null, null);
    }

    public NicoGolemRenderer(EntityRendererProvider.Context context, M model, float shadowRadius,
                             ResourceLocation wildTexture, ResourceLocation tamedTexture,
                             @Nullable ResourceLocation wildEmissive,
                             @Nullable ResourceLocation tamedEmissive) {
        super(context, model, shadowRadius);
        this.wildTexture = wildTexture;
        this.tamedTexture = tamedTexture;
        this.wildEmissive = wildEmissive;
        this.tamedEmissive = tamedEmissive;
        // With both glow textures null no layer is attached, so the golem gets only its base pass.
        // If only one is set, the selector returns null for the other state.
        if (wildEmissive != null || tamedEmissive != null) {
            addLayer(new BedrockEmissiveLayer<>(this, entity -> PetData.isPet(entity) ? tamedEmissive : wildEmissive));
        }
    }

    public NicoGolemRenderer(EntityRendererProvider.Context context, M model, float shadowRadius, ResourceLocation texture) {
        this(context, model, shadowRadius, texture, texture);
    }

    @Override
    public ResourceLocation getTextureLocation(NicoGolemEntity entity) {
        // The pet check runs on each call, so a change in pet status changes the texture without
        // building a new renderer.
        return PetData.isPet(entity) ? tamedTexture : wildTexture;
    }

    @Override
    protected RenderType getRenderType(NicoGolemEntity entity, boolean bodyVisible, boolean translucent, boolean glowing) {
        ResourceLocation texture = getTextureLocation(entity);
        // Same branch order as the cube renderer: translucent first, then a visible body, then an
        // outline only when glowing.
        if (translucent) {
            return RenderType.itemEntityTranslucentCull(texture);
        }
        if (bodyVisible) {
            return RenderType.entityCutoutNoCull(texture);
        }
        return glowing ? RenderType.outline(texture) : null;
    }
}
