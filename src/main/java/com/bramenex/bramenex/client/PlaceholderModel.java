/*
 * Builds one mesh, an 8-pixel cube under a "root" pivot, and lets any entity type render it with
 * no animation. createBodyLayer supplies the layer definition, the constructor picks "root" out of
 * the baked part, and setupAnim puts every part back to its rest pose each frame.
 */
package com.bramenex.bramenex.client;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.Entity;

/**
 * Blank placeholder for a mob whose model art is missing: one plain "body" box under "root".
 * Subclasses keep only their layer location and constructor; {@code X::createBodyLayer} resolves here.
 */
public abstract class PlaceholderModel<E extends Entity> extends HierarchicalModel<E> {
    private final ModelPart root;

    protected PlaceholderModel(ModelPart root) {
        // The baked part must contain a child named "root", which the mesh from createBodyLayer
        // provides.
        this.root = root.getChild("root");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        // A root offset of 24 model pixels puts the pivot at the entity's feet in model space.
        PartDefinition root = mesh.getRoot().addOrReplaceChild("root", CubeListBuilder.create(), PartPose.offset(0.0F, 24.0F, 0.0F));
        // The box spans y -8 to 0 below the pivot, so it stands 8 pixels, half a block, tall on
        // the ground and is centred in x and z.
        root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 0).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F), PartPose.ZERO);
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(E entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Resetting to the rest pose, with nothing applied afterwards, keeps the box still
        // whatever the limb and head inputs are.
        this.root.getAllParts().forEach(ModelPart::resetPose);
    }

    @Override
    public ModelPart root() {
        return this.root;
    }
}
