package com.bramenex.bramenex.network;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;

/**
 * One crystal in a Trainer Button listing: name, level and attuned trait,
 * identified by the crystal's UUID. A missing attunement is sent as "".
 */
public record TrainerCrystal(UUID crystalId, String displayName, int level, String attunement) {

    public static void write(FriendlyByteBuf buf, TrainerCrystal crystal) {
        buf.writeUUID(crystal.crystalId);
        buf.writeUtf(crystal.displayName);
        // As a VarInt, a level from 0 to 127 takes one byte and 300 takes two. A negative level
        // takes five.
        buf.writeVarInt(crystal.level);
        // Null is written as "", so writeUtf never receives null. read() then gives "" for a
        // missing attunement, never null.
        buf.writeUtf(crystal.attunement == null ? "" : crystal.attunement);
    }

    public static TrainerCrystal read(FriendlyByteBuf buf) {
        return new TrainerCrystal(buf.readUUID(), buf.readUtf(), buf.readVarInt(), buf.readUtf());
    }

}
