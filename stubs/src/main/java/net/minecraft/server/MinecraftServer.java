// Stand-in for Minecraft's MinecraftServer (the integrated server; no network, ticked by its caller).
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import javax.annotation.Nullable;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Constructing a server starts it on the named world: the overworld, nether and end levels are created, saved data
 * of an earlier server on the same world name is found again, and RegisterCommandsEvent is posted.
 */
public class MinecraftServer {
    private final String worldName;
    private final RegistryAccess.Frozen registryAccess = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final Commands commands;
    private int tickCount;
    private boolean running = true;

    public MinecraftServer(String worldName) {
        this.worldName = worldName;
        for (ResourceKey<Level> key : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) levels.put(key, new ServerLevel(this, key));
        this.playerList = new PlayerList(this);
        this.commands = new Commands();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
    }

    /** Stand-in: the world's name (where its saved data is kept). */
    public String getWorldName() { return worldName; }
    /** Stand-in: the world seed, fixed by the world's name. */
    public long getWorldSeed() { return worldName.hashCode() * 0x9E3779B97F4A7C15L; }

    public RegistryAccess.Frozen registryAccess() { return registryAccess; }
    public PlayerList getPlayerList() { return playerList; }
    public Commands getCommands() { return commands; }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    @Nullable public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public Iterable<ServerLevel> getAllLevels() { return new ArrayList<>(levels.values()); }
    public int getTickCount() { return tickCount; }
    public boolean isRunning() { return running; }
    public boolean isDedicatedServer() { return false; }

    /** Operators (PlayerList.op) have level 4, others 0. */
    public int getProfilePermissions(GameProfile profile) { return playerList.isOp(profile) ? 4 : 0; }

    /** One server tick: ServerTickEvent.Pre, every level's tick (time, entities, players, spawner), ServerTickEvent.Post. */
    public void tickServer(BooleanSupplier hasTimeLeft) {
        if (!running) return;
        tickCount++;
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(hasTimeLeft, this));
        for (ServerLevel level : getAllLevels()) level.tick(hasTimeLeft);
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(hasTimeLeft, this));
    }

    /** Saves every level's dirty saved data. */
    public boolean saveEverything(boolean suppressLogs, boolean flush, boolean forced) {
        // The three flags are ignored and the result is always true; players' data is saved only
        // as they leave.
        for (ServerLevel level : getAllLevels()) level.save();
        return true;
    }

    /** Stops: players leave, dirty saved data is saved. */
    public void stopServer() {
        if (!running) return;
        for (ServerPlayer player : new ArrayList<>(playerList.getPlayers())) playerList.remove(player);
        saveEverything(true, true, true);
        running = false;
    }
}
