// Stand-in for DataFixerUpper's Codec: codecs that encode to and decode from NBT Tags only.
package com.mojang.serialization;

import net.minecraft.nbt.*;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public interface Codec<A> {
    /** Encodes to an NBT tag (throws IllegalArgumentException on failure). */
    Tag write(A value);
    /** Decodes from an NBT tag (throws IllegalArgumentException on failure). */
    A read(Tag tag);

    /**
     * The ops argument is ignored, and the result is always an NBT Tag unchecked-cast to T.
     * DataFixerUpper instead encodes through whatever DynamicOps it is given.
     */
    @SuppressWarnings("unchecked")
    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
        try {
            return DataResult.success((T) write(input));
        } catch (RuntimeException e) {
            return DataResult.error(() -> "Failed to encode " + input + ": " + e.getMessage());
        }
    }

    /**
     * Here too ops is ignored, and input must be a Tag. Otherwise the cast throws
     * ClassCastException, which the catch turns into an error result. DataFixerUpper reads input
     * through the given ops instead.
     */
    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        try {
            return DataResult.success(read((Tag) input));
        } catch (RuntimeException e) {
            return DataResult.error(() -> "Failed to decode " + input + ": " + e.getMessage());
        }
    }

    static <A> Codec<A> of(Function<A, Tag> writer, Function<Tag, A> reader) {
        return new Codec<>() {
            @Override public Tag write(A value) { return writer.apply(value); }
            @Override public A read(Tag tag) {
                if (tag == null) throw new IllegalArgumentException("No value");
                return reader.apply(tag);
            }
        };
    }

    private static NumericTag numeric(Tag t) {
        if (t instanceof NumericTag n) return n;
        throw new IllegalArgumentException("Not a number: " + t);
    }

    Codec<String> STRING = of(StringTag::valueOf, t -> {
        if (t instanceof StringTag) return t.getAsString();
        throw new IllegalArgumentException("Not a string: " + t);
    });
    Codec<Boolean> BOOL = of(ByteTag::valueOf, t -> numeric(t).getAsByte() != 0);
    Codec<Byte> BYTE = of(ByteTag::valueOf, t -> numeric(t).getAsByte());
    Codec<Short> SHORT = of(ShortTag::valueOf, t -> numeric(t).getAsShort());
    Codec<Integer> INT = of(IntTag::valueOf, t -> numeric(t).getAsInt());
    Codec<Long> LONG = of(LongTag::valueOf, t -> numeric(t).getAsLong());
    Codec<Float> FLOAT = of(FloatTag::valueOf, t -> numeric(t).getAsFloat());
    Codec<Double> DOUBLE = of(DoubleTag::valueOf, t -> numeric(t).getAsDouble());

    static <A> Codec<A> lazyInitialized(Supplier<Codec<A>> supplier) {
        return new Codec<>() {
            private Codec<A> codec;
            private Codec<A> get() {
                if (codec == null) codec = supplier.get();
                return codec;
            }
            @Override public Tag write(A value) { return get().write(value); }
            @Override public A read(Tag tag) { return get().read(tag); }
        };
    }

    static <A> Codec<A> unit(A value) { return MapCodec.unit(value).codec(); }

    static <E> Codec<List<E>> list(Codec<E> element) {
        return of(values -> {
            ListTag list = new ListTag();
            for (E e : values) list.add(element.write(e));
            return list;
        }, t -> {
            if (!(t instanceof ListTag l)) throw new IllegalArgumentException("Not a list: " + t);
            List<E> out = new ArrayList<>();
            for (Tag e : l) out.add(element.read(e));
            return List.copyOf(out);
        });
    }

    default Codec<List<A>> listOf() { return list(this); }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return of(s -> self.write(from.apply(s)), t -> to.apply(self.read(t)));
    }

    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override public void writeInto(A value, CompoundTag tag) { tag.put(name, self.write(value)); }
            @Override public A readFrom(CompoundTag tag) {
                if (!tag.contains(name)) throw new IllegalArgumentException("No key " + name + " in " + tag);
                return self.read(tag.get(name));
            }
        };
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override public void writeInto(Optional<A> value, CompoundTag tag) { value.ifPresent(v -> tag.put(name, self.write(v))); }
            @Override public Optional<A> readFrom(CompoundTag tag) { return tag.contains(name) ? Optional.of(self.read(tag.get(name))) : Optional.empty(); }
        };
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue), a -> java.util.Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
    }
}
