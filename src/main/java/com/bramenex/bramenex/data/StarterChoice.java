package com.bramenex.bramenex.data;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

/**
 * A selectable starter pet, with helpers to write it to and read it from a buffer.
 */
public record StarterChoice(PetElement element, ResourceLocation entityType, String displayName) {

    /**
     * The field order here must match read. The element is written by constant name, and read
     * turns it back with valueOf, which throws on a name it does not know.
     */
    public static void write(FriendlyByteBuf buf, StarterChoice choice) {
        buf.writeUtf(choice.element.name());
        buf.writeResourceLocation(choice.entityType);
        buf.writeUtf(choice.displayName);
    }

    public static StarterChoice read(FriendlyByteBuf buf) {
        PetElement element = PetElement.valueOf(buf.readUtf());
        ResourceLocation entity = buf.readResourceLocation();
        String name = buf.readUtf();
        return new StarterChoice(element, entity, name);
    }
}
