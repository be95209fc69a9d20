// Stand-in for DataFixerUpper's DynamicOps (the stand-in only has NbtOps, over net.minecraft.nbt.Tag).
package com.mojang.serialization;

/**
 * Empty here; DataFixerUpper's interface declares the conversion methods.
 */
public interface DynamicOps<T> {}
