package com.bramenex.bramenex.network;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Sent to the server to rename or attune a trainer pet, keyed by the
 * crystal's UUID; {@code action} is one of the ACTION_ constants.
 */
public record SubmitTrainerPayload(UUID crystalId, String action, String value) implements CustomPacketPayload {

    /**
     * These strings travel inside the payload, so renaming one breaks matching between builds that
     * disagree on its value.
     */
    public static final String ACTION_RENAME = "rename";
    public static final String ACTION_ATTUNE = "attune";

    public static final Type<SubmitTrainerPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("bramenex", "submit_trainer"));

    /**
     * Fields go out as UUID, action, value and are read back in that order. Any action string
     * decodes, not just the ACTION_ constants.
     */
    public static final StreamCodec<FriendlyByteBuf, SubmitTrainerPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                buf.writeUUID(payload.crystalId);
                buf.writeUtf(payload.action);
                buf.writeUtf(payload.value);
            },
            buf -> new SubmitTrainerPayload(buf.readUUID(), buf.readUtf(), buf.readUtf()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
