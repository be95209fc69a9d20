// Stand-in for NeoForge's AttachmentInternals: copying attachments to a respawned player.
package net.neoforged.neoforge.attachment;

import java.util.Map;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.Entity;

public final class AttachmentInternals {
    private AttachmentInternals() {}

    /**
     * Copies the serializable attachments of {@code from} to {@code to} through their codecs
     * (on death only those built with copyOnDeath). The server's respawn calls this with isDeath = true.
     */
    public static void copyEntityAttachments(Entity from, Entity to, boolean isDeath) {
        copy(from, to, isDeath);
    }

    static void copy(AttachmentHolder from, AttachmentHolder to, boolean isDeath) {
        if (from.attachments == null) return;
        for (Map.Entry<AttachmentType<?>, Object> entry : from.attachments.entrySet()) {
            AttachmentType<?> type = entry.getKey();
            if (type.codec == null || (isDeath && !type.copyOnDeath)) continue;
            copyOne(type, entry.getValue(), to);
        }
    }

    private static <T> void copyOne(AttachmentType<T> type, Object value, AttachmentHolder to) {
        Tag tag = AttachmentHolder.encode(type, value);
        to.setData(type, AttachmentHolder.decode(type, tag));
    }
}
