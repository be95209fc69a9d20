/*
 * Placeholder box model for ScarecrowEntity, baked from layer bramenex:scarecrow/main, which also
 * implements ArmedModel so a held-item layer can position items on it.
 */
package com.bramenex.bramenex.client;

import com.bramenex.bramenex.entity.ScarecrowEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.ArmedModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.HumanoidArm;

public class ScarecrowModel extends PlaceholderModel<ScarecrowEntity> implements ArmedModel {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("bramenex", "scarecrow"), "main");

    public ScarecrowModel(ModelPart root) {
        super(root);
    }

    @Override
    public void translateToHand(HumanoidArm arm, PoseStack poseStack) {
        // Both arms resolve to the root transform, so any held item is placed at the box's root
        // pivot.
        this.root().translateAndRotate(poseStack);
    }
}
