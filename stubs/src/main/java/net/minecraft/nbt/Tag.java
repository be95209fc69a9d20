// Stand-in for Minecraft's Tag.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    int OBJECT_HEADER = 8;
    byte TAG_END = 0;
    byte TAG_BYTE = 1;
    byte TAG_SHORT = 2;
    byte TAG_INT = 3;
    byte TAG_LONG = 4;
    byte TAG_FLOAT = 5;
    byte TAG_DOUBLE = 6;
    byte TAG_BYTE_ARRAY = 7;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;
    byte TAG_INT_ARRAY = 11;
    byte TAG_LONG_ARRAY = 12;
    int TAG_ANY_NUMERIC = 99;

    byte getId();
    Tag copy();
    void write(DataOutput out) throws IOException;

    /**
     * Falls back to toString; Minecraft's getAsString formats SNBT through a StringTagVisitor.
     */
    default String getAsString() { return toString(); }

    /** Reads a tag payload of the given type (the binary NBT format). */
    static Tag read(byte type, DataInput in) throws IOException {
        // Reads with no nesting or size limit; Minecraft reads through an NbtAccounter that caps
        // both.
        switch (type) {
            case TAG_END: return EndTag.INSTANCE;
            case TAG_BYTE: return ByteTag.valueOf(in.readByte());
            case TAG_SHORT: return ShortTag.valueOf(in.readShort());
            case TAG_INT: return IntTag.valueOf(in.readInt());
            case TAG_LONG: return LongTag.valueOf(in.readLong());
            case TAG_FLOAT: return FloatTag.valueOf(in.readFloat());
            case TAG_DOUBLE: return DoubleTag.valueOf(in.readDouble());
            case TAG_BYTE_ARRAY: { byte[] a = new byte[in.readInt()]; in.readFully(a); return new ByteArrayTag(a); }
            case TAG_STRING: return StringTag.valueOf(in.readUTF());
            case TAG_LIST: {
                byte elementType = in.readByte();
                int n = in.readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < n; i++) list.add(read(elementType, in));
                return list;
            }
            case TAG_COMPOUND: {
                CompoundTag tag = new CompoundTag();
                byte t;
                while ((t = in.readByte()) != TAG_END) {
                    String key = in.readUTF();
                    tag.put(key, read(t, in));
                }
                return tag;
            }
            case TAG_INT_ARRAY: { int[] a = new int[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readInt(); return new IntArrayTag(a); }
            case TAG_LONG_ARRAY: { long[] a = new long[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readLong(); return new LongArrayTag(a); }
            default: throw new IOException("Invalid tag id: " + type);
        }
    }
}
