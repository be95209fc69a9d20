/*
 * Server-to-client payload naming who issued a challenge, holding the challenger's UUID and
 * display name. Its codec writes the UUID then the name, and reads them back in that same order.
 */
package com.bramenex.bramenex.network;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record OpenChallengeInvitePayload(UUID challengerId, String challengerName) implements CustomPacketPayload {
    /**
     * The namespaced id identifies this payload type on the wire and must match on both sides.
     */
    public static final CustomPacketPayload.Type<OpenChallengeInvitePayload> TYPE = new CustomPacketPayload.Type<>(
        ResourceLocation.fromNamespaceAndPath("bramenex", "open_challenge_invite"));

    public static final StreamCodec<FriendlyByteBuf, OpenChallengeInvitePayload> STREAM_CODEC =
            StreamCodec.of(OpenChallengeInvitePayload::write, OpenChallengeInvitePayload::read);

    /**
     * Field order here must mirror read exactly, or the name would be parsed from UUID bytes.
     */
    private static void write(FriendlyByteBuf buf, OpenChallengeInvitePayload payload) {
        buf.writeUUID(payload.challengerId);
        buf.writeUtf(payload.challengerName);
    }

    private static OpenChallengeInvitePayload read(FriendlyByteBuf buf) {
        // Java evaluates constructor arguments left to right, so readUUID runs before readUtf and
        // matches the write order.
        return new OpenChallengeInvitePayload(buf.readUUID(), buf.readUtf());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
