/*
 * Builds and animates a small bird mesh for SimpleNicoAnimalEntity with a forward-tilted body that
 * carries the head, wings and tail, and with legs attached to root. createBodyLayer defines the
 * tree under LAYER_LOCATION, and the constructor caches each part that setupAnim moves, found by
 * the same names. On each frame setupAnim resets to the rest pose and then adds a wing flap, a
 * slow body bob, a tail sway, partial head tracking and a leg swing driven by walking.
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

public class SoulFirebirdModel extends HierarchicalModel<SimpleNicoAnimalEntity> {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("bramenex", "soul_firebird"), "main"
    );

    private final ModelPart root;
    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart wingLeft;
    private final ModelPart wingRight;
    private final ModelPart tail;
    private final ModelPart legLeft;
    private final ModelPart legRight;

    /**
     * The head, wings and tail are read from under body and the legs from under root, matching
     * createBodyLayer, so a renamed part there makes construction fail.
     */
    public SoulFirebirdModel(final ModelPart root) {
        this.root = root.getChild("root");
        this.body = this.root.getChild("body");
        this.head = this.body.getChild("head");
        this.wingLeft = this.body.getChild("wing_left");
        this.wingRight = this.body.getChild("wing_right");
        this.tail = this.body.getChild("tail");
        this.legLeft = this.root.getChild("leg_left");
        this.legRight = this.root.getChild("leg_right");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot().addOrReplaceChild(
                "root",
                CubeListBuilder.create(),
                PartPose.offset(0.0F, 21.0F, -2.0F)
        );
        // The body is pitched forward 50 degrees (0.87266463 rad), and its children inherit that
        // pitch.
        PartDefinition body = root.addOrReplaceChild(
                "body",
                CubeListBuilder.create().texOffs(0, 6).addBox(-1.0F, -2.0F, -2.0F, 2.0F, 4.0F, 2.0F),
                PartPose.offsetAndRotation(0.0F, -0.5F, 1.0F, 0.87266463F, 0.0F, 0.0F)
        );

        // The head's pitch of -0.87266463 is exactly the reverse of the body's pitch about the
        // same axis, so at rest the head sits upright while still moving with the body's position
        // and bob.
        PartDefinition head = body.addOrReplaceChild(
                "head",
                CubeListBuilder.create()
                        .texOffs(0, 12).addBox(-1.0F, -1.5F, -1.63397F, 2.0F, 2.0F, 2.0F)
                        .texOffs(6, 4).addBox(0.0F, -3.5F, -0.63397F, 0.0F, 2.0F, 2.0F),
                PartPose.offsetAndRotation(0.0F, -2.0F, -0.36603F, -0.87266463F, 0.0F, 0.0F)
        );
        PartDefinition beak = head.addOrReplaceChild(
                "beak",
                CubeListBuilder.create().texOffs(14, 3).addBox(-0.5F, -1.0F, -0.13397F, 1.0F, 1.0F, 1.0F),
                PartPose.offset(0.0F, 0.5F, -2.5F)
        );
        // items and its two children carry no cubes, so they are only positioned empty parts under
        // the beak.
        PartDefinition items = beak.addOrReplaceChild(
                "items", CubeListBuilder.create(), PartPose.offset(0.0F, -0.5F, 2.86603F)
        );
        items.addOrReplaceChild("leftItem", CubeListBuilder.create(), PartPose.offset(0.0F, 0.0F, 0.0F));
        items.addOrReplaceChild("rightItem", CubeListBuilder.create(), PartPose.offset(0.0F, 0.0F, 0.0F));

        body.addOrReplaceChild(
                "wing_left",
                CubeListBuilder.create()
                        .texOffs(8, 6).addBox(-0.5F, 0.1F, -1.4F, 1.0F, 4.0F, 2.0F)
                        .texOffs(10, 11).addBox(0.5F, 0.1F, 0.6F, 0.0F, 5.0F, 1.0F)
                        .texOffs(12, 5).addBox(0.5F, 4.1F, -1.4F, 0.0F, 1.0F, 2.0F),
                PartPose.offset(1.0F, -2.0F, -0.36603F)
        );
        body.addOrReplaceChild(
                "wing_right",
                CubeListBuilder.create()
                        .texOffs(8, 0).addBox(-0.5F, 0.1F, -1.4F, 1.0F, 4.0F, 2.0F)
                        .texOffs(8, 11).addBox(-0.5F, 0.1F, 0.6F, 0.0F, 5.0F, 1.0F)
                        .texOffs(12, 4).addBox(-0.5F, 4.1F, -1.4F, 0.0F, 1.0F, 2.0F),
                PartPose.offset(-1.0F, -2.0F, -0.36603F)
        );
        // The tail is a flat 4 by 6 plane with zero depth and is tilted a further 15 degrees.
        body.addOrReplaceChild(
                "tail",
                CubeListBuilder.create().texOffs(0, 0).addBox(-2.0F, -0.03407F, -0.25881F, 4.0F, 6.0F, 0.0F),
                PartPose.offsetAndRotation(0.0F, 1.0F, 0.13397F, 0.2617994F, 0.0F, 0.0F)
        );

        // The legs hang from root, so neither the body tilt nor the bob moves them.
        root.addOrReplaceChild(
                "leg_left",
                CubeListBuilder.create().texOffs(14, 0).addBox(-0.5F, 0.0F, -0.5F, 1.0F, 2.0F, 1.0F),
                PartPose.offset(0.75F, 1.0F, 1.5F)
        );
        root.addOrReplaceChild(
                "leg_right",
                CubeListBuilder.create().texOffs(12, 12).addBox(-0.5F, 0.0F, -0.5F, 1.0F, 2.0F, 1.0F),
                PartPose.offset(-0.75F, 1.0F, 1.5F)
        );
        // The UV offsets above assume a 32 by 32 texture.
        return LayerDefinition.create(mesh, 32, 32);
    }

    @Override
    public void setupAnim(final SimpleNicoAnimalEntity entity, final float limbSwing, final float limbSwingAmount,
                          final float ageInTicks, final float netHeadYaw, final float headPitch) {
        // The reset must come first, because every change below adds to the current angles or
        // position and would otherwise pile up across frames.
        this.root().getAllParts().forEach(ModelPart::resetPose);

        // The flap peaks at 0.75 rad. The bob moves the body up to 0.12 in y over a slow cycle of
        // about 25 ticks (2π / 0.25 ≈ 25.1).
        final float flap = Mth.sin(ageInTicks * 1.8F) * 0.75F;
        final float bob = Mth.sin(ageInTicks * 0.25F) * 0.12F;
        this.body.y += bob;
        // The head follows the look direction only partly. A netHeadYaw of 40 degrees gives 40 ×
        // 0.01745 × 0.35 ≈ 0.24 rad, and pitch uses a quarter of headPitch.
        this.head.yRot += netHeadYaw * Mth.DEG_TO_RAD * 0.35F;
        this.head.xRot += headPitch * Mth.DEG_TO_RAD * 0.25F;
        this.wingLeft.zRot += flap;
        this.wingRight.zRot -= flap;
        // The tail sways up to 0.12 rad about X, at two thirds of the flap rate.
        this.tail.xRot += Mth.sin(ageInTicks * 1.2F) * 0.12F;

        // When limbSwingAmount is 0 the legs stay put. Otherwise the left and right legs turn by
        // equal and opposite amounts.
        final float legSwing = Mth.cos(limbSwing * 0.8F) * limbSwingAmount;
        this.legLeft.xRot += legSwing;
        this.legRight.xRot -= legSwing;
    }

    @Override
    public ModelPart root() {
        return this.root;
    }
}
