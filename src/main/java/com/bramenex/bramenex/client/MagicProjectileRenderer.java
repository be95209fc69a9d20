package com.bramenex.bramenex.client;

import com.bramenex.bramenex.entity.projectile.MagicProjectileEntity;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class MagicProjectileRenderer extends EntityRenderer<MagicProjectileEntity> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "bramenex", "textures/entity/magic_projectile/ntk_magic_projectile.png");

    public MagicProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation getTextureLocation(MagicProjectileEntity entity) {
        return TEXTURE;
    }
}
