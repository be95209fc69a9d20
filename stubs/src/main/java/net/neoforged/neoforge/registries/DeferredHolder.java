// Stand-in for NeoForge's DeferredHolder: a holder bound by key to the entry its registry gets at registration.
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    protected final ResourceKey<R> key;
    private Holder<R> holder;

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation valueName) {
        return new DeferredHolder<>(ResourceKey.create(registryKey, valueName));
    }

    protected DeferredHolder(ResourceKey<R> key) { this.key = key; }

    @SuppressWarnings("unchecked")
    private Holder<R> bind(boolean throwOnMissing) {
        if (holder == null) {
            Registry<R> registry = (Registry<R>) BuiltInRegistries.REGISTRY.get(key.registry());
            if (registry != null) holder = registry.getHolder(key).orElse(null);
            // A missing registry and a missing entry both end in this one exception here, while
            // NeoForge throws a separate error for each case.
            if (holder == null && throwOnMissing) throw new IllegalStateException("Registry Object not present: " + key.location());
        }
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() { return (T) value(); }

    @Override
    public R value() { return bind(true).value(); }

    public ResourceLocation getId() { return key.location(); }

    @Override public boolean isBound() { return bind(false) != null && holder.isBound(); }
    @Override public boolean is(ResourceLocation location) { return key.location().equals(location); }
    @Override public boolean is(ResourceKey<R> other) { return key == other; }
    @Override public boolean is(TagKey<R> tag) { return bind(false) != null && holder.is(tag); }
    @Override public Optional<ResourceKey<R>> unwrapKey() { return Optional.of(key); }

    @Override public boolean equals(Object o) { return o instanceof Holder<?> h && h.unwrapKey().equals(Optional.of(key)); }
    @Override public int hashCode() { return key.hashCode(); }
    @Override public String toString() { return "DeferredHolder{" + key + "}"; }
}
