/*
 * Server-to-client payload carrying the starter options as a count-prefixed list of StarterChoice
 * values. Each element is encoded and decoded by StarterChoice's own static methods.
 */
package com.bramenex.bramenex.network;

import com.bramenex.bramenex.data.StarterChoice;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record OpenStarterPayload(List<StarterChoice> choices) implements CustomPacketPayload {
    public static final Type<OpenStarterPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("bramenex", "open_starter"));
    public static final StreamCodec<FriendlyByteBuf, OpenStarterPayload> STREAM_CODEC =
            StreamCodec.of(OpenStarterPayload::write, OpenStarterPayload::read);

    private static void write(FriendlyByteBuf buf, OpenStarterPayload payload) {
        // The size goes first so read knows how many entries follow; an empty list encodes as just
        // 0.
        buf.writeVarInt(payload.choices.size());
        for (StarterChoice choice : payload.choices) {
            // Per-choice bytes are defined by StarterChoice.write, and StarterChoice.read must
            // consume exactly that many bytes for the next choice to line up.
            StarterChoice.write(buf, choice);
        }
    }

    private static OpenStarterPayload read(FriendlyByteBuf buf) {
        // The count also sizes the list; each iteration decodes one full choice.
        int count = buf.readVarInt();
        List<StarterChoice> choices = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            choices.add(StarterChoice.read(buf));
        }
        return new OpenStarterPayload(choices);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
