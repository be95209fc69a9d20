/*
 * On every client tick, while the local player rides a living entity, forwards the player's
 * forward, strafe and jump input to the server as a ToBattleInputPayload. Four static fields
 * remember the last values sent and the tick of that send, which throttles repeats of unchanged
 * input.
 */
package com.bramenex.bramenex.client;

import com.bramenex.bramenex.network.ToBattleInputPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "bramenex", value = Dist.CLIENT)
public final class ToBattleInputClient {

    private static float lastForward;
    private static float lastStrafe;
    private static boolean lastJumping;
    private static int lastSentTick;

    private ToBattleInputClient() {
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null) return;
        if (player.input == null) return;
        // Nothing is sent on foot or on a non-living vehicle, and the remembered values are left
        // untouched.
        if (!(player.getVehicle() instanceof LivingEntity)) return;

        float forward = player.input.forwardImpulse;
        float strafe = player.input.leftImpulse;
        boolean jumping = player.input.jumping;

        int tick = player.tickCount;
        // Resend at least every 3 ticks, or immediately when the input changes
        if (tick - lastSentTick < 3
                && Math.abs(forward - lastForward) < 0.001f
                && Math.abs(strafe - lastStrafe) < 0.001f
                && jumping == lastJumping) {
            // For example, if input was sent at tick 100 and stays the same, ticks 101 and 102
            // stop here and tick 103 sends again. A forward or strafe change of 0.001 or more, or
            // a jump toggle, sends at once.
            return;
        }
        lastForward = forward;
        lastStrafe = strafe;
        lastJumping = jumping;
        lastSentTick = tick;

        PacketDistributor.sendToServer(new ToBattleInputPayload(forward, strafe, jumping));
    }
}
