/*
 * Carries a snapshot of one crystal's pet (identity, level and XP, combat stats, flags,
 * attunement, traits, elements and rank) and turns it to or from a network buffer. The buffer
 * holds no field names, so write and read must handle the fields in exactly the same order, and
 * the two list sections are each prefixed by a count. Some fields are reshaped in transit: a null
 * value on the sending side arrives as a default rather than as null.
 */
package com.bramenex.bramenex.data;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

/** Lightweight view of a bound crystal for network sync. */
public record CrystalSummary(
        UUID crystalId,
        ResourceLocation entityType,
        String displayName,
        int level,
        int xp,
        int xpToNext,
        float currentHp,
        float maxHp,
        float strength,
        float speed,
        String nature,
        boolean starter,
        boolean active,
        String attunement,
        List<String> traitIds,
        List<Integer> traitPoints,
        List<PetElement> elements,
        TrainerRank rank
) {
    public static void write(FriendlyByteBuf buf, CrystalSummary s) {
        buf.writeUUID(s.crystalId);
        buf.writeResourceLocation(s.entityType);
        buf.writeUtf(s.displayName);
        buf.writeVarInt(s.level);
        buf.writeVarInt(s.xp);
        buf.writeVarInt(s.xpToNext);
        buf.writeFloat(s.currentHp);
        buf.writeFloat(s.maxHp);
        buf.writeFloat(s.strength);
        buf.writeFloat(s.speed);
        buf.writeUtf(s.nature);
        buf.writeBoolean(s.starter);
        buf.writeBoolean(s.active);

        // A null attunement is sent as an empty string, so the receiving side gets "" rather than
        // null.
        buf.writeUtf(s.attunement == null ? "" : s.attunement);
        // Traits go out as one count followed by id/points pairs; traitPoints is indexed by the
        // same i, so it needs at least as many entries as traitIds.
        buf.writeVarInt(s.traitIds.size());
        for (int i = 0; i < s.traitIds.size(); i++) {
            buf.writeUtf(s.traitIds.get(i));
            buf.writeVarInt(s.traitPoints.get(i));
        }
        // Null elements are sent as a count of zero and arrive as an empty list.
        List<PetElement> elements = s.elements == null ? List.of() : s.elements;
        buf.writeVarInt(elements.size());
        // Each element is sent by its enum constant name, which read turns back with valueOf.
        for (PetElement e : elements) buf.writeUtf(e.name());

        // A missing rank is sent as D.
        buf.writeUtf(s.rank == null ? TrainerRank.D.id() : s.rank.id());
    }

    public static CrystalSummary read(FriendlyByteBuf buf) {
        UUID crystalId = buf.readUUID();
        ResourceLocation entityType = buf.readResourceLocation();
        String displayName = buf.readUtf();
        int level = buf.readVarInt();
        int xp = buf.readVarInt();
        int xpToNext = buf.readVarInt();
        float currentHp = buf.readFloat();
        float maxHp = buf.readFloat();
        float strength = buf.readFloat();
        float speed = buf.readFloat();
        String nature = buf.readUtf();
        boolean starter = buf.readBoolean();
        boolean active = buf.readBoolean();

        // An attunement that was null before sending comes back as an empty string here.
        String attunement = buf.readUtf();
        int n = buf.readVarInt();
        List<String> ids = new ArrayList<>(n);
        List<Integer> pts = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            ids.add(buf.readUtf());
            pts.add(buf.readVarInt());
        }
        int elemCount = buf.readVarInt();
        List<PetElement> elements = new ArrayList<>(elemCount);
        // A name this side's PetElement does not know is skipped, so the list can end up shorter
        // than elemCount. The name is still consumed, which keeps the buffer aligned for the rank
        // that follows.
        for (int i = 0; i < elemCount; i++) {
            try {
                elements.add(PetElement.valueOf(buf.readUtf()));
            } catch (Exception ignored) {}
        }
        // The rank arrives as an id string; a null rank on the sending side was sent as D's id.
        TrainerRank rank = TrainerRank.byId(buf.readUtf());

        return new CrystalSummary(crystalId, entityType, displayName, level, xp, xpToNext, currentHp, maxHp, strength, speed, nature, starter, active, attunement, ids, pts, elements, rank);
    }
}
