/*
 * Client-to-server payload with a challenger's UUID and whether the invite was accepted.
 * ModNetwork passes it to ChallengeActions.
 */
package com.bramenex.bramenex.network;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record RespondChallengePayload(UUID challengerId, boolean accepted) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<RespondChallengePayload> TYPE = new CustomPacketPayload.Type<>(
        ResourceLocation.fromNamespaceAndPath("bramenex", "respond_challenge"));

    /**
     * The encoder and decoder are inline lambdas; the UUID is written before the boolean.
     */
    public static final StreamCodec<FriendlyByteBuf, RespondChallengePayload> STREAM_CODEC = StreamCodec.of(
        (buf, payload) -> {
            buf.writeUUID(payload.challengerId);
            buf.writeBoolean(payload.accepted);
        },
        buf -> new RespondChallengePayload(buf.readUUID(), buf.readBoolean())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
