/*
 * Defines the geometry and walk animation of a large, tree-like biped used with
 * SimpleNicoAnimalEntity. createBodyLayer builds a mesh on a 128x128 texture, where a single
 * "root" part holds the body, head, two arms and two legs. The constructor fetches those parts by
 * the same names, so renaming a child in one place but not the other breaks the lookup when the
 * model is built. setupAnim resets every pose on each call, then applies head look, opposed arm
 * and leg swing, and a small body twist.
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

public class OakTreeGuardianModel extends HierarchicalModel<SimpleNicoAnimalEntity> {
    /**
     * Key that pairs createBodyLayer with the baked part passed to the constructor.
     */
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("bramenex", "oak_tree_guardian"), "main");

    private final ModelPart root;
    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    public OakTreeGuardianModel(ModelPart root) {
        // Every stored part is a direct child of "root", so all lookups go through this.root. The
        // antlers, cap and item anchors are not stored and only move with their parents.
        this.root = root.getChild("root");
        this.body = this.root.getChild("body");
        this.head = this.root.getChild("head");
        this.rightArm = this.root.getChild("rightArm");
        this.leftArm = this.root.getChild("leftArm");
        this.rightLeg = this.root.getChild("rightLeg");
        this.leftLeg = this.root.getChild("leftLeg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition partDefinition = mesh.getRoot();
        PartDefinition root = partDefinition.addOrReplaceChild("root", CubeListBuilder.create(), PartPose.offset(0.0F, 0.0F, 0.0F));

        root.addOrReplaceChild("body", CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-7.0F, -8.0F, -6.0F, 14.0F, 16.0F, 12.0F)
                        .texOffs(42, 34).addBox(-15.0F, -10.0F, -7.0F, 11.0F, 6.0F, 10.0F)
                        .texOffs(42, 18).addBox(4.0F, -10.0F, -7.0F, 11.0F, 6.0F, 10.0F)
                        .texOffs(0, 28).addBox(-7.0F, 8.0F, -6.0F, 14.0F, 4.0F, 12.0F)
                        .texOffs(0, 44).addBox(-8.0F, -9.0F, -1.0F, 16.0F, 8.0F, 8.0F),
                PartPose.offsetAndRotation(0.0F, -4.0F, 2.0F, 0.17453292F, 0.0F, 0.0F));

        PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create()
                        .texOffs(76, 26).addBox(-4.0F, -9.0F, -4.0F, 8.0F, 9.0F, 8.0F)
                        .texOffs(0, 0).addBox(-1.0F, -5.0F, -6.0F, 2.0F, 4.0F, 2.0F)
                        .texOffs(68, 78).addBox(-5.0F, -3.0F, -5.0F, 10.0F, 10.0F, 4.0F),
                PartPose.offset(0.0F, -11.0F, -2.0F));
        head.addOrReplaceChild("antlers_right", CubeListBuilder.create()
                        .texOffs(74, 9).addBox(0.0F, -8.0F, -5.0F, 0.1F, 8.0F, 5.0F),
                PartPose.offsetAndRotation(-2.0F, -8.0F, -3.0F, 0.0F, 0.7853982F, 0.0F));
        head.addOrReplaceChild("antlers_left", CubeListBuilder.create()
                        .texOffs(0, 23).addBox(0.0F, -8.0F, -5.0F, 0.1F, 8.0F, 5.0F),
                PartPose.offsetAndRotation(2.0F, -8.0F, -3.0F, 0.0F, -0.7853982F, 0.0F));
        head.addOrReplaceChild("cap", CubeListBuilder.create()
                        .texOffs(52, 0).addBox(-5.0F, -1.0F, -5.0F, 10.0F, 4.0F, 10.0F),
                PartPose.offset(0.0F, -10.0F, 0.0F));

        PartDefinition rightArm = root.addOrReplaceChild("rightArm", CubeListBuilder.create()
                        .texOffs(0, 60).addBox(-6.0F, 0.0F, -3.0F, 6.0F, 24.0F, 6.0F),
                PartPose.offsetAndRotation(-7.0F, -10.0F, 0.0F, 0.08726646F, 0.0F, 0.0F));
        // rightItem and leftItem hold no cubes. They are anchor points 22 units down each arm,
        // near its far end.
        rightArm.addOrReplaceChild("rightItem", CubeListBuilder.create(), PartPose.offset(-3.0F, 22.0F, 0.0F));

        PartDefinition leftArm = root.addOrReplaceChild("leftArm", CubeListBuilder.create()
                        .texOffs(48, 50).addBox(0.0F, 0.0F, -3.0F, 6.0F, 24.0F, 6.0F),
                PartPose.offset(7.0F, -10.0F, 0.0F));
        leftArm.addOrReplaceChild("leftItem", CubeListBuilder.create(), PartPose.offset(3.0F, 22.0F, 0.0F));

        root.addOrReplaceChild("leftLeg", CubeListBuilder.create()
                        .texOffs(24, 60).addBox(-3.0F, -2.0F, -3.0F, 5.0F, 22.0F, 6.0F),
                PartPose.offset(4.0F, 4.0F, 2.0F));
        root.addOrReplaceChild("rightLeg", CubeListBuilder.create()
                        .texOffs(72, 50).addBox(-2.0F, -2.0F, -3.0F, 5.0F, 22.0F, 6.0F),
                PartPose.offset(-4.0F, 4.0F, 2.0F));

        // 128x128 must match the texture the texOffs values above index into.
        return LayerDefinition.create(mesh, 128, 128);
    }

    @Override
    public void setupAnim(SimpleNicoAnimalEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Resetting first matters because body.yRot is added to with +=. Without the reset, the
        // twist would build up from frame to frame.
        this.root.getAllParts().forEach(ModelPart::resetPose);
        // Look is damped. For example, a netHeadYaw of 40° gives 40 × 0.01745 × 0.35 ≈ 0.244 rad,
        // about 14°, and pitch is scaled by 0.25.
        this.head.yRot = netHeadYaw * Mth.DEG_TO_RAD * 0.35F;
        this.head.xRot = headPitch * Mth.DEG_TO_RAD * 0.25F;
        // With limbSwing 0 and full limbSwingAmount 1, walk is 1. The legs then sit at ±1 rad and
        // the arms at ∓0.65 rad, so each arm swings against the leg on its own side.
        float walk = Mth.cos(limbSwing * 0.6662F) * limbSwingAmount;
        this.rightArm.xRot = -walk * 0.65F;
        this.leftArm.xRot = walk * 0.65F;
        this.rightLeg.xRot = walk;
        this.leftLeg.xRot = -walk;
        // 0.3331 is half of 0.6662, so the body twists once per full stride, peaking at 0.08 rad
        // times limbSwingAmount.
        this.body.yRot += Mth.sin(limbSwing * 0.3331F) * limbSwingAmount * 0.08F;
    }

    @Override
    public ModelPart root() {
        return this.root;
    }
}
