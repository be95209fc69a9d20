/*
 * Lets a player use the ticket on another player to send them a challenge invite through
 * ChallengeActions. The invite is only issued on the server, and only when both sides are server
 * players.
 */
package com.bramenex.bramenex.item;

import com.bramenex.bramenex.ChallengeActions;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class ChallengeTicketItem extends Item {
    public ChallengeTicketItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity interactionTarget, InteractionHand usedHand) {
        if (!(interactionTarget instanceof Player)) {
            // PASS for targets that are not players lets other interactions with that mob go
            // ahead.
            return InteractionResult.PASS;
        }
        boolean clientSide = player.level().isClientSide;
        if (!clientSide && player instanceof ServerPlayer challenger && interactionTarget instanceof ServerPlayer target) {
            // The ticket is not used up: nothing in the challenge code consumes it.
            ChallengeActions.issueInvite(challenger, target);
        }
        // Both sides report success for a player target, and the client side does so without
        // sending anything.
        return InteractionResult.sidedSuccess(clientSide);
    }
}
