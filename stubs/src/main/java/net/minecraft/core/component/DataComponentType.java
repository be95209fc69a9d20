// Stand-in for Minecraft's DataComponentType.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import javax.annotation.Nullable;

public interface DataComponentType<T> {
    @Nullable Codec<T> codec();

    static <T> Builder<T> builder() { return new Builder<>(); }

    final class Builder<T> {
        @Nullable private Codec<T> codec;

        public Builder<T> persistent(Codec<T> codec) { this.codec = codec; return this; }
        public DataComponentType<T> build() {
            Codec<T> c = codec;
            return new DataComponentType<>() {
                @Override public Codec<T> codec() { return c; }
                // This prints a fixed name, unlike Minecraft, which prints the type's registered
                // id.
                @Override public String toString() { return "DataComponentType"; }
            };
        }
    }
}
