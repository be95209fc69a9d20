// Stand-in for Minecraft's net.minecraft.client.model.geom.builders.CubeDefinition.
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.ModelPart;

public final class CubeDefinition {
    private final int texU;
    private final int texV;
    private final float originX;
    private final float originY;
    private final float originZ;
    private final float dimX;
    private final float dimY;
    private final float dimZ;
    private final CubeDeformation grow;
    private final boolean mirror;

    CubeDefinition(int texU, int texV, float originX, float originY, float originZ, float dimX, float dimY, float dimZ,
                   CubeDeformation grow, boolean mirror) {
        this.texU = texU;
        this.texV = texV;
        this.originX = originX;
        this.originY = originY;
        this.originZ = originZ;
        this.dimX = dimX;
        this.dimY = dimY;
        this.dimZ = dimZ;
        this.grow = grow;
        this.mirror = mirror;
    }

    public ModelPart.Cube bake(int texWidth, int texHeight) {
        // Texture offsets, mirror and texture size are ignored here, unlike Minecraft, which uses
        // them to map each face.
        return new ModelPart.Cube(this.originX, this.originY, this.originZ, this.dimX, this.dimY, this.dimZ,
                this.grow.growX, this.grow.growY, this.grow.growZ);
    }
}
