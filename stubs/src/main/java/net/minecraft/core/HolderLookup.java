// Stand-in for Minecraft's HolderLookup.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import java.util.Optional;

public interface HolderLookup<T> {
    Optional<Holder.Reference<T>> get(ResourceKey<T> key);

    interface Provider {
        <T> Optional<Registry<T>> registry(ResourceKey<? extends Registry<? extends T>> key);

        default <T> HolderLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
            Registry<T> registry = this.<T>registry(key).orElseThrow(() -> new IllegalStateException("Registry " + key.location() + " not found"));
            return registry::getHolder;
        }
    }
}
