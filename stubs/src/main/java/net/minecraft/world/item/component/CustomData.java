// Stand-in for Minecraft's CustomData (an item's custom NBT, copied in and out).
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import java.util.function.Consumer;
import net.minecraft.nbt.CompoundTag;

public final class CustomData {
    public static final CustomData EMPTY = new CustomData(new CompoundTag());
    public static final Codec<CustomData> CODEC = Codec.of(data -> data.tag.copy(),
            tag -> of(tag instanceof CompoundTag c ? c : new CompoundTag()));
    private final CompoundTag tag;

    private CustomData(CompoundTag tag) { this.tag = tag; }

    public static CustomData of(CompoundTag tag) { return new CustomData(tag.copy()); }

    public CompoundTag copyTag() { return tag.copy(); }
    /** The stored tag itself: callers must not change it. */
    public CompoundTag getUnsafe() { return tag; }
    public boolean contains(String key) { return tag.contains(key); }
    public boolean isEmpty() { return tag.isEmpty(); }
    public CustomData update(Consumer<CompoundTag> updater) {
        CompoundTag copy = tag.copy();
        updater.accept(copy);
        return new CustomData(copy);
    }

    @Override public boolean equals(Object o) { return o instanceof CustomData c && tag.equals(c.tag); }
    @Override public int hashCode() { return tag.hashCode(); }
    @Override public String toString() { return tag.toString(); }
}
