/*
 * Builds and animates a small perched bird mesh for SimpleNicoAnimalEntity. createBodyLayer
 * defines the part tree, which is baked and looked up under LAYER_LOCATION, and the constructor
 * then finds the wings and legs in that tree by the same names. On each frame setupAnim restores
 * the rest pose and adds a wing flap driven by age and a leg swing driven by walking, so the part
 * names in both places must stay matched.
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

public class RavenModel extends HierarchicalModel<SimpleNicoAnimalEntity> {
    /**
     * Key for the layer built by createBodyLayer, with namespace "bramenex", path "raven" and
     * layer "main".
     */
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("bramenex", "raven"), "main"
    );

    private final ModelPart root;
    private final ModelPart wing_left;
    private final ModelPart wing_right;
    private final ModelPart leg_left;
    private final ModelPart leg_right;

    /**
     * The wings are read from under body and the legs from directly under root, which is where
     * createBodyLayer attaches them, so renaming a part there without changing these lookups makes
     * construction fail.
     */
    public RavenModel(ModelPart root) {
        this.root = root.getChild("root");
        this.wing_left = this.root.getChild("body").getChild("wing_left");
        this.wing_right = this.root.getChild("body").getChild("wing_right");
        this.leg_left = this.root.getChild("leg_left");
        this.leg_right = this.root.getChild("leg_right");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        // Root sits at y 19.5, and each leg hangs 1.5 below it and is 3 long, so the feet end at
        // 19.5 + 1.5 + 3 = 24.
        PartDefinition root = mesh.getRoot().addOrReplaceChild("root", CubeListBuilder.create(), PartPose.offset(0.0F, 19.5F, 1.0F));
        // The body is pitched forward 45 degrees (0.7853982 rad), and the head, wings and tail, as
        // its children, inherit that tilt.
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 0).addBox(-1.5F, -4.5F, -2.0F, 3.0F, 6.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.7853982F, 0.0F, 0.0F));
        // The head pitches back 30 degrees (-0.5235988 rad), which partly undoes the body tilt.
        PartDefinition head = body.addOrReplaceChild("head", CubeListBuilder.create().texOffs(14, 0).addBox(-1.0F, -2.9F, -2.0F, 2.0F, 3.0F, 3.0F).texOffs(18, 18).addBox(-1.0F, 0.1F, -1.0F, 2.0F, 1.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -4.5F, -1.0F, -0.5235988F, 0.0F, 0.0F));
        PartDefinition beak = head.addOrReplaceChild("beak", CubeListBuilder.create().texOffs(18, 9).addBox(-0.5F, -1.4F, -2.5F, 1.0F, 2.0F, 3.0F), PartPose.offset(0.0F, -0.5F, -2.0F));
        // items and its two children hold no cubes, so they are only positioned empty parts under
        // the beak.
        PartDefinition items = beak.addOrReplaceChild("items", CubeListBuilder.create(), PartPose.offset(0.0F, 0.5F, 2.0F));
        items.addOrReplaceChild("leftItem", CubeListBuilder.create(), PartPose.offset(0.0F, 0.0F, 0.0F));
        items.addOrReplaceChild("rightItem", CubeListBuilder.create(), PartPose.offset(0.0F, 0.0F, 0.0F));
        body.addOrReplaceChild("wing_left", CubeListBuilder.create().texOffs(0, 11).addBox(0.0F, 0.1F, -3.4F, 1.0F, 6.0F, 4.0F).texOffs(14, 2).addBox(1.0F, 6.1F, -3.4F, 0.1F, 3.0F, 4.0F).texOffs(14, 16).addBox(1.0F, 0.1F, 0.6F, 0.1F, 7.0F, 2.0F), PartPose.offset(1.5F, -4.5F, 0.5F));
        body.addOrReplaceChild("wing_right", CubeListBuilder.create().texOffs(8, 5).addBox(-1.0F, 0.1F, -3.4F, 1.0F, 6.0F, 4.0F).texOffs(10, 11).addBox(-1.0F, 6.1F, -3.4F, 0.1F, 3.0F, 4.0F).texOffs(10, 16).addBox(-1.0F, 0.1F, 0.6F, 0.1F, 7.0F, 2.0F), PartPose.offset(-1.5F, -4.5F, 0.5F));
        body.addOrReplaceChild("tail", CubeListBuilder.create().texOffs(18, 14).addBox(-1.5F, 0.0F, -1.0F, 3.0F, 3.0F, 1.0F).texOffs(9, 0).addBox(-2.0F, 3.0F, 0.0F, 4.0F, 3.0F, 0.1F), PartPose.offsetAndRotation(0.0F, 1.5F, 1.0F, 0.2617994F, 0.0F, 0.0F));
        // The legs hang from root and not from body, so the 45-degree tilt does not lean them.
        root.addOrReplaceChild("leg_left", CubeListBuilder.create().texOffs(0, 21).addBox(-0.5F, 0.0F, -1.0F, 1.0F, 3.0F, 1.0F), PartPose.offset(0.75F, 1.5F, -1.0F));
        root.addOrReplaceChild("leg_right", CubeListBuilder.create().texOffs(0, 9).addBox(-0.5F, 0.0F, -1.0F, 1.0F, 3.0F, 1.0F), PartPose.offset(-0.75F, 1.5F, -1.0F));
        return LayerDefinition.create(mesh, 32, 32);
    }

    @Override
    public void setupAnim(final SimpleNicoAnimalEntity entity, final float limbSwing, final float limbSwingAmount,
                          final float ageInTicks, final float netHeadYaw, final float headPitch) {
        // Without this reset the additive changes below would pile up on each frame.
        this.root().getAllParts().forEach(ModelPart::resetPose);

        // The flap peaks at 0.65 rad. Adding it on the left and subtracting it on the right
        // mirrors the wings, so when sin is 1 the left wing turns +0.65 and the right wing -0.65
        // about Z.
        final float flap = Mth.sin(ageInTicks * 1.2F) * 0.65F;
        this.wing_left.zRot += flap;
        this.wing_right.zRot -= flap;

        // limbSwingAmount scales the swing, so a bird standing still (amount 0) keeps its legs at
        // rest. At limbSwing 0 and amount 0.5 the left leg turns +0.5 rad and the right leg -0.5.
        final float legSwing = Mth.cos(limbSwing * 0.8F) * limbSwingAmount;
        this.leg_left.xRot += legSwing;
        this.leg_right.xRot -= legSwing;
    }

    @Override
    public ModelPart root() {
        return this.root;
    }
}
