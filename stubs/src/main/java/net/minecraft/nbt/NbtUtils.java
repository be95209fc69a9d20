// Stand-in for Minecraft's NbtUtils.
package net.minecraft.nbt;

import java.util.UUID;

public final class NbtUtils {
    private NbtUtils() {}

    public static IntArrayTag createUUID(UUID uuid) {
        long most = uuid.getMostSignificantBits(), least = uuid.getLeastSignificantBits();
        return new IntArrayTag(new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    public static UUID loadUUID(Tag tag) {
        // A wrong type and a wrong length share this one message; Minecraft reports a wrong type
        // separately.
        if (!(tag instanceof IntArrayTag a) || a.size() != 4) throw new IllegalArgumentException("Expected UUID-Array to be of length 4");
        int[] v = a.getAsArray();
        return new UUID((long) v[0] << 32 | (v[1] & 0xFFFFFFFFL), (long) v[2] << 32 | (v[3] & 0xFFFFFFFFL));
    }
}
