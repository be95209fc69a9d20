// Stand-in for NeoForge's PacketDistributor. Client and integrated server share this process:
// every payload goes through its stream codec, then reaches the handlers of the other side.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {
    private PacketDistributor() {}

    /** Sends to the client of that player; only the client of this process exists, others are encoded and dropped. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        send(player, payload);
        for (CustomPacketPayload p : payloads) send(player, p);
    }

    private static void send(ServerPlayer player, CustomPacketPayload payload) {
        CustomPacketPayload decoded = NetworkRegistry.encodeAndDecode(NetworkRegistry.TO_CLIENT, payload);
        LocalPlayer local = Minecraft.getInstance().player;
        if (local != null && local.getUUID().equals(player.getUUID())) {
            // A reply to the client's own packet reaches it on a later client tick, after the client's current action
            // (dropped if the client has left that world by then).
            if (handlingClientPacket > 0) Minecraft.getInstance().tell(() -> {
                if (Minecraft.getInstance().player == local) NetworkRegistry.handle(NetworkRegistry.TO_CLIENT, decoded, local);
            });
            else NetworkRegistry.handle(NetworkRegistry.TO_CLIENT, decoded, local);
        }
    }

    /** Sends from the client to the integrated server, handled there with the client's server player. */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Minecraft minecraft = Minecraft.getInstance();
        MinecraftServer server = minecraft.getSingleplayerServer();
        if (minecraft.player == null || server == null) {
            throw new IllegalStateException("Client is not connected to a server");
        }
        ServerPlayer sender = server.getPlayerList().getPlayer(minecraft.player.getUUID());
        if (sender == null) {
            throw new IllegalStateException("Client player is not on the server");
        }
        toServer(sender, payload);
        for (CustomPacketPayload p : payloads) toServer(sender, p);
    }

    private static int handlingClientPacket;

    private static void toServer(ServerPlayer sender, CustomPacketPayload payload) {
        handlingClientPacket++;
        try {
            // The server handler runs inside this call; NeoForge instead sends the payload over
            // the connection and handles it on arrival.
            NetworkRegistry.handle(NetworkRegistry.TO_SERVER, NetworkRegistry.encodeAndDecode(NetworkRegistry.TO_SERVER, payload), sender);
        } finally {
            handlingClientPacket--;
        }
    }
}
