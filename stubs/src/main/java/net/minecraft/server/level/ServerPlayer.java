// Stand-in for Minecraft's ServerPlayer (no connection: messages it receives are recorded).
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ServerChatEvent;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    public final MinecraftServer server;
    public final ServerPlayerGameMode gameMode;
    private final List<Component> receivedMessages = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        // Every new player starts at 0, 64, 0; the game uses the level's shared spawn position and
        // angle.
        super(level, new BlockPos(0, 64, 0), 0.0F, profile);
        this.server = server;
        this.gameMode = new ServerPlayerGameMode(this);
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    // --- messages ---
    @Override public void sendSystemMessage(Component message) { sendSystemMessage(message, false); }
    public void sendSystemMessage(Component message, boolean overlay) { receivedMessages.add(message); }
    @Override public void displayClientMessage(Component message, boolean overlay) { sendSystemMessage(message, overlay); }
    /** Stand-in: every message this player received (chat, system and action-bar), oldest first. */
    public List<Component> getReceivedMessages() { return receivedMessages; }

    // --- game mode, permissions ---
    public boolean setGameMode(GameType type) { return gameMode.changeGameModeForPlayer(type); }
    @Override public boolean isSpectator() { return gameMode.getGameModeForPlayer() == GameType.SPECTATOR; }
    @Override public boolean isCreative() { return gameMode.getGameModeForPlayer() == GameType.CREATIVE; }
    @Override public int getPermissionLevel() { return server.getProfilePermissions(getGameProfile()); }

    // --- the player's actions (what the client's packets make the server do) ---
    /** Breaks a block (BlockEvent.BreakEvent first). */
    public boolean breakBlock(BlockPos pos) { return gameMode.destroyBlock(pos); }

    /** Uses the item in the hand (Item.use). */
    public InteractionResult useItem(InteractionHand hand) { return gameMode.useItem(this, level(), getItemInHand(hand), hand); }

    /** Uses the item in the hand on a face of a block (Item.useOn). */
    public InteractionResult useItemOn(InteractionHand hand, BlockPos pos, Direction face) {
        Vec3 hit = Vec3.atCenterOf(pos).add(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5);
        return gameMode.useItemOn(this, level(), getItemInHand(hand), hand, new BlockHitResult(hit, face, pos, false));
    }

    /** Says a line in chat: ServerChatEvent (cancelable), then every player receives it. */
    public void chat(String text) {
        ServerChatEvent event = new ServerChatEvent(this, text, Component.literal(text));
        if (NeoForge.EVENT_BUS.post(event).isCanceled()) return;
        // Sent as a system message with a plain "<name> " prefix; the game broadcasts a chat
        // message formatted by its chat type.
        server.getPlayerList().broadcastSystemMessage(
                Component.literal("<" + getGameProfile().getName() + "> ").append(event.getMessage()), false);
    }

    /** Runs a command line (with or without the leading '/') with this player's permission level. */
    public int runCommand(String command) {
        return server.getCommands().performPrefixedCommand(createCommandSourceStack(), command);
    }
}
