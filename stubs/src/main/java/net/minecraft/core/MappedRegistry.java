// Stand-in for Minecraft's MappedRegistry.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import javax.annotation.Nullable;
import java.util.*;
import java.util.stream.Stream;

public class MappedRegistry<T> implements WritableRegistry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final List<Holder.Reference<T>> byId = new ArrayList<>();
    private final Map<T, Integer> toId = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    private static void boot() { BuiltInRegistries.bootStrap(); }

    @Override public ResourceKey<? extends Registry<T>> key() { return key; }

    @Override
    public Holder.Reference<T> register(ResourceKey<T> key, T value) {
        Objects.requireNonNull(value);
        if (byLocation.containsKey(key.location())) throw new IllegalStateException("Adding duplicate key '" + key + "' to registry " + this.key);
        if (byValue.containsKey(value)) throw new IllegalStateException("Adding duplicate value '" + value + "' to registry " + this.key);
        Holder.Reference<T> ref = new Holder.Reference<>(key, value);
        byLocation.put(key.location(), ref);
        byValue.put(value, ref);
        toId.put(value, byId.size());
        byId.add(ref);
        return ref;
    }

    @Override @Nullable public T get(@Nullable ResourceLocation name) {
        boot();
        Holder.Reference<T> ref = name == null ? null : byLocation.get(name);
        return ref == null ? null : ref.value();
    }
    @Override @Nullable public T get(@Nullable ResourceKey<T> key) { return key == null ? null : get(key.location()); }
    @Override @Nullable public ResourceLocation getKey(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? null : ref.key().location();
    }
    @Override public Optional<ResourceKey<T>> getResourceKey(T value) {
        return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key);
    }
    @Override public int getId(@Nullable T value) { Integer i = value == null ? null : toId.get(value); return i == null ? -1 : i; }
    @Override @Nullable public T byId(int id) { boot(); return id >= 0 && id < byId.size() ? byId.get(id).value() : null; }
    @Override public boolean containsKey(ResourceLocation name) { boot(); return byLocation.containsKey(name); }
    @Override public boolean containsKey(ResourceKey<T> key) { return containsKey(key.location()); }
    @Override public Set<ResourceLocation> keySet() { boot(); return Collections.unmodifiableSet(byLocation.keySet()); }
    @Override public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        boot();
        Set<Map.Entry<ResourceKey<T>, T>> set = new LinkedHashSet<>();
        for (Holder.Reference<T> ref : byId) set.add(Map.entry(ref.key(), ref.value()));
        return Collections.unmodifiableSet(set);
    }
    @Override public Set<ResourceKey<T>> registryKeySet() {
        boot();
        Set<ResourceKey<T>> set = new LinkedHashSet<>();
        for (Holder.Reference<T> ref : byId) set.add(ref.key());
        // The game returns an unmodifiable set here; this copy can be changed by the caller
        // without touching the registry.
        return set;
    }
    @Override public int size() { boot(); return byId.size(); }
    @Override public Optional<Holder.Reference<T>> getHolder(ResourceLocation name) { boot(); return Optional.ofNullable(byLocation.get(name)); }
    @Override public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key) { return getHolder(key.location()); }
    @Override public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref : Holder.direct(value);
    }
    @Override public Stream<Holder.Reference<T>> holders() { boot(); return new ArrayList<>(byId).stream(); }
    @Override public Iterator<T> iterator() { return stream().iterator(); }
    @Override public String toString() { return "Registry[" + key.location() + "]"; }
}
