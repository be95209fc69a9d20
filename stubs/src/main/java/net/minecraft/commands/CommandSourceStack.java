// Stand-in for Minecraft's CommandSourceStack: who runs a command (a CommandSource, usually an entity or player),
// where, on which server and level, with which permission level.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import javax.annotation.Nullable;
import java.util.function.Supplier;

public class CommandSourceStack {
    private final CommandSource source;
    private final Vec3 worldPosition;
    private final ServerLevel level;
    private final int permissionLevel;
    private final String textName;
    private final Component displayName;
    private final MinecraftServer server;
    @Nullable private final Entity entity;

    public CommandSourceStack(CommandSource source, Vec3 worldPosition, ServerLevel level, int permissionLevel,
                              String textName, Component displayName, MinecraftServer server, @Nullable Entity entity) {
        this.source = source;
        this.worldPosition = worldPosition;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.displayName = displayName;
        this.server = server;
        this.entity = entity;
    }

    /**
     * The game returns this same stack when the level is unchanged; here a new stack is always
     * built.
     */
    public CommandSourceStack withPermission(int permissionLevel) {
        return new CommandSourceStack(source, worldPosition, level, permissionLevel, textName, displayName, server, entity);
    }

    public boolean hasPermission(int level) { return permissionLevel >= level; }
    public MinecraftServer getServer() { return server; }
    public ServerLevel getLevel() { return level; }
    public Vec3 getPosition() { return worldPosition; }
    public String getTextName() { return textName; }
    public Component getDisplayName() { return displayName; }
    @Nullable public Entity getEntity() { return entity; }
    @Nullable public ServerPlayer getPlayer() { return entity instanceof ServerPlayer p ? p : null; }
    public boolean isPlayer() { return entity instanceof ServerPlayer; }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) return p;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    /**
     * allowLogging is ignored: when it is true the game also broadcasts the message to operators,
     * which this stub never does.
     */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        if (source.acceptsSuccess()) source.sendSystemMessage(message.get());
    }

    public void sendFailure(Component message) {
        if (source.acceptsFailure()) source.sendSystemMessage(Component.empty().append(message).withStyle(ChatFormatting.RED));
    }

    public void sendSystemMessage(Component message) { source.sendSystemMessage(message); }
}
