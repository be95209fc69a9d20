/*
 * Holds one item's id, display name and description and turns it to or from a network buffer; read
 * takes the three fields in the same order that write puts them.
 */
package com.bramenex.bramenex.data;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

public record ItemDexEntry(ResourceLocation itemId, String displayName, String description) {

    public static void write(FriendlyByteBuf buf, ItemDexEntry entry) {
        buf.writeResourceLocation(entry.itemId);
        buf.writeUtf(entry.displayName);
        buf.writeUtf(entry.description);
    }

    public static ItemDexEntry read(FriendlyByteBuf buf) {
        return new ItemDexEntry(buf.readResourceLocation(), buf.readUtf(), buf.readUtf());
    }
}
