// Stand-in for Minecraft's FriendlyByteBuf: a growable byte array with a reader and a writer index (no netty).
package net.minecraft.network;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import javax.annotation.Nullable;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;

public class FriendlyByteBuf {
    public static final int MAX_STRING_LENGTH = 32767;
    private byte[] data;
    private int readerIndex;
    private int writerIndex;

    public FriendlyByteBuf() { this(new byte[64], 0); }
    /** A buffer holding (a copy of) the readable bytes of another. */
    public FriendlyByteBuf(FriendlyByteBuf source) { this(Arrays.copyOfRange(source.data, source.readerIndex, source.writerIndex), source.readableBytes()); }
    /**
     * The copying constructor lands here with a fresh array, so reading the copy never moves the
     * source; Minecraft's FriendlyByteBuf(ByteBuf) wraps the given buffer and shares its indices.
     */
    private FriendlyByteBuf(byte[] data, int writerIndex) { this.data = data; this.writerIndex = writerIndex; }

    public int readerIndex() { return readerIndex; }
    public int writerIndex() { return writerIndex; }
    public int readableBytes() { return writerIndex - readerIndex; }
    public boolean isReadable() { return writerIndex > readerIndex; }
    /**
     * Copies only the readable bytes; netty's array() returns the whole backing array, or throws
     * for buffers that have none.
     */
    public byte[] array() { return Arrays.copyOfRange(data, readerIndex, writerIndex); }

    private void ensure(int extra) {
        if (writerIndex + extra > data.length) data = Arrays.copyOf(data, Math.max(data.length * 2, writerIndex + extra));
    }
    private void need(int n) {
        if (readerIndex + n > writerIndex) throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") + length(" + n + ") exceeds writerIndex(" + writerIndex + ")");
    }

    public FriendlyByteBuf writeByte(int v) { ensure(1); data[writerIndex++] = (byte) v; return this; }
    public byte readByte() { need(1); return data[readerIndex++]; }
    public FriendlyByteBuf writeBytes(byte[] bytes) { ensure(bytes.length); System.arraycopy(bytes, 0, data, writerIndex, bytes.length); writerIndex += bytes.length; return this; }
    /**
     * Returns a byte array; netty's readBytes(int) returns a new ByteBuf.
     */
    public byte[] readBytes(int n) { need(n); byte[] out = Arrays.copyOfRange(data, readerIndex, readerIndex + n); readerIndex += n; return out; }
    public FriendlyByteBuf writeBoolean(boolean v) { return writeByte(v ? 1 : 0); }
    public boolean readBoolean() { return readByte() != 0; }
    public FriendlyByteBuf writeShort(int v) { writeByte(v >> 8); return writeByte(v); }
    public short readShort() { return (short) ((readByte() & 0xFF) << 8 | readByte() & 0xFF); }
    public FriendlyByteBuf writeInt(int v) { writeByte(v >> 24); writeByte(v >> 16); writeByte(v >> 8); return writeByte(v); }
    public int readInt() { return (readByte() & 0xFF) << 24 | (readByte() & 0xFF) << 16 | (readByte() & 0xFF) << 8 | readByte() & 0xFF; }
    public FriendlyByteBuf writeLong(long v) { writeInt((int) (v >> 32)); return writeInt((int) v); }
    public long readLong() { return (long) readInt() << 32 | readInt() & 0xFFFFFFFFL; }
    public FriendlyByteBuf writeFloat(float v) { return writeInt(Float.floatToIntBits(v)); }
    public float readFloat() { return Float.intBitsToFloat(readInt()); }
    public FriendlyByteBuf writeDouble(double v) { return writeLong(Double.doubleToLongBits(v)); }
    public double readDouble() { return Double.longBitsToDouble(readLong()); }

    public FriendlyByteBuf writeVarInt(int v) {
        while ((v & ~0x7F) != 0) { writeByte(v & 0x7F | 0x80); v >>>= 7; }
        return writeByte(v);
    }
    public int readVarInt() {
        int value = 0, shift = 0;
        byte b;
        do {
            b = readByte();
            value |= (b & 0x7F) << shift;
            shift += 7;
            if (shift > 35) throw new RuntimeException("VarInt too big");
        } while ((b & 0x80) != 0);
        return value;
    }
    public FriendlyByteBuf writeVarLong(long v) {
        while ((v & ~0x7FL) != 0) { writeByte((int) (v & 0x7F) | 0x80); v >>>= 7; }
        return writeByte((int) v);
    }
    public long readVarLong() {
        long value = 0;
        int shift = 0;
        byte b;
        do {
            b = readByte();
            value |= (long) (b & 0x7F) << shift;
            shift += 7;
            if (shift > 70) throw new RuntimeException("VarLong too big");
        } while ((b & 0x80) != 0);
        return value;
    }

    public FriendlyByteBuf writeUtf(String s) { return writeUtf(s, MAX_STRING_LENGTH); }
    public FriendlyByteBuf writeUtf(String s, int maxLength) {
        // Throws IllegalArgumentException and never checks the encoded byte length, whereas
        // Minecraft throws EncoderException and also rejects text over three bytes per allowed
        // character.
        if (s.length() > maxLength) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        return writeBytes(bytes);
    }
    public String readUtf() { return readUtf(MAX_STRING_LENGTH); }
    public String readUtf(int maxLength) {
        int n = readVarInt();
        // Throws IllegalArgumentException where Minecraft throws DecoderException, and a negative
        // length gets no message of its own here.
        if (n > maxLength * 3) throw new IllegalArgumentException("The received encoded string buffer length is longer than maximum allowed (" + n + " > " + maxLength * 3 + ")");
        String s = new String(readBytes(n), StandardCharsets.UTF_8);
        if (s.length() > maxLength) throw new IllegalArgumentException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
        return s;
    }

    public FriendlyByteBuf writeUUID(UUID id) { writeLong(id.getMostSignificantBits()); return writeLong(id.getLeastSignificantBits()); }
    public UUID readUUID() { return new UUID(readLong(), readLong()); }
    public FriendlyByteBuf writeResourceLocation(ResourceLocation id) { return writeUtf(id.toString()); }
    public ResourceLocation readResourceLocation() { return ResourceLocation.parse(readUtf(MAX_STRING_LENGTH)); }
    public FriendlyByteBuf writeEnum(Enum<?> value) { return writeVarInt(value.ordinal()); }
    public <T extends Enum<T>> T readEnum(Class<T> type) { return type.getEnumConstants()[readVarInt()]; }

    public <T> void writeCollection(Collection<T> values, BiConsumer<? super FriendlyByteBuf, T> writer) {
        writeVarInt(values.size());
        for (T v : values) writer.accept(this, v);
    }
    public <T> List<T> readList(Function<? super FriendlyByteBuf, T> reader) {
        int n = readVarInt();
        List<T> out = new ArrayList<>(n);
        for (int i = 0; i < n; i++) out.add(reader.apply(this));
        return out;
    }

    public FriendlyByteBuf writeNbt(@Nullable Tag tag) {
        if (tag == null) return writeByte(Tag.TAG_END);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeByte(tag.getId());
            tag.write(out);
            return writeBytes(bytes.toByteArray());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
    /**
     * No size quota here; Minecraft reads network NBT against an NbtAccounter quota and throws
     * DecoderException for a tag that is not a compound.
     */
    @Nullable public CompoundTag readNbt() {
        Tag tag = readNbtTag();
        if (tag == null || tag instanceof CompoundTag) return (CompoundTag) tag;
        throw new IllegalArgumentException("Not a compound tag: " + tag);
    }
    @Nullable private Tag readNbtTag() {
        byte type = readByte();
        if (type == Tag.TAG_END) return null;
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, readerIndex, writerIndex - readerIndex));
            int before = in.available();
            Tag tag = Tag.read(type, in);
            readerIndex += before - in.available();
            return tag;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
