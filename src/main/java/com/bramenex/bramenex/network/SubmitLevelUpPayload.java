/*
 * Client-to-server payload holding a crystal UUID and a chosen option string; ModNetwork passes it
 * to LevelUpActions for the sending player. Its codec writes the UUID then the string.
 */
package com.bramenex.bramenex.network;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SubmitLevelUpPayload(UUID crystalId, String choice) implements CustomPacketPayload {
    public static final Type<SubmitLevelUpPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("bramenex", "submit_level_up"));
    public static final StreamCodec<FriendlyByteBuf, SubmitLevelUpPayload> STREAM_CODEC =
            StreamCodec.of(SubmitLevelUpPayload::write, SubmitLevelUpPayload::read);

    /**
     * The order here, UUID then choice, must match read.
     */
    private static void write(FriendlyByteBuf buf, SubmitLevelUpPayload payload) {
        buf.writeUUID(payload.crystalId);
        buf.writeUtf(payload.choice);
    }

    private static SubmitLevelUpPayload read(FriendlyByteBuf buf) {
        // Arguments are evaluated left to right, so the UUID is consumed before the string.
        return new SubmitLevelUpPayload(buf.readUUID(), buf.readUtf());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
