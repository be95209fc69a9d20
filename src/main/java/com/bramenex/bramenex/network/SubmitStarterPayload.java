/*
 * Carries one entity type id as a custom payload; the codec writes it as a resource location and
 * reads it straight back into a new record.
 */
package com.bramenex.bramenex.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Sent to the server with the entity type a player picked as starter.
 */
public record SubmitStarterPayload(ResourceLocation entityType) implements CustomPacketPayload {

    /**
     * The namespaced id bramenex:submit_starter is what marks incoming bytes as this payload and
     * so selects the STREAM_CODEC below.
     */
    public static final Type<SubmitStarterPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("bramenex", "submit_starter"));

    public static final StreamCodec<FriendlyByteBuf, SubmitStarterPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> buf.writeResourceLocation(payload.entityType),
            buf -> new SubmitStarterPayload(buf.readResourceLocation()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
