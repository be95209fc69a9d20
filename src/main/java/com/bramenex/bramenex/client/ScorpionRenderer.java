/*
 * Maps the scorpion's variant to one of four base textures and, by a parallel switch, to one of
 * four emissive textures. The base texture draws ScorpionModel and the emissive choice goes to a
 * BedrockEmissiveLayer. Both switches name the same three variants and send everything else to
 * default, so each variant value gets a matching base and glow pair.
 */
package com.bramenex.bramenex.client;

import com.bramenex.bramenex.entity.ScorpionEntity;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class ScorpionRenderer extends MobRenderer<ScorpionEntity, ScorpionModel> {
    /**
     * Used by the default case, which covers the plain variant and any value that the switches do
     * not name.
     */
    private static final ResourceLocation DEFAULT_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "bramenex",
            "textures/entity/scorpion/ntk_scorpion.png"
    );
    private static final ResourceLocation DESERT_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "bramenex",
            "textures/entity/scorpion/ntk_scorpion_desert.png"
    );
    private static final ResourceLocation BADLAND_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "bramenex",
            "textures/entity/scorpion/ntk_scorpion_badland.png"
    );
    private static final ResourceLocation CAVE_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "bramenex",
            "textures/entity/scorpion/ntk_scorpion_cave.png"
    );
    /**
     * The emissive textures below pair one for one with the base textures above, and each emissive
     * path only adds "_emissive" to its base path.
     */
    private static final ResourceLocation DEFAULT_EMISSIVE = ResourceLocation.fromNamespaceAndPath(
            "bramenex",
            "textures/entity/scorpion/ntk_scorpion_emissive.png"
    );
    private static final ResourceLocation DESERT_EMISSIVE = ResourceLocation.fromNamespaceAndPath(
            "bramenex",
            "textures/entity/scorpion/ntk_scorpion_desert_emissive.png"
    );
    private static final ResourceLocation BADLAND_EMISSIVE = ResourceLocation.fromNamespaceAndPath(
            "bramenex",
            "textures/entity/scorpion/ntk_scorpion_badland_emissive.png"
    );
    private static final ResourceLocation CAVE_EMISSIVE = ResourceLocation.fromNamespaceAndPath(
            "bramenex",
            "textures/entity/scorpion/ntk_scorpion_cave_emissive.png"
    );

    public ScorpionRenderer(final EntityRendererProvider.Context context) {
        // The shadow radius is 0.35, and the model parts come from the layer baked under
        // ScorpionModel.LAYER_LOCATION.
        super(context, new ScorpionModel(context.bakeLayer(ScorpionModel.LAYER_LOCATION)), 0.35F);
        // Every branch returns a non-null texture, so every variant has a glow overlay.
        this.addLayer(new BedrockEmissiveLayer<>(this, entity -> switch (entity.getScorpionVariant()) {
            case ScorpionEntity.VARIANT_DESERT -> DESERT_EMISSIVE;
            case ScorpionEntity.VARIANT_BADLANDS -> BADLAND_EMISSIVE;
            case ScorpionEntity.VARIANT_CAVE -> CAVE_EMISSIVE;
            default -> DEFAULT_EMISSIVE;
        }));
    }

    @Override
    public ResourceLocation getTextureLocation(final ScorpionEntity entity) {
        // These cases must stay the same as those in the emissive switch. Otherwise a variant
        // would take its base texture from one set and its glow from another.
        return switch (entity.getScorpionVariant()) {
            case ScorpionEntity.VARIANT_DESERT -> DESERT_TEXTURE;
            case ScorpionEntity.VARIANT_BADLANDS -> BADLAND_TEXTURE;
            case ScorpionEntity.VARIANT_CAVE -> CAVE_TEXTURE;
            default -> DEFAULT_TEXTURE;
        };
    }

    /**
     * If translucent, the texture is drawn translucent with culling. A visible body is drawn as a
     * cutout with no backface culling, so single faces show from both sides. Otherwise the texture
     * is drawn as an outline when glowing, and the result is null when not, which leaves the model
     * undrawn.
     */
    @Override
    protected RenderType getRenderType(final ScorpionEntity entity, final boolean bodyVisible,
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
}
