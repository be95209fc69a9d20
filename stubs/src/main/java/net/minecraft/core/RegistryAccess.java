// Stand-in for Minecraft's RegistryAccess.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import java.util.Optional;

public interface RegistryAccess extends HolderLookup.Provider {
    default <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>registry(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }

    interface Frozen extends RegistryAccess {}

    @SuppressWarnings("unchecked")
    static Frozen fromRegistryOfRegistries(Registry<? extends Registry<?>> registries) {
        return new Frozen() {
            @Override public <T> Optional<Registry<T>> registry(ResourceKey<? extends Registry<? extends T>> key) {
                return Optional.ofNullable((Registry<T>) registries.get(key.location()));
            }
        };
    }
}
