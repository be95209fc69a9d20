/*
 * Moves three MobDex preference values to the server as one custom payload. The codec writes a
 * boolean, a UTF string and another boolean, and the reader rebuilds the record from that same
 * sequence. type() hands back the shared TYPE so the networking layer can pair incoming bytes with
 * this codec.
 */
package com.bramenex.bramenex.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Carries a player's MobDex preference toggles: auto-disperse (with its
 * mode) and auto-trait.
 */
public record SubmitMobDexSettingsPayload(boolean autoDisperse, String autoDisperseMode, boolean autoTrait)
        implements CustomPacketPayload {

    public static final Type<SubmitMobDexSettingsPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("bramenex", "submit_mobdex_settings"));

    /**
     * The read order must mirror the write order exactly: boolean, string, boolean. Swapping any
     * two fields makes every later read take the wrong bytes.
     */
    public static final StreamCodec<FriendlyByteBuf, SubmitMobDexSettingsPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                buf.writeBoolean(payload.autoDisperse);
                buf.writeUtf(payload.autoDisperseMode);
                buf.writeBoolean(payload.autoTrait);
            },
            buf -> new SubmitMobDexSettingsPayload(buf.readBoolean(), buf.readUtf(), buf.readBoolean()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
