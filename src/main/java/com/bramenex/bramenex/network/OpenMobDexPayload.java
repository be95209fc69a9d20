/*
 * Server-to-client snapshot of a player's MobDex. It carries the discovered mobs, natures, traits
 * and items, a rank string, crystal summaries, and three auto-setting values. write emits each
 * list as a VarInt count followed by its elements, with the scalar fields placed between and after
 * the lists. read consumes the same sequence in the same order. Any change to one method's order
 * must be made in the other too.
 */
package com.bramenex.bramenex.network;

import com.bramenex.bramenex.data.CrystalSummary;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record OpenMobDexPayload(List<ResourceLocation> discoveredMobs, List<String> discoveredNatures, List<String> discoveredTraits, String trainerRank, List<CrystalSummary> crystals, List<ResourceLocation> discoveredItems, boolean autoDisperse, String autoDisperseMode, boolean autoTrait) implements CustomPacketPayload {
    public static final Type<OpenMobDexPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("bramenex", "open_mobdex"));
    public static final StreamCodec<FriendlyByteBuf, OpenMobDexPayload> STREAM_CODEC =
            StreamCodec.of(OpenMobDexPayload::write, OpenMobDexPayload::read);

    /**
     * Wire order is mobs, natures, traits, rank, crystals, items, autoDisperse, mode, autoTrait;
     * read depends on exactly this sequence.
     */
    private static void write(FriendlyByteBuf buf, OpenMobDexPayload payload) {
        buf.writeVarInt(payload.discoveredMobs.size());
        for (ResourceLocation id : payload.discoveredMobs) {
            buf.writeResourceLocation(id);
        }
        buf.writeVarInt(payload.discoveredNatures.size());
        for (String name : payload.discoveredNatures) {
            buf.writeUtf(name);
        }
        buf.writeVarInt(payload.discoveredTraits.size());
        for (String id : payload.discoveredTraits) {
            buf.writeUtf(id);
        }
        // The rank sits between the trait list and the crystal list, so read takes it right after
        // the traits.
        buf.writeUtf(payload.trainerRank);
        buf.writeVarInt(payload.crystals.size());
        // Each crystal is encoded by CrystalSummary's own static write, whose format read relies
        // on through CrystalSummary.read.
        for (CrystalSummary crystal : payload.crystals) {
            CrystalSummary.write(buf, crystal);
        }
        buf.writeVarInt(payload.discoveredItems.size());
        for (ResourceLocation id : payload.discoveredItems) {
            buf.writeResourceLocation(id);
        }
        // The three auto settings come last and match the three values that
        // SubmitMobDexSettingsPayload sends back in ModNetwork.
        buf.writeBoolean(payload.autoDisperse);
        buf.writeUtf(payload.autoDisperseMode);
        buf.writeBoolean(payload.autoTrait);
    }

    /**
     * Each count is read just before its list and used as that list's initial capacity; a count of
     * 0 gives an empty list.
     */
    private static OpenMobDexPayload read(FriendlyByteBuf buf) {
        int count = buf.readVarInt();
        List<ResourceLocation> mobs = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            mobs.add(buf.readResourceLocation());
        }
        int natureCount = buf.readVarInt();
        List<String> natures = new ArrayList<>(natureCount);
        for (int i = 0; i < natureCount; i++) {
            natures.add(buf.readUtf());
        }
        int traitCount = buf.readVarInt();
        List<String> traits = new ArrayList<>(traitCount);
        for (int i = 0; i < traitCount; i++) {
            traits.add(buf.readUtf());
        }
        // Read between the traits and the crystal count, matching its place in write.
        String rank = buf.readUtf();
        int crystalCount = buf.readVarInt();
        List<CrystalSummary> crystals = new ArrayList<>(crystalCount);
        for (int i = 0; i < crystalCount; i++) {
            crystals.add(CrystalSummary.read(buf));
        }
        int itemCount = buf.readVarInt();
        List<ResourceLocation> items = new ArrayList<>(itemCount);
        for (int i = 0; i < itemCount; i++) {
            items.add(buf.readResourceLocation());
        }
        // The trailing boolean, string and boolean are read in write's order and passed to the
        // constructor in component order.
        boolean autoDisperse = buf.readBoolean();
        String autoMode = buf.readUtf();
        boolean autoTrait = buf.readBoolean();
        return new OpenMobDexPayload(mobs, natures, traits, rank, crystals, items, autoDisperse, autoMode, autoTrait);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
