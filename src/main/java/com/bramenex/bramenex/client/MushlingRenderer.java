/*
 * Draws mushlings with a model supplied by the caller, choosing the wild or tamed texture from
 * PetData.isPet each time a texture is requested. An emissive layer is added only when both
 * emissive textures are given. getRenderType uses the cutout, no-cull type whenever a wild
 * emissive texture is set.
 */
package com.bramenex.bramenex.client;

import com.bramenex.bramenex.PetData;
import com.bramenex.bramenex.entity.MushlingEntity;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class MushlingRenderer<T extends HierarchicalModel<MushlingEntity>> extends MobRenderer<MushlingEntity, T> {
    private final ResourceLocation wildTexture;
    private final ResourceLocation tamedTexture;
    private final ResourceLocation wildEmissiveTexture;
    private final ResourceLocation tamedEmissiveTexture;

    /**
     * Passes null for both emissive textures, so no emissive layer is added.
     */
    public MushlingRenderer(EntityRendererProvider.Context context, T model, ResourceLocation wildTexture, ResourceLocation tamedTexture) {
        this(context, model, wildTexture, tamedTexture, null, null);
    }

    public MushlingRenderer(EntityRendererProvider.Context context, T model, ResourceLocation wildTexture, ResourceLocation tamedTexture, ResourceLocation wildEmissiveTexture, ResourceLocation tamedEmissiveTexture) {
        super(context, model, 0.35F);
        this.wildTexture = wildTexture;
        this.tamedTexture = tamedTexture;
        this.wildEmissiveTexture = wildEmissiveTexture;
        this.tamedEmissiveTexture = tamedEmissiveTexture;
        // Both emissive textures must be non-null. The lambda reads the fields at render time and
        // picks tamed or wild by the same PetData test as the base texture.
        if (wildEmissiveTexture != null && tamedEmissiveTexture != null) {
            this.addLayer(new BedrockEmissiveLayer<>(this, entity -> PetData.isPet(entity) ? this.tamedEmissiveTexture : this.wildEmissiveTexture));
        }
    }

    @Override
    public ResourceLocation getTextureLocation(MushlingEntity entity) {
        return PetData.isPet(entity) ? this.tamedTexture : this.wildTexture;
    }

    @Override
    protected RenderType getRenderType(MushlingEntity entity, boolean bodyVisible, boolean translucent, boolean glowing) {
        ResourceLocation texture = getTextureLocation(entity);
        // The translucent case is checked before the visible-body case, so it wins when both flags
        // are set.
        if (translucent) {
            return RenderType.itemEntityTranslucentCull(texture);
        }
        if (bodyVisible) {
            // Only the wild emissive field is checked here, so renderers built with the
            // four-argument constructor use entityTranslucent.
            return this.wildEmissiveTexture == null
                    ? RenderType.entityTranslucent(texture)
                    : RenderType.entityCutoutNoCull(texture);
        }
        // When the body is hidden, a glowing mushling draws only its outline. Otherwise null is
        // returned and the body is not drawn.
        return glowing ? RenderType.outline(texture) : null;
    }
}
