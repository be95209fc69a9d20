// Stand-in for Minecraft's Registry.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import javax.annotation.Nullable;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();
    @Nullable T get(@Nullable ResourceLocation name);
    @Nullable T get(@Nullable ResourceKey<T> key);
    @Nullable ResourceLocation getKey(T value);
    Optional<ResourceKey<T>> getResourceKey(T value);
    int getId(@Nullable T value);
    @Nullable T byId(int id);
    boolean containsKey(ResourceLocation name);
    boolean containsKey(ResourceKey<T> key);
    Set<ResourceLocation> keySet();
    Set<Map.Entry<ResourceKey<T>, T>> entrySet();
    Set<ResourceKey<T>> registryKeySet();
    int size();
    Optional<Holder.Reference<T>> getHolder(ResourceLocation name);
    Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key);
    Holder<T> wrapAsHolder(T value);
    Stream<Holder.Reference<T>> holders();

    default Optional<T> getOptional(@Nullable ResourceLocation name) { return Optional.ofNullable(get(name)); }
    default Optional<T> getOptional(@Nullable ResourceKey<T> key) { return Optional.ofNullable(get(key)); }
    default T getOrThrow(ResourceKey<T> key) {
        T t = get(key);
        if (t == null) throw new IllegalStateException("Missing key in " + key() + ": " + key);
        return t;
    }
    default Holder.Reference<T> getHolderOrThrow(ResourceKey<T> key) {
        return getHolder(key).orElseThrow(() -> new IllegalStateException("Missing key in " + key() + ": " + key));
    }
    default Stream<T> stream() { return holders().map(Holder::value); }

    static <T> T register(Registry<? super T> registry, String name, T value) {
        return register(registry, ResourceLocation.parse(name), value);
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceLocation name, T value) {
        return register(registry, ResourceKey.create(registry.key(), name), value);
    }

    @SuppressWarnings("unchecked")
    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        ((WritableRegistry<V>) registry).register(key, value);
        return value;
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceLocation name, T value) {
        return registerForHolder(registry, ResourceKey.create(registry.key(), name), value);
    }

    @SuppressWarnings("unchecked")
    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceKey<T> key, T value) {
        return ((WritableRegistry<T>) registry).register(key, value);
    }
}
