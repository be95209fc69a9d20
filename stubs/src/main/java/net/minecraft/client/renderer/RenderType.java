// Stand-in for Minecraft's net.minecraft.client.renderer.RenderType.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

/** A named render state holding its texture; nothing is drawn. */
public class RenderType {
    private final String name;
    private final ResourceLocation texture;

    protected RenderType(String name, ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    /**
     * Each call makes a new instance, unlike Minecraft, which caches one per texture.
     */
    public static RenderType entitySolid(ResourceLocation texture) {
        return new RenderType("entity_solid", texture);
    }

    public static RenderType entityCutout(ResourceLocation texture) {
        return new RenderType("entity_cutout", texture);
    }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return new RenderType("entity_cutout_no_cull", texture);
    }

    public static RenderType entityTranslucent(ResourceLocation texture) {
        return new RenderType("entity_translucent", texture);
    }

    public static RenderType itemEntityTranslucentCull(ResourceLocation texture) {
        return new RenderType("item_entity_translucent_cull", texture);
    }

    public static RenderType eyes(ResourceLocation texture) {
        return new RenderType("eyes", texture);
    }

    public static RenderType outline(ResourceLocation texture) {
        return new RenderType("outline", texture);
    }

    @Override
    public String toString() {
        return "RenderType[" + this.name + ":" + this.texture + "]";
    }
}
