/*
 * Opens the guide book for whoever uses the item. On the server it sends OpenGuideBookPayload to
 * that player.
 */
package com.bramenex.bramenex.item;

import com.bramenex.bramenex.network.OpenGuideBookPayload;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

public final class CaptureGuideBookItem extends Item {
    public CaptureGuideBookItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand usedHand) {
        ItemStack stack = player.getItemInHand(usedHand);
        if (!level.isClientSide && player instanceof ServerPlayer serverPlayer) {
            PacketDistributor.sendToPlayer(serverPlayer, new OpenGuideBookPayload());
        }
        // sidedSuccess gives SUCCESS on the client, which swings the arm, and CONSUME on the
        // server. The same stack is returned unchanged, so the book is kept.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
