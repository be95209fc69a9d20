// Stand-in for Minecraft's PlayerList.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import java.util.*;
import javax.annotation.Nullable;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.attachment.AttachmentInternals;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, ServerPlayer> playersByUUID = new HashMap<>();
    private final Set<UUID> ops = new HashSet<>();
    /** The worlds' playerdata files: each player's saved tag by "world/uuid"; outlives servers in this JVM. */
    private static final Map<String, net.minecraft.nbt.CompoundTag> PLAYER_DATA = new HashMap<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    /** A player logs in (no connection): its saved data is loaded, it joins its level, then PlayerEvent.PlayerLoggedInEvent. */
    public void placeNewPlayer(ServerPlayer player) {
        net.minecraft.nbt.CompoundTag saved;
        // Saved data comes from a static in-memory map rather than files on disk, so it lasts only
        // as long as the JVM.
        synchronized (PLAYER_DATA) { saved = PLAYER_DATA.get(server.getWorldName() + "/" + player.getUUID()); }
        if (saved != null) player.load(saved.copy());
        players.add(player);
        playersByUUID.put(player.getUUID(), player);
        player.serverLevel().addNewPlayer(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** A player leaves: its data (with attachments) is saved, then it leaves its level. */
    public void remove(ServerPlayer player) {
        // Unlike the game, this posts no PlayerLoggedOutEvent.
        net.minecraft.nbt.CompoundTag tag = player.saveWithoutId(new net.minecraft.nbt.CompoundTag());
        synchronized (PLAYER_DATA) { PLAYER_DATA.put(server.getWorldName() + "/" + player.getUUID(), tag); }
        player.serverLevel().removePlayerImmediately(player, Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        players.remove(player);
        playersByUUID.remove(player.getUUID());
    }

    /** A new player object replaces a dead (or returning) one; attachments copy through their codecs (copyOnDeath). */
    public ServerPlayer respawn(ServerPlayer old, boolean keepAllPlayerData, Entity.RemovalReason reason) {
        players.remove(old);
        old.serverLevel().removePlayerImmediately(old, reason);
        // Unlike the game, the player always reappears in the overworld above block column 0,0
        // rather than at its respawn point, and no PlayerRespawnEvent is posted.
        ServerLevel level = server.overworld();
        ServerPlayer player = new ServerPlayer(server, level, old.getGameProfile());
        player.setId(old.getId());
        player.setGameMode(old.gameMode.getGameModeForPlayer());
        AttachmentInternals.copyEntityAttachments(old, player, !keepAllPlayerData);
        player.moveTo(0.5, level.getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING, 0, 0), 0.5, 0.0F, 0.0F);
        level.addNewPlayer(player);
        players.add(player);
        playersByUUID.put(player.getUUID(), player);
        return player;
    }

    public List<ServerPlayer> getPlayers() { return players; }
    public int getPlayerCount() { return players.size(); }
    @Nullable public ServerPlayer getPlayer(UUID uuid) { return playersByUUID.get(uuid); }
    @Nullable public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) if (p.getGameProfile().getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    public void broadcastSystemMessage(Component message, boolean overlay) {
        for (ServerPlayer p : new ArrayList<>(players)) p.sendSystemMessage(message, overlay);
    }

    public void op(GameProfile profile) { ops.add(profile.getId()); }
    public void deop(GameProfile profile) { ops.remove(profile.getId()); }
    public boolean isOp(GameProfile profile) { return ops.contains(profile.getId()); }
}
