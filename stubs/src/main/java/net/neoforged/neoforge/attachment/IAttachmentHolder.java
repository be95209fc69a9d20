// Stand-in for NeoForge's IAttachmentHolder.
package net.neoforged.neoforge.attachment;

import java.util.function.Supplier;
import javax.annotation.Nullable;

public interface IAttachmentHolder {
    boolean hasData(AttachmentType<?> type);

    /** The attachment's value, created from the type's default and stored on first access. */
    <T> T getData(AttachmentType<T> type);

    @Nullable
    <T> T setData(AttachmentType<T> type, T data);

    default <T> boolean hasData(Supplier<AttachmentType<T>> type) { return hasData(type.get()); }

    default <T> T getData(Supplier<AttachmentType<T>> type) { return getData(type.get()); }

    @Nullable
    default <T> T setData(Supplier<AttachmentType<T>> type, T data) { return setData(type.get(), data); }
}
