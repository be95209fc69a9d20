// Stand-in for DataFixerUpper's MapCodec: reads and writes fields of an NBT CompoundTag.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import java.util.function.Function;
import java.util.function.Supplier;

public abstract class MapCodec<A> {
    public abstract void writeInto(A value, CompoundTag tag);
    public abstract A readFrom(CompoundTag tag);

    public static <A> MapCodec<A> unit(A value) { return unit(() -> value); }

    public static <A> MapCodec<A> unit(Supplier<A> value) {
        return new MapCodec<>() {
            @Override public void writeInto(A v, CompoundTag tag) {}
            @Override public A readFrom(CompoundTag tag) { return value.get(); }
        };
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return RecordCodecBuilder.of(getter, this); }

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        MapCodec<A> self = this;
        return new MapCodec<>() {
            @Override public void writeInto(S value, CompoundTag tag) { self.writeInto(from.apply(value), tag); }
            @Override public S readFrom(CompoundTag tag) { return to.apply(self.readFrom(tag)); }
        };
    }

    public Codec<A> codec() {
        MapCodec<A> self = this;
        return new Codec<>() {
            @Override public Tag write(A value) {
                CompoundTag tag = new CompoundTag();
                self.writeInto(value, tag);
                return tag;
            }
            @Override public A read(Tag tag) {
                if (!(tag instanceof CompoundTag c)) throw new IllegalArgumentException("Not a map: " + tag);
                return self.readFrom(c);
            }
        };
    }
}
