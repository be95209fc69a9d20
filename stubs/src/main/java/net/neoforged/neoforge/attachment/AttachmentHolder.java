// Stand-in for NeoForge's AttachmentHolder (Entity extends it in NeoForge).
package net.neoforged.neoforge.attachment;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Objects;
import javax.annotation.Nullable;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public abstract class AttachmentHolder implements IAttachmentHolder {
    public static final String ATTACHMENTS_NBT_KEY = "neoforge:attachments";
    @Nullable
    Map<AttachmentType<?>, Object> attachments;

    private Map<AttachmentType<?>, Object> getAttachmentMap() {
        if (attachments == null) attachments = new IdentityHashMap<>(4);
        return attachments;
    }

    @Override
    public final boolean hasData(AttachmentType<?> type) {
        return attachments != null && attachments.containsKey(type);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final <T> T getData(AttachmentType<T> type) {
        T ret = (T) getAttachmentMap().get(type);
        if (ret == null) {
            ret = type.defaultValueSupplier.get();
            attachments.put(type, ret);
        }
        return ret;
    }

    @Override
    @Nullable
    @SuppressWarnings("unchecked")
    public final <T> T setData(AttachmentType<T> type, T data) {
        Objects.requireNonNull(data);
        // Skips NeoForge's check that the type is registered; an unregistered type fails only
        // later, in serializeAttachments.
        return (T) getAttachmentMap().put(type, data);
    }

    /** The serializable attachments by their registry id, or null if there are none. */
    @Nullable
    public final CompoundTag serializeAttachments(HolderLookup.Provider provider) {
        if (attachments == null) return null;
        CompoundTag tag = null;
        for (Map.Entry<AttachmentType<?>, Object> entry : attachments.entrySet()) {
            Tag encoded = encode(entry.getKey(), entry.getValue());
            if (encoded != null) {
                if (tag == null) tag = new CompoundTag();
                tag.put(Objects.requireNonNull(NeoForgeRegistries.ATTACHMENT_TYPES.getKey(entry.getKey()),
                        "Unregistered attachment type").toString(), encoded);
            }
        }
        return tag;
    }

    /** Reads attachments written by serializeAttachments (unknown ids are skipped). */
    public final void deserializeAttachments(HolderLookup.Provider provider, CompoundTag tag) {
        for (String key : tag.getAllKeys()) {
            AttachmentType<?> type = NeoForgeRegistries.ATTACHMENT_TYPES.get(ResourceLocation.parse(key));
            if (type != null && type.codec != null) getAttachmentMap().put(type, decode(type, tag.get(key)));
        }
    }

    @SuppressWarnings("unchecked")
    @Nullable
    static <T> Tag encode(AttachmentType<T> type, Object value) {
        // Encodes with plain NbtOps; NeoForge encodes through registry-aware ops built from the
        // provider, which this stub ignores.
        return type.codec == null ? null : type.codec.encodeStart(NbtOps.INSTANCE, (T) value).getOrThrow();
    }

    static <T> T decode(AttachmentType<T> type, Tag tag) {
        return type.codec.parse(NbtOps.INSTANCE, tag).getOrThrow();
    }
}
