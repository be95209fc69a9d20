/*
 * Server-to-client payload with three count-prefixed lists: crystals, named tags and gem elements.
 * write emits them in that order and read consumes them in the same order. Crystal entries use
 * TrainerCrystal's static write and read, while the other two lists are plain strings.
 */
package com.bramenex.bramenex.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record OpenTrainerPayload(List<TrainerCrystal> crystals, List<String> namedTags, List<String> gemElements) implements CustomPacketPayload {
    public static final Type<OpenTrainerPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("bramenex", "open_trainer"));
    public static final StreamCodec<FriendlyByteBuf, OpenTrainerPayload> STREAM_CODEC =
            StreamCodec.of(OpenTrainerPayload::write, OpenTrainerPayload::read);

    /**
     * The list order crystals, tags, gems is the wire contract; swapping any two here without
     * changing read would misparse the packet.
     */
    private static void write(FriendlyByteBuf buf, OpenTrainerPayload payload) {
        buf.writeVarInt(payload.crystals.size());
        for (TrainerCrystal crystal : payload.crystals) {
            // TrainerCrystal.write defines each entry's bytes, so it must stay symmetric with
            // TrainerCrystal.read.
            TrainerCrystal.write(buf, crystal);
        }
        buf.writeVarInt(payload.namedTags.size());
        for (String name : payload.namedTags) {
            buf.writeUtf(name);
        }
        buf.writeVarInt(payload.gemElements.size());
        for (String element : payload.gemElements) {
            buf.writeUtf(element);
        }
    }

    /**
     * Each list is rebuilt by reading its count and then that many entries, for example a count of
     * 3 followed by three crystal records.
     */
    private static OpenTrainerPayload read(FriendlyByteBuf buf) {
        int count = buf.readVarInt();
        List<TrainerCrystal> crystals = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            crystals.add(TrainerCrystal.read(buf));
        }
        int tagCount = buf.readVarInt();
        List<String> names = new ArrayList<>(tagCount);
        for (int i = 0; i < tagCount; i++) {
            names.add(buf.readUtf());
        }
        // The gem list is read last because it is written last; an empty list arrives as a count
        // of 0.
        int gemCount = buf.readVarInt();
        List<String> gems = new ArrayList<>(gemCount);
        for (int i = 0; i < gemCount; i++) {
            gems.add(buf.readUtf());
        }
        return new OpenTrainerPayload(crystals, names, gems);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
