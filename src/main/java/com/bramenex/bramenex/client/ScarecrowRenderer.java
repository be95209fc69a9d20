/*
 * Chooses one of four scarecrow textures from the entity's variant and draws ScarecrowModel with
 * it. It adds a held-item layer and an emissive layer whose texture follows the same variant.
 * getRenderType calls getTextureLocation, so the render type is always built from the chosen base
 * texture.
 */
package com.bramenex.bramenex.client;

import com.bramenex.bramenex.entity.ScarecrowEntity;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.ResourceLocation;

public class ScarecrowRenderer extends MobRenderer<ScarecrowEntity, ScarecrowModel> {
    private static final ResourceLocation CURSED_PUMPKIN = texture("ntk_scarecrow_cursed_pumpkin");
    private static final ResourceLocation CURSED = texture("ntk_scarecrow_cursed");
    private static final ResourceLocation UNCURSED_PUMPKIN = texture("ntk_scarecrow_uncursed_pumpkin");
    private static final ResourceLocation UNCURSED = texture("ntk_scarecrow_uncursed");
    private static final ResourceLocation CURSED_PUMPKIN_EMISSIVE = texture("ntk_scarecrow_cursed_pumpkin_emissive");
    private static final ResourceLocation CURSED_EMISSIVE = texture("ntk_scarecrow_cursed_emissive");

    public ScarecrowRenderer(final EntityRendererProvider.Context context) {
        // The shadow radius is 0.45.
        super(context, new ScarecrowModel(context.bakeLayer(ScarecrowModel.LAYER_LOCATION)), 0.45F);
        this.addLayer(new ItemInHandLayer<>(this, context.getItemInHandRenderer()));
        // Only the two cursed variants map to a glow texture, and both uncursed variants give
        // null. Any variant value that is not listed falls to default and gets the cursed pumpkin
        // overlay.
        this.addLayer(new BedrockEmissiveLayer<>(this, entity -> switch (entity.getScarecrowVariant()) {
            case ScarecrowEntity.VARIANT_CURSED -> CURSED_EMISSIVE;
            case ScarecrowEntity.VARIANT_UNCURSED_PUMPKIN -> null;
            case ScarecrowEntity.VARIANT_UNCURSED -> null;
            default -> CURSED_PUMPKIN_EMISSIVE;
        }));
    }

    @Override
    public ResourceLocation getTextureLocation(final ScarecrowEntity entity) {
        // Unlisted variant values fall through to the cursed pumpkin texture, which matches the
        // emissive default above.
        return switch (entity.getScarecrowVariant()) {
            case ScarecrowEntity.VARIANT_CURSED -> CURSED;
            case ScarecrowEntity.VARIANT_UNCURSED_PUMPKIN -> UNCURSED_PUMPKIN;
            case ScarecrowEntity.VARIANT_UNCURSED -> UNCURSED;
            default -> CURSED_PUMPKIN;
        };
    }

    /**
     * Translucent is checked first. A visible body then gets a cutout with no culling, a glowing
     * invisible body gets an outline, and otherwise the result is null, so the model is not drawn.
     */
    @Override
    protected RenderType getRenderType(final ScarecrowEntity entity, final boolean bodyVisible,
                                       final boolean translucent, final boolean glowing) {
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
     * For example, "ntk_scarecrow_cursed" gives
     * bramenex:textures/entity/scarecrow/ntk_scarecrow_cursed.png.
     */
    private static ResourceLocation texture(String variant) {
        return ResourceLocation.fromNamespaceAndPath("bramenex",
                "textures/entity/scarecrow/" + variant + ".png");
    }
}
