// Stand-in for Minecraft's EntityDataSerializer (values stay in memory; nothing is sent over a network).
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    default T copy(T value) { return value; }
}
