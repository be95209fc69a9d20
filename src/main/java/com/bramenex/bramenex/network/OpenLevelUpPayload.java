/*
 * Server-to-client payload describing one crystal's level-up state: its UUID, pet name, level,
 * unspent count, and two string lists. write and read walk the fields in the same fixed order.
 * Both string lists go through a shared pair of helpers that prefix each list with its length.
 */
package com.bramenex.bramenex.network;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record OpenLevelUpPayload(UUID crystalId, String petName, int level, int unspent, List<String> traits, List<String> traitChoices) implements CustomPacketPayload {
    public static final Type<OpenLevelUpPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("bramenex", "open_level_up"));
    public static final StreamCodec<FriendlyByteBuf, OpenLevelUpPayload> STREAM_CODEC =
            StreamCodec.of(OpenLevelUpPayload::write, OpenLevelUpPayload::read);

    private static void write(FriendlyByteBuf buf, OpenLevelUpPayload payload) {
        buf.writeUUID(payload.crystalId);
        buf.writeUtf(payload.petName);
        // VarInts take fewer bytes for small non-negative numbers, for example one byte for any
        // level up to 127.
        buf.writeVarInt(payload.level);
        buf.writeVarInt(payload.unspent);
        // traits is written before traitChoices, and read must consume them in that order because
        // both lists have the same encoding and cannot be told apart.
        writeStrings(buf, payload.traits);
        writeStrings(buf, payload.traitChoices);
    }

    /**
     * Fields are read into locals one by one so the decode order is explicit and matches write.
     */
    private static OpenLevelUpPayload read(FriendlyByteBuf buf) {
        UUID crystalId = buf.readUUID();
        String name = buf.readUtf();
        int level = buf.readVarInt();
        int unspent = buf.readVarInt();
        List<String> traits = readStrings(buf);
        List<String> traitChoices = readStrings(buf);
        return new OpenLevelUpPayload(crystalId, name, level, unspent, traits, traitChoices);
    }

    /**
     * Encodes the length first and then each string, so ["a", "b"] becomes a VarInt 2 followed by
     * two length-prefixed strings; an empty list is just the VarInt 0.
     */
    private static void writeStrings(FriendlyByteBuf buf, List<String> values) {
        buf.writeVarInt(values.size());
        for (String value : values) {
            buf.writeUtf(value);
        }
    }

    /**
     * Reads the count, then exactly that many strings; a count of 0 yields an empty ArrayList, and
     * the count is also used as the initial capacity.
     */
    private static List<String> readStrings(FriendlyByteBuf buf) {
        int count = buf.readVarInt();
        List<String> values = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            values.add(buf.readUtf());
        }
        return values;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
