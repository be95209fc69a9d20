// Stand-in for Minecraft's ListTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list;
    private byte type;

    public ListTag() { this(new ArrayList<>(), TAG_END); }
    private ListTag(List<Tag> list, byte type) { this.list = list; this.type = type; }

    @Override public byte getId() { return TAG_LIST; }
    public int getElementType() { return type; }
    @Override public void write(DataOutput out) throws IOException {
        out.writeByte(list.isEmpty() ? TAG_END : type);
        out.writeInt(list.size());
        for (Tag t : list) t.write(out);
    }

    private void check(Tag t) {
        if (t.getId() == TAG_END) throw new IllegalArgumentException("Can't add end tag to list");
        if (type == TAG_END || list.isEmpty()) type = t.getId();
        else if (type != t.getId()) throw new IllegalArgumentException("Trying to add tag of type " + t.getId() + " to list of " + type);
    }

    @Override public Tag get(int i) { return list.get(i); }
    @Override public int size() { return list.size(); }
    @Override public Tag set(int i, Tag t) { Tag old = list.get(i); check(t); list.set(i, t); return old; }
    @Override public void add(int i, Tag t) { check(t); list.add(i, t); }
    @Override public Tag remove(int i) { Tag old = list.remove(i); if (list.isEmpty()) type = TAG_END; return old; }

    public CompoundTag getCompound(int i) { Tag t = i >= 0 && i < list.size() ? list.get(i) : null; return t instanceof CompoundTag c ? c : new CompoundTag(); }
    public ListTag getList(int i) { Tag t = i >= 0 && i < list.size() ? list.get(i) : null; return t instanceof ListTag l ? l : new ListTag(); }
    public String getString(int i) { Tag t = i >= 0 && i < list.size() ? list.get(i) : null; return t instanceof StringTag ? t.getAsString() : t == null ? "" : t.toString(); }
    public int getInt(int i) { Tag t = i >= 0 && i < list.size() ? list.get(i) : null; return t instanceof IntTag n ? n.getAsInt() : 0; }
    public double getDouble(int i) { Tag t = i >= 0 && i < list.size() ? list.get(i) : null; return t instanceof DoubleTag n ? n.getAsDouble() : 0D; }
    public float getFloat(int i) { Tag t = i >= 0 && i < list.size() ? list.get(i) : null; return t instanceof FloatTag n ? n.getAsFloat() : 0F; }

    @Override public ListTag copy() {
        List<Tag> copy = new ArrayList<>();
        for (Tag t : list) copy.add(t.copy());
        return new ListTag(copy, type);
    }
    @Override public boolean equals(Object o) { return this == o || (o instanceof ListTag l && list.equals(l.list)); }
    @Override public int hashCode() { return list.hashCode(); }
    /**
     * Separates elements with a comma and a space, as ArrayList does; Minecraft's ListTag prints
     * SNBT, with bare commas between elements.
     */
    @Override public String toString() { return list.toString(); }
}
