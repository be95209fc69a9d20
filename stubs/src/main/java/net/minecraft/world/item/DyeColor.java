// Stand-in for Minecraft's DyeColor.
package net.minecraft.world.item;

import javax.annotation.Nullable;

public enum DyeColor {
    WHITE, ORANGE, MAGENTA, LIGHT_BLUE, YELLOW, LIME, PINK, GRAY, LIGHT_GRAY, CYAN, PURPLE, BLUE, BROWN, GREEN, RED, BLACK;

    public int getId() { return ordinal(); }
    public String getName() { return name().toLowerCase(java.util.Locale.ROOT); }
    public static DyeColor byId(int id) { return id >= 0 && id < values().length ? values()[id] : WHITE; }

    public static DyeColor byName(String name, @Nullable DyeColor fallback) {
        for (DyeColor c : values()) if (c.getName().equals(name)) return c;
        return fallback;
    }

    @Override public String toString() { return getName(); }
}
