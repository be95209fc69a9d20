// Stand-in for Minecraft's net.minecraft.client.model.geom.builders.CubeListBuilder.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

public class CubeListBuilder {
    private final List<CubeDefinition> cubes = new ArrayList<>();
    private int xTexOffs;
    private int yTexOffs;
    private boolean mirror;

    public static CubeListBuilder create() {
        return new CubeListBuilder();
    }

    public CubeListBuilder texOffs(int xTexOffs, int yTexOffs) {
        this.xTexOffs = xTexOffs;
        this.yTexOffs = yTexOffs;
        return this;
    }

    public CubeListBuilder mirror() {
        return this.mirror(true);
    }

    public CubeListBuilder mirror(boolean mirror) {
        this.mirror = mirror;
        return this;
    }

    public CubeListBuilder addBox(float originX, float originY, float originZ, float dimX, float dimY, float dimZ) {
        return this.addBox(originX, originY, originZ, dimX, dimY, dimZ, CubeDeformation.NONE);
    }

    public CubeListBuilder addBox(float originX, float originY, float originZ, float dimX, float dimY, float dimZ, boolean mirror) {
        this.cubes.add(new CubeDefinition(this.xTexOffs, this.yTexOffs, originX, originY, originZ, dimX, dimY, dimZ, CubeDeformation.NONE, mirror));
        return this;
    }

    public CubeListBuilder addBox(float originX, float originY, float originZ, float dimX, float dimY, float dimZ, CubeDeformation deformation) {
        this.cubes.add(new CubeDefinition(this.xTexOffs, this.yTexOffs, originX, originY, originZ, dimX, dimY, dimZ, deformation, this.mirror));
        return this;
    }

    public List<CubeDefinition> getCubes() {
        return List.copyOf(this.cubes);
    }
}
