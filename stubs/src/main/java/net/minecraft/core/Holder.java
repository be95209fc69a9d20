// Stand-in for Minecraft's Holder.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagLoader;
import java.util.Optional;

public interface Holder<T> {
    T value();
    boolean isBound();
    boolean is(ResourceLocation location);
    boolean is(ResourceKey<T> key);
    boolean is(TagKey<T> tag);
    Optional<ResourceKey<T>> unwrapKey();

    default String getRegisteredName() {
        return unwrapKey().map(k -> k.location().toString()).orElse("[unregistered]");
    }

    static <T> Holder<T> direct(T value) { return new Direct<>(value); }

    record Direct<T>(T value) implements Holder<T> {
        @Override public boolean isBound() { return true; }
        @Override public boolean is(ResourceLocation location) { return false; }
        @Override public boolean is(ResourceKey<T> key) { return false; }
        @Override public boolean is(TagKey<T> tag) { return false; }
        @Override public Optional<ResourceKey<T>> unwrapKey() { return Optional.empty(); }
    }

    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        protected Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        /** A reference holder outside any registry (e.g. a biome of a level). */
        public static <T> Reference<T> createStandAlone(ResourceKey<T> key, T value) { return new Reference<>(key, value); }

        public ResourceKey<T> key() { return key; }
        @Override public T value() {
            if (value == null) throw new IllegalStateException("Trying to access unbound value '" + key + "'");
            return value;
        }
        @Override public boolean isBound() { return value != null; }
        @Override public boolean is(ResourceLocation location) { return key.location().equals(location); }
        @Override public boolean is(ResourceKey<T> key) { return this.key == key; }
        /**
         * The game answers from the tags bound to this holder; this stub checks the registry and
         * then asks TagLoader by location.
         */
        @Override public boolean is(TagKey<T> tag) {
            return tag.registry().location().equals(key.registry()) && TagLoader.contains(tag, key.location());
        }
        @Override public Optional<ResourceKey<T>> unwrapKey() { return Optional.of(key); }
        @Override public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
