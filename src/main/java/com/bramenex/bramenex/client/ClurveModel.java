/*
 * Builds and animates a four-legged swimming creature with two jaws and a rod on the upper jaw.
 * createBodyLayer describes the part tree and the texture layout. The constructor looks up the
 * baked parts by the same names and keeps handles to them. On every frame, setupAnim first resets
 * each part to that built pose. It then adds a sine-based swimming cycle, a small turn toward the
 * look direction, and an open-jaw pose while the entity has a target.
 */
package com.bramenex.bramenex.client;

import com.bramenex.bramenex.entity.ClurveEntity;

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

public class ClurveModel extends HierarchicalModel<ClurveEntity> {

    /**
     * Layer key that the renderer passes to bakeLayer; the baked part it yields is the one this
     * constructor receives.
     */
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("bramenex", "clurve"), "main");
    private final ModelPart root;
    private final ModelPart body;
    private final ModelPart tail;
    private final ModelPart head;
    private final ModelPart upperMouth;
    private final ModelPart lowerMouth;
    private final ModelPart lureRod;
    private final ModelPart rightFrontLeg;
    private final ModelPart leftFrontLeg;
    private final ModelPart rightHindLeg;
    private final ModelPart leftHindLeg;

    public ClurveModel(ModelPart root) {
        // Every lookup name must match a name given in createBodyLayer, and every path must follow
        // the nesting built there; for example, lure_rod sits under upper_mouth, under head, under
        // body. Renaming or moving a part there breaks construction here. The items parts get no
        // field because nothing here animates them.
        this.root = root.getChild("root");
        this.body = this.root.getChild("body");
        this.tail = this.root.getChild("body").getChild("tail");
        this.head = this.root.getChild("body").getChild("head");
        this.upperMouth = this.root.getChild("body").getChild("head").getChild("upper_mouth");
        this.lowerMouth = this.root.getChild("body").getChild("head").getChild("lower_mouth");
        this.lureRod = this.root.getChild("body").getChild("head").getChild("upper_mouth").getChild("lure_rod");
        this.rightFrontLeg = this.root.getChild("body").getChild("right_front_leg");
        this.leftFrontLeg = this.root.getChild("body").getChild("left_front_leg");
        this.rightHindLeg = this.root.getChild("body").getChild("right_hind_leg");
        this.leftHindLeg = this.root.getChild("body").getChild("left_hind_leg");
    }

    //! Defines the modelparts of your model.
    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.getRoot();
        PartDefinition root = partdefinition.addOrReplaceChild("root", CubeListBuilder.create(), PartPose.offset(0.0F, 24.0F, 0.0F));
        // The root pivot sits at y 24 and the body is offset -7 from it, so the body pivot is at y
        // 17. Each leg box runs from -1 to 7 below that pivot, which puts the leg bottoms at y 24,
        // level with the root.
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-6.0F, -4.0F, -7.0F, 12.0F, 8.0F, 8.0F)
                .texOffs(0, 38).addBox(-5.0F, -4.0F, 1.0F, 10.0F, 8.0F, 8.0F)
                .texOffs(0, 0).addBox(-0.05F, -7.0F, -7.0F, 0.1F, 3.0F, 18.0F)
                ,
                PartPose.offset(0.0F, -7.0F, 1.0F));

        // The tail pivot is 7 units behind the body pivot. Besides the solid core, it carries two
        // 0.1-thick planes, one upright and one flat, that cross along its length.
        body.addOrReplaceChild("tail", CubeListBuilder.create()
                .texOffs(53, 49).addBox(-2.0F, -2.0F, 0.0F, 4.0F, 4.0F, 9.0F)
                .texOffs(36, 36).addBox(-0.05F, -4.0F, 0.0F, 0.1F, 8.0F, 13.0F)
                .texOffs(0, 21).addBox(-4.0F, -0.05F, 0.0F, 8.0F, 0.1F, 13.0F)
                ,
                PartPose.offset(0.0F, 0.0F, 7.0F));

        // The head has no cubes of its own. It is only a pivot 6 units forward, so yawing it turns
        // both jaws and the rod together.
        PartDefinition head = body.addOrReplaceChild("head", CubeListBuilder.create()
                ,
                PartPose.offset(0.0F, 0.0F, -6.0F));

        // The upper jaw pivots 2 units below the head and the lower jaw 1 unit below. setupAnim
        // rotates the two jaws about these pivots in opposite directions.
        PartDefinition upper_mouth = head.addOrReplaceChild("upper_mouth", CubeListBuilder.create()
                .texOffs(19, 24).addBox(-5.0F, -5.0F, -11.0F, 10.0F, 4.0F, 10.0F)
                .texOffs(49, 18).addBox(-5.0F, -1.0F, -11.0F, 10.0F, 1.0F, 10.0F)
                .texOffs(29, 11).addBox(-0.05F, -8.0F, -11.0F, 0.1F, 3.0F, 10.0F)

                ,
                PartPose.offset(0.0F, 2.0F, 0.0F));

        // The rod's resting pitch of π/4 (45°) is set here. resetPose returns the rod to it on
        // every frame, and setupAnim adds its sway and angry tilt on top.
        upper_mouth.addOrReplaceChild("lure_rod", CubeListBuilder.create()
                        .texOffs(0, 21).addBox(-0.5F, -6.70711F, -1.29289F, 1.0F, 7.0F, 2.0F)
                        .texOffs(0, 0).addBox(-1.0F, -6.70711F, -3.29289F, 2.0F, 2.0F, 2.0F)
                ,
                PartPose.offsetAndRotation(0.0F, -4.0F, -10.0F, 0.7853981634F, 0.0F, 0.0F));

        PartDefinition lower_mouth = head.addOrReplaceChild("lower_mouth", CubeListBuilder.create()
                .texOffs(30, 6).addBox(-5.0F, 1.0F, -11.0F, 10.0F, 2.0F, 10.0F)
                .texOffs(36, 38).addBox(-5.0F, 0.0F, -11.0F, 10.0F, 1.0F, 10.0F)

                ,
                PartPose.offset(0.0F, 1.0F, 0.0F));

        // These parts have no cubes; they only supply pivot positions beneath the lower jaw.
        PartDefinition items = lower_mouth.addOrReplaceChild("items", CubeListBuilder.create(), PartPose.offset(0.0F, -0.5F, -5.0F));
        items.addOrReplaceChild("leftItem", CubeListBuilder.create(), PartPose.ZERO);
        items.addOrReplaceChild("rightItem", CubeListBuilder.create(), PartPose.ZERO);

        // All four legs use the same box and differ only in texture offset and pivot: the front
        // pair sits at x ±6, z -4 and the hind pair at x ±5, z 5.
        body.addOrReplaceChild("right_front_leg", CubeListBuilder.create()
                        .texOffs(60, 0).addBox(-2.0F, -1.0F, -2.0F, 4.0F, 8.0F, 4.0F),
                PartPose.offset(-6.0F, 0.0F, -4.0F));
        body.addOrReplaceChild("left_front_leg", CubeListBuilder.create()
                        .texOffs(32, 57).addBox(-2.0F, -1.0F, -2.0F, 4.0F, 8.0F, 4.0F),
                PartPose.offset(6.0F, 0.0F, -4.0F));
        body.addOrReplaceChild("right_hind_leg", CubeListBuilder.create()
                        .texOffs(16, 54).addBox(-2.0F, -1.0F, -2.0F, 4.0F, 8.0F, 4.0F),
                PartPose.offset(-5.0F, 0.0F, 5.0F));
        body.addOrReplaceChild("left_hind_leg", CubeListBuilder.create()
                        .texOffs(0, 54).addBox(-2.0F, -1.0F, -2.0F, 4.0F, 8.0F, 4.0F),
                PartPose.offset(5.0F, 0.0F, 5.0F));


        // Every texOffs above assumes this 128 by 128 texture size.
        return LayerDefinition.create(meshdefinition, 128, 128);
    }

    //! Sets the model's various rotations and translations.
    @Override
    public void setupAnim(ClurveEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // The reset is required because later lines use += and -=. Without it, the rod's z
        // rotation and the jaw angles would grow a little more on every frame.
        this.root.getAllParts().forEach(ModelPart::resetPose);
        // This is the same target test the renderer uses to choose textures, so the jaw pose and
        // the texture switch at the same moment.
        boolean angry = entity.getTarget() != null;

        // One unit of limbSwing is one full swim cycle. Clamping the amount to 1 caps every swing
        // at its listed amplitude; for example, a limbSwingAmount of 0.5 gives a body sway of
        // ±1.25°.
        float swim = limbSwing * Mth.TWO_PI;
        float swimAmount = Math.min(limbSwingAmount, 1.0F);
        this.body.yRot = Mth.sin(swim) * 2.5F * Mth.DEG_TO_RAD * swimAmount;
        // The body turns by 12% of the head yaw, so 45° of head yaw gives 5.4° of body turn.
        this.body.yRot += netHeadYaw * Mth.DEG_TO_RAD * 0.12F;
        // The tail runs a quarter cycle ahead of the body with a 10° amplitude. The head runs half
        // a cycle off, so it sways against the body.
        this.tail.yRot = Mth.sin(swim + Mth.HALF_PI) * 10.0F * Mth.DEG_TO_RAD * swimAmount;
        this.head.yRot = Mth.sin(swim + Mth.PI) * 2.5F * Mth.DEG_TO_RAD * swimAmount;
        // This term is not scaled by swimAmount, so the tilt it holds depends only on limbSwing at
        // 0.75 times the swim frequency. It is added to the rod's resting z rotation of zero.
        this.lureRod.zRot += Mth.sin(swim * 0.75F) * 5.0F * Mth.DEG_TO_RAD;

        // Diagonal leg pairs share a phase, and the two pairs are opposite. At swim 0 with
        // swimAmount 1, the right front and left hind legs sit at +30° and the other two at -30°.
        this.rightFrontLeg.xRot = Mth.sin(swim + Mth.HALF_PI) * 30.0F * Mth.DEG_TO_RAD * swimAmount;
        this.leftHindLeg.xRot = this.rightFrontLeg.xRot;
        this.leftFrontLeg.xRot = Mth.sin(swim - Mth.HALF_PI) * 30.0F * Mth.DEG_TO_RAD * swimAmount;
        this.rightHindLeg.xRot = this.leftFrontLeg.xRot;

        if (angry) {
            // Each jaw opens 10°, leaving a 20° gap between them, and the rod pitch drops from its
            // 45° rest to 40°.
            this.upperMouth.xRot -= Mth.DEG_TO_RAD * 10.0F;
            this.lowerMouth.xRot += Mth.DEG_TO_RAD * 10.0F;
            this.lureRod.xRot -= Mth.DEG_TO_RAD * 5.0F;
        }
    }

    /**
     * Returns the part named "root" rather than the mesh root; HierarchicalModel draws and walks
     * the model from this part.
     */
    public ModelPart root() {
        return this.root;
    }
}
