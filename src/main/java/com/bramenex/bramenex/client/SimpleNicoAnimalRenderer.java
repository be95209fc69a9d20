/*
 * A generic mob renderer for SimpleNicoAnimalEntity models that turns texture choice into a
 * function of the entity. Every other constructor and withEmissive lead into the five-argument
 * constructor, which stores the texture function and adds a BedrockEmissiveLayer only when an
 * emissive function is given. The convenience forms build either constant functions or functions
 * that pick wild or tamed textures through PetData.isPet. getTextureLocation and getRenderType
 * read the stored function on each render.
 */
package com.bramenex.bramenex.client;

import com.bramenex.bramenex.PetData;
import com.bramenex.bramenex.entity.SimpleNicoAnimalEntity;

import java.util.function.Function;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public class SimpleNicoAnimalRenderer<T extends HierarchicalModel<SimpleNicoAnimalEntity>>
        extends MobRenderer<SimpleNicoAnimalEntity, T> {
    /**
     * Applied on each getTextureLocation call. Because the pet-based lambdas call PetData.isPet
     * again each time, a change in tamed status shows up on the next frame.
     */
    private final Function<SimpleNicoAnimalEntity, ResourceLocation> textureProvider;

    // Optional emissive overlay texture; null when the entity has no emissive layer.
    @Nullable
    private final Function<SimpleNicoAnimalEntity, ResourceLocation> emissiveTextureProvider;

    /**
     * Uses one texture for every entity and adds no emissive layer.
     */
    public SimpleNicoAnimalRenderer(final EntityRendererProvider.Context context,
                                    final T model,
                                    final float shadowRadius,
                                    final ResourceLocation texture) {
        this(context, model, shadowRadius, entity -> texture, null);
    }

    /**
     * Entities for which PetData.isPet is true get tamedTexture and all others get wildTexture. No
     * emissive layer is added.
     */
    public SimpleNicoAnimalRenderer(final EntityRendererProvider.Context context,
                                    final T model,
                                    final float shadowRadius,
                                    final ResourceLocation wildTexture,
                                    final ResourceLocation tamedTexture) {
        this(
                context,
                model,
                shadowRadius,
                entity -> PetData.isPet(entity) ? tamedTexture : wildTexture,
                null
        );
    }

    /**
     * Wild/tamed textures with matching emissive overlays. No emissive layer is
     * added when both emissive resources are null.
     */
    public SimpleNicoAnimalRenderer(final EntityRendererProvider.Context context,
                                    final T model,
                                    final float shadowRadius,
                                    final ResourceLocation wildTexture,
                                    final ResourceLocation tamedTexture,
                                    @Nullable final ResourceLocation wildEmissive,
                                    @Nullable final ResourceLocation tamedEmissive) {
        // If exactly one emissive is null, the layer is still added and its function returns null
        // in that state. For example, a wild-only glow yields null for pets.
        this(
                context,
                model,
                shadowRadius,
                entity -> PetData.isPet(entity) ? tamedTexture : wildTexture,
                (wildEmissive == null && tamedEmissive == null) ? null
                        : entity -> PetData.isPet(entity) ? tamedEmissive : wildEmissive
        );
    }

    /**
     * Builds a single-texture renderer with the given emissive overlay (null for
     * none).
     */
    public static <T extends HierarchicalModel<SimpleNicoAnimalEntity>>
    SimpleNicoAnimalRenderer<T> withEmissive(final EntityRendererProvider.Context context,
                                             final T model,
                                             final float shadowRadius,
                                             final ResourceLocation texture,
                                             @Nullable final ResourceLocation emissive) {
        // A null emissive passes a null provider, so the target constructor adds no emissive layer
        // at all.
        return new SimpleNicoAnimalRenderer<>(
                context,
                model,
                shadowRadius,
                entity -> texture,
                emissive != null ? entity -> emissive : null
        );
    }

    /**
     * Uses a texture function supplied by the caller and adds no emissive layer.
     */
    public SimpleNicoAnimalRenderer(final EntityRendererProvider.Context context,
                                    final T model,
                                    final float shadowRadius,
                                    final Function<SimpleNicoAnimalEntity, ResourceLocation> textureProvider) {
        this(context, model, shadowRadius, textureProvider, null);
    }

    public SimpleNicoAnimalRenderer(final EntityRendererProvider.Context context,
                                    final T model,
                                    final float shadowRadius,
                                    final Function<SimpleNicoAnimalEntity, ResourceLocation> textureProvider,
                                    @Nullable final Function<SimpleNicoAnimalEntity, ResourceLocation> emissiveTextureProvider) {
        super(context, model, shadowRadius);
        this.textureProvider = textureProvider;
        this.emissiveTextureProvider = emissiveTextureProvider;
        // The layer can be added only here, so a renderer built without an emissive provider never
        // gets one.
        if (emissiveTextureProvider != null) {
            this.addLayer(new BedrockEmissiveLayer<>(this, emissiveTextureProvider));
        }
    }

    @Override
    public ResourceLocation getTextureLocation(final SimpleNicoAnimalEntity entity) {
        // The provider's result, null included, goes straight to the caller and to getRenderType
        // below.
        return this.textureProvider.apply(entity);
    }

    @Override
    protected RenderType getRenderType(final SimpleNicoAnimalEntity entity,
                                       final boolean bodyVisible,
                                       final boolean translucent,
                                       final boolean glowing) {
        // The order is translucent, then visible body as a cutout with no culling, then outline if
        // glowing. A null result means the model is not drawn.
        final ResourceLocation texture = this.getTextureLocation(entity);
        if (translucent) {
            return RenderType.itemEntityTranslucentCull(texture);
        }
        if (bodyVisible) {
            return RenderType.entityCutoutNoCull(texture);
        }
        return glowing ? RenderType.outline(texture) : null;
    }

    /**
     * Paths may include subfolders. For example, "bird/raven" gives
     * bramenex:textures/entity/bird/raven.png.
     */
    public static ResourceLocation texture(final String path) {
        return ResourceLocation.fromNamespaceAndPath("bramenex", "textures/entity/" + path + ".png");
    }
}
