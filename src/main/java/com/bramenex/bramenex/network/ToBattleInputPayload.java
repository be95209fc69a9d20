/*
 * Sends battle movement input as two floats and a boolean. The codec writes forward, strafe, then
 * jumping, and reads them back in that same order to rebuild the record.
 */
package com.bramenex.bramenex.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Battle-mode movement input, sent from the client to the server:
 * forward and strafe impulses plus the jump state.
 */
public record ToBattleInputPayload(float forward, float strafe, boolean jumping) implements CustomPacketPayload {

    public static final Type<ToBattleInputPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("bramenex", "to_battle_input"));

    /**
     * Floats are sent as raw values with no clamping, so whatever range the sender produces
     * arrives unchanged. The reader takes the first float as forward and the second as strafe, so
     * their order here matters.
     */
    public static final StreamCodec<FriendlyByteBuf, ToBattleInputPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                buf.writeFloat(payload.forward);
                buf.writeFloat(payload.strafe);
                buf.writeBoolean(payload.jumping);
            },
            buf -> new ToBattleInputPayload(buf.readFloat(), buf.readFloat(), buf.readBoolean()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
