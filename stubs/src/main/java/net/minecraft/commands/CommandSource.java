// Stand-in for Minecraft's CommandSource.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {
    /**
     * The game's NULL returns false from all three checks below; this one keeps the true defaults.
     */
    CommandSource NULL = message -> {};

    void sendSystemMessage(Component message);

    default boolean acceptsSuccess() { return true; }
    default boolean acceptsFailure() { return true; }
    default boolean shouldInformAdmins() { return true; }
}
