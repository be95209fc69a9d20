// Stand-in for Minecraft's NbtOps: the (only) DynamicOps of the stand-in's codecs.
package net.minecraft.nbt;

import com.mojang.serialization.DynamicOps;

/**
 * Implements no DynamicOps methods, while Minecraft's NbtOps converts tags to and from other data.
 */
public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();
    private NbtOps() {}
}
