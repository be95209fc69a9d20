/*
 * Builds and animates a winged model with a head, a tilted body, a pair of feet and two-segment
 * wings. createBodyLayer lays out the parts, and the constructor keeps handles to the animated
 * ones. setupAnim resets the pose and then derives every motion from one ageInTicks cycle. The
 * body pitch, bob, head and feet follow a sine, the wings follow a cosine, and the wing tips
 * follow a phase-shifted sine. Head yaw and pitch from the look direction are blended in at 35%.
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

public class DireBatModel extends HierarchicalModel<SimpleNicoAnimalEntity> {

    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("bramenex", "dire_bat"), "main");
    private final ModelPart root;
    private final ModelPart head;
    private final ModelPart body;
    private final ModelPart feet;
    private final ModelPart wing_left;
    private final ModelPart wing_right;
    private final ModelPart wing_tip_left;
    private final ModelPart wing_tip_right;

    /**
     * The head is looked up under root, not under body, so it does not inherit the body's tilt.
     * setupAnim gives the head its own pitch instead.
     */
    public DireBatModel(ModelPart root) {
        this.root = root.getChild("root");
        this.head = this.root.getChild("head");
        this.body = this.root.getChild("body");
        this.feet = this.body.getChild("feet");
        this.wing_left = this.body.getChild("wing_left");
        this.wing_right = this.body.getChild("wing_right");
        this.wing_tip_left = this.wing_left.getChild("wing_tip_left");
        this.wing_tip_right = this.wing_right.getChild("wing_tip_right");
    }

    //! Defines the modelparts of your model.
    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.getRoot();
        // The root pivot sits at y 18. The mouth and ears are never stored, so they only follow
        // the head.
        PartDefinition root = partdefinition.addOrReplaceChild("root", CubeListBuilder.create(), PartPose.offset(0.0F, 18.0F, 0.0F));
        PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(24, 0).addBox(-3.0F, -7.0F, -3.0F, 6.0F, 6.0F, 6.0F)
                ,
                PartPose.offset(0.0F, -5.0F, -1.0F));

        head.addOrReplaceChild("mouth", CubeListBuilder.create()
                        .texOffs(32, 12).addBox(-1.0F, -1.0F, -2.0F, 2.0F, 2.0F, 2.0F),
                PartPose.offset(0.0F, -2.0F, -3.0F));

        head.addOrReplaceChild("ear_right", CubeListBuilder.create()
                        .texOffs(24, 12).addBox(-4.0F, -7.0F, -2.0F, 3.0F, 5.0F, 1.0F),
                PartPose.offset(0.0F, -4.0F, 0.0F));

        head.addOrReplaceChild("ear_left", CubeListBuilder.create()
                        .texOffs(18, 0).addBox(1.0F, -7.0F, -2.0F, 3.0F, 5.0F, 1.0F),
                PartPose.offset(0.0F, -4.0F, 0.0F));

        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-3.0F, 0.0F, -3.0F, 6.0F, 12.0F, 6.0F)
                ,
                PartPose.offset(0.0F, -6.0F, 0.0F));

        // These parts have no cubes; they only supply pivot positions near the bottom of the body.
        PartDefinition items = body.addOrReplaceChild("items", CubeListBuilder.create(), PartPose.offset(0.0F, 10.5F, -2.0F));
        items.addOrReplaceChild("leftItem", CubeListBuilder.create(), PartPose.offset(0.0F, 2.0F, -1.0F));
        items.addOrReplaceChild("rightItem", CubeListBuilder.create(), PartPose.offset(0.0F, 2.0F, -1.0F));

        // The feet part is an empty group at y 12, the bottom edge of the 12-tall body box.
        // Rotating it swings both foot parts together.
        PartDefinition feet = body.addOrReplaceChild("feet", CubeListBuilder.create(), PartPose.offset(0.0F, 12.0F, 0.0F));

        feet.addOrReplaceChild("feet_right", CubeListBuilder.create()
                        .texOffs(44, 12).addBox(-3.0F, 0.0F, 0.0F, 5.0F, 9.0F, 1.0F)
                        .texOffs(0, 0).addBox(-0.5F, 0.0F, -1.0F, 2.0F, 4.0F, 1.0F)
                ,
                PartPose.offset(-2.0F, 0.0F, 0.0F));
        feet.addOrReplaceChild("feet_left", CubeListBuilder.create()
                        .texOffs(36, 36).addBox(-2.0F, 0.0F, 0.0F, 5.0F, 9.0F, 1.0F)
                        .texOffs(42, 0).addBox(-1.5F, 0.0F, -1.0F, 2.0F, 4.0F, 1.0F)
                ,
                PartPose.offset(2.0F, 0.0F, 0.0F));

        // Each wing pivots 4 units above the body pivot. The right wing box spans x -12 to -2, and
        // its tip pivots at x -12, the wing's outer edge, so the tip hinges there. The left side
        // mirrors this at +12.
        PartDefinition wing_right = body.addOrReplaceChild("wing_right", CubeListBuilder.create()
                        .texOffs(22, 18).addBox(-12.0F, 1.0F, 1.5F, 10.0F, 17.0F, 1.0F),
                PartPose.offset(0.0F, -4.0F, 0.0F));
        wing_right.addOrReplaceChild("wing_tip_right", CubeListBuilder.create()
                        .texOffs(18, 36).addBox(-8.0F, 1.0F, 0.0F, 8.0F, 13.0F, 1.0F)

                ,
                PartPose.offset(-12.0F, 1.0F, 1.5F));

        PartDefinition wing_left = body.addOrReplaceChild("wing_left", CubeListBuilder.create()
                        .texOffs(0, 18).addBox(2.0F, 1.0F, 1.5F, 10.0F, 17.0F, 1.0F)

                ,
                PartPose.offset(0.0F, -4.0F, 0.0F));
        wing_left.addOrReplaceChild("wing_tip_left", CubeListBuilder.create()
                        .texOffs(0, 36).addBox(0.0F, 1.0F, 0.0F, 8.0F, 13.0F, 1.0F),
                PartPose.offset(12.0F, 1.0F, 1.5F));

        // Every texOffs above assumes this 64 by 64 texture size.
        return LayerDefinition.create(meshdefinition, 64, 64);
    }

    //! Sets the model's various rotations and translations.
    @Override
    public void setupAnim(SimpleNicoAnimalEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // The reset is required because root.z, body.y and head.y are changed with -= and +=.
        // Without it they would drift further on every frame.
        this.root.getAllParts().forEach(ModelPart::resetPose);

        // time advances 2π every 10 ticks, so one full flap takes 10 ticks. The tips use sin(time
        // + 0.8), which trails the wings' cosine by about 0.77 rad, roughly 1.2 ticks.
        float time = ageInTicks * 2.0F * Mth.PI / 10.0F;
        float wingFlap = Mth.cos(time);
        float wingTipFlap = Mth.sin(time + 0.8F);
        float bodyPitch = Mth.sin(time);

        // This shifts the whole model 3 units toward negative z from its rest position on every
        // frame.
        this.root.z -= 3.0F;
        // The body pitch swings between 39.5° and 52.5° around a 46° lean.
        this.body.xRot = (46.0F + bodyPitch * 6.5F) * Mth.DEG_TO_RAD;
        // The bob is uneven. With model y pointing down, the body drops 1.2 units when bodyPitch
        // is 1 but rises only 0.6 units when it is -1.
        this.body.y += bodyPitch > 0.0F ? bodyPitch * 1.2F : bodyPitch * 0.6F;
        // The head pitch is 35% of headPitch plus a 10° lean that follows the body by 8°. For
        // example, a headPitch of 0 and a bodyPitch of 1 give 18°.
        this.head.xRot = headPitch * Mth.DEG_TO_RAD * 0.35F + (10.0F + bodyPitch * 8.0F) * Mth.DEG_TO_RAD;
        this.head.yRot = netHeadYaw * Mth.DEG_TO_RAD * 0.35F;
        // The head is raised by 0.4 to 1.6 units, moving opposite to the body's pitch cycle.
        this.head.y -= 1.0F + bodyPitch * 0.6F;
        // The feet reach -18° when bodyPitch is 1 and +14° when it is -1.
        this.feet.xRot = (-2.0F - bodyPitch * 16.0F) * Mth.DEG_TO_RAD;

        // The right wing yaw runs from 85° when the cosine is 1 to -55° when it is -1. The left
        // wing uses the negated angle so the two wings mirror each other.
        this.wing_right.yRot = (15.0F + wingFlap * 70.0F) * Mth.DEG_TO_RAD;
        this.wing_left.yRot = (-15.0F - wingFlap * 70.0F) * Mth.DEG_TO_RAD;
        // The tip yaw spans -127° to 57° on the right, the left tip is mirrored, and both are
        // added on top of the parent wing's yaw.
        this.wing_tip_right.yRot = (-35.0F + wingTipFlap * 92.0F) * Mth.DEG_TO_RAD;
        this.wing_tip_left.yRot = (35.0F - wingTipFlap * 92.0F) * Mth.DEG_TO_RAD;
    }

    /**
     * Returns the part named "root"; HierarchicalModel draws from it, so the 3-unit z shift above
     * moves every part.
     */
    public ModelPart root() {
        return this.root;
    }
}
