/*
 * Builds and animates a flying model: a narrow upright body tilted forward, a flat wing on each
 * side carrying a hinged tip, and a short tail. setupAnim ignores limb movement and drives
 * everything from ageInTicks. It produces fast mirrored wing flapping, a slow vertical bob, a tail
 * wiggle and a partial turn toward the look direction. Each of these is added to the built pose
 * after it has been reset.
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

public class CursedFlyingBookModel extends HierarchicalModel<SimpleNicoAnimalEntity> {

    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("bramenex", "cursed_flying_book"), "main");
    private final ModelPart root;
    private final ModelPart body;
    private final ModelPart wingLeft;
    private final ModelPart wingRight;
    private final ModelPart wingLeftTip;
    private final ModelPart wingRightTip;
    private final ModelPart tail;

    /**
     * Each lookup name must match one given in createBodyLayer. The tip parts are fetched from
     * their wings because they are nested there.
     */
    public CursedFlyingBookModel(ModelPart root) {
        this.root = root.getChild("root");
        this.body = this.root.getChild("body");
        this.wingLeft = this.body.getChild("wing_left");
        this.wingRight = this.body.getChild("wing_right");
        this.wingLeftTip = this.wingLeft.getChild("wing_left_tip");
        this.wingRightTip = this.wingRight.getChild("wing_right_tip");
        this.tail = this.body.getChild("tail");
    }

    //! Defines the modelparts of your model.
    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.getRoot();
        PartDefinition root = partdefinition.addOrReplaceChild("root", CubeListBuilder.create(), PartPose.offset(0.0F, 18.0F, 0.0F));
        // The body is tilted π/4 (45°) about x. The wings and tail are its children, so they
        // inherit this tilt.
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(20, 35).addBox(-1.0F, -7.0F, -1.0F, 2.0F, 13.0F, 1.0F)
                ,
                PartPose.offsetAndRotation(0.0F, -1.0F, 0.0F, 0.7853981634F, 0.0F, 0.0F));

        body.addOrReplaceChild("tail", CubeListBuilder.create()
                .texOffs(26, 35).addBox(-1.0F, 8.0F, -1.0F, 2.0F, 4.0F, 0.0F)
                ,
                PartPose.offset(0.0F, -2.0F, 0.0F));

        // Both wings pivot at the body's own origin, so they swing about the body's center line.
        // The right wing's boxes extend toward negative x and the left wing's toward positive x.
        PartDefinition wing_right = body.addOrReplaceChild("wing_right", CubeListBuilder.create()
                .texOffs(0, 14).addBox(-11.0F, -7.0F, -1.0F, 10.0F, 13.0F, 1.0F)
                .texOffs(22, 12).addBox(-10.0F, -6.0F, 0.0F, 10.0F, 11.0F, 1.0F)

                ,
                PartPose.offset(0.0F, 0.0F, 0.0F));

        // The tips rest yawed 0.218 rad (12.5°) in opposite directions on the two sides, and
        // setupAnim adds the flap on top of this.
        wing_right.addOrReplaceChild("wing_right_tip", CubeListBuilder.create()
                        .texOffs(22, 24).addBox(-10.0F, -6.0F, 1.0F, 10.0F, 11.0F, 0.0F)
                ,
                PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0f, 0.21816615649929f, 0.0f));

        PartDefinition wing_left = body.addOrReplaceChild("wing_left", CubeListBuilder.create()
                .texOffs(0, 0).addBox(1.0F, -7.0F, -1.0F, 10.0F, 13.0F, 1.0F)
                .texOffs(22, 0).addBox(0.0F, -6.0F, 0.0F, 10.0F, 11.0F, 1.0F)

                ,
                PartPose.offset(0.0F, 0.0F, 0.0F));
        wing_left.addOrReplaceChild("wing_left_tip", CubeListBuilder.create()
                        .texOffs(0, 28).addBox(0.0F, -6.0F, 1.0F, 10.0F, 11.0F, 0.0F)
                ,
                PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0f, -0.21816615649929f, 0.0f));

        // Every texOffs above assumes this 64 by 64 texture size.
        return LayerDefinition.create(meshdefinition, 64, 64);
    }

    //! Sets the model's various rotations and translations.
    @Override
    public void setupAnim(SimpleNicoAnimalEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // The reset is required because every line below adds to the pose; without it the offsets
        // would pile up from frame to frame.
        this.root.getAllParts().forEach(ModelPart::resetPose);

        // The flap has a 0.45 rad (about 25.8°) amplitude and a period of 2π/1.5, about 4.2 ticks.
        // The left wing subtracts it and the right wing adds it, so the two wings mirror each
        // other.
        float flap = Mth.sin(ageInTicks * 1.5F) * 0.45F;
        // The body bobs ±0.2 units with a period of 2π/0.18, about 35 ticks, and turns by 20% of
        // the head yaw.
        this.body.y += Mth.sin(ageInTicks * 0.18F) * 0.2F;
        this.body.yRot += netHeadYaw * Mth.DEG_TO_RAD * 0.2F;
        this.wingLeft.yRot -= flap;
        this.wingRight.yRot += flap;
        // Each tip adds half the flap on top of its parent wing's rotation. Measured from the
        // body, a tip therefore swings 1.5 times the flap plus its resting yaw.
        this.wingLeftTip.yRot -= flap * 0.5F;
        this.wingRightTip.yRot += flap * 0.5F;
        // The tail wiggles ±0.08 rad with a period of 2π/0.8, about 7.9 ticks.
        this.tail.xRot += Mth.sin(ageInTicks * 0.8F) * 0.08F;
    }

    public ModelPart root() {
        return this.root;
    }
}
