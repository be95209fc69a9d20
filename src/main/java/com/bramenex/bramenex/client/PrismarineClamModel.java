/*
 * Defines the geometry and idle animation of a clam-shaped mob used with SimpleNicoAnimalEntity.
 * The mesh hangs a body under a root placed 20 units down, and the body holds an upper shell, a
 * lower shell and a pearl on a 128x128 texture. setupAnim ignores movement and look inputs. It
 * drives the shells and pearl only from ageInTicks, so the clam opens, closes and bobs in place.
 */
package com.bramenex.bramenex.client;

import com.bramenex.bramenex.entity.SimpleNicoAnimalEntity;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public class PrismarineClamModel extends HierarchicalModel<SimpleNicoAnimalEntity> {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("bramenex", "prismarine_clam"), "main");

    private final ModelPart root;
    private final ModelPart body;
    private final ModelPart shellUpper;
    private final ModelPart shellLower;
    private final ModelPart pearl;

    /**
     * The constructor walks from the mesh root using the exact names given in createBodyLayer.
     */
    public PrismarineClamModel(ModelPart root) {
        this.root = root.getChild("root");
        this.body = root.getChild("root").getChild("body");
        this.shellUpper = root.getChild("root").getChild("body").getChild("shell_upper");
        this.shellLower = root.getChild("root").getChild("body").getChild("shell_lower");
        this.pearl = root.getChild("root").getChild("body").getChild("pearl");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition partDefinition = mesh.getRoot();
        PartDefinition root = partDefinition.addOrReplaceChild("root", CubeListBuilder.create(), PartPose.offset(0.0F, 20.0F, 0.0F));
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create(), PartPose.offset(0.0F, 0.0F, 0.0F));

        body.addOrReplaceChild("shell_upper", CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-7.0F, -4.0F, -11.0F, 14.0F, 5.0F, 12.0F)
                        .texOffs(0, 17).addBox(-7.0F, -4.0F, -11.0F, 14.0F, 3.0F, 12.0F)
                        .texOffs(40, 18).addBox(-5.0F, -5.0F, -9.0F, 10.0F, 1.0F, 9.0F)
                        .texOffs(40, 0).addBox(-6.0F, -2.0F, 1.0F, 12.0F, 3.0F, 1.0F),
                PartPose.offset(0.0F, 1.0F, 5.0F));

        body.addOrReplaceChild("shell_lower", CubeListBuilder.create()
                        .texOffs(0, 32).addBox(-7.0F, -4.0F, -6.0F, 14.0F, 3.0F, 12.0F)
                        .texOffs(40, 5).addBox(-7.0F, -2.0F, -6.0F, 14.0F, 1.0F, 12.0F)
                        .texOffs(40, 32).addBox(-5.0F, -1.0F, -4.0F, 10.0F, 1.0F, 8.0F),
                PartPose.offset(0.0F, 4.0F, 0.0F));

        body.addOrReplaceChild("pearl", CubeListBuilder.create()
                        .texOffs(0, 47).addBox(-2.0F, 4.0F, -2.0F, 4.0F, 4.0F, 4.0F),
                PartPose.offset(0.0F, -6.0F, 0.0F));

        return LayerDefinition.create(mesh, 128, 128);
    }

    @Override
    public void setupAnim(SimpleNicoAnimalEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Resetting first matters because the shells and pearl are changed with -= and +=. Without
        // the reset, they would drift further each frame.
        this.root.getAllParts().forEach(ModelPart::resetPose);
        // open swings between 0.12 and 0.24 rad with a period of 2π/0.08 ≈ 78.5 ticks. The lower
        // shell turns the other way by 0.35 of that, 0.042 to 0.084 rad.
        float open = 0.18F + Mth.sin(ageInTicks * 0.08F) * 0.06F;
        this.shellUpper.xRot -= open;
        this.shellLower.xRot += open * 0.35F;
        // The pearl bobs ±0.20 units with a period of 2π/0.10 ≈ 63 ticks, so it drifts out of step
        // with the shells.
        this.pearl.y += Mth.sin(ageInTicks * 0.10F) * 0.20F;
    }

    @Override
    public ModelPart root() {
        return this.root;
    }
}
