// Stand-in for NeoForge's AttachmentType.
package net.neoforged.neoforge.attachment;

import com.mojang.serialization.Codec;
import java.util.function.Supplier;
import javax.annotation.Nullable;

public final class AttachmentType<T> {
    final Supplier<T> defaultValueSupplier;
    @Nullable
    final Codec<T> codec;
    final boolean copyOnDeath;

    private AttachmentType(Builder<T> builder) {
        this.defaultValueSupplier = builder.defaultValueSupplier;
        this.codec = builder.codec;
        this.copyOnDeath = builder.copyOnDeath;
    }

    public static <T> Builder<T> builder(Supplier<T> defaultValueSupplier) {
        return new Builder<>(defaultValueSupplier);
    }

    public static class Builder<T> {
        private final Supplier<T> defaultValueSupplier;
        @Nullable
        private Codec<T> codec;
        private boolean copyOnDeath;

        private Builder(Supplier<T> defaultValueSupplier) { this.defaultValueSupplier = defaultValueSupplier; }

        /** Saves the attachment with its holder, and copies it (encode then decode) when it is copied. */
        public Builder<T> serialize(Codec<T> codec) {
            if (this.codec != null) throw new IllegalStateException("Serializer already set");
            this.codec = codec;
            return this;
        }

        /** Copies the attachment to the new player entity when a player respawns after death. */
        public Builder<T> copyOnDeath() {
            if (codec == null) throw new IllegalStateException("copyOnDeath requires a serializer");
            this.copyOnDeath = true;
            return this;
        }

        public AttachmentType<T> build() { return new AttachmentType<>(this); }
    }
}
