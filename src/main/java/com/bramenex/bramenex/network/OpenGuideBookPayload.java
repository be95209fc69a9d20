/*
 * Server-to-client signal with no fields; its arrival alone is the message.
 */
package com.bramenex.bramenex.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record OpenGuideBookPayload() implements CustomPacketPayload {
    public static final Type<OpenGuideBookPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("bramenex", "open_guide_book"));
    /**
     * A unit codec writes zero bytes and decodes to this one shared instance, which works because
     * every instance of an empty record is equal.
     */
    public static final StreamCodec<FriendlyByteBuf, OpenGuideBookPayload> STREAM_CODEC =
            StreamCodec.unit(new OpenGuideBookPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
