// Stand-in for Minecraft's client main: the stand-in game's start, one process playing client and integrated server.
package net.minecraft.client.main;

import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModLoader;

public final class Main {
    private static final int TICKS_PER_LINE = 20;

    private Main() {}

    /** Loads the mod, logs one player in (first argument, or "Player"), then reads the chat box from standard input. */
    public static void main(String[] args) throws IOException {
        // The first argument is taken as the player name, where the game's own main reads named
        // options such as --username.
        ServerPlayer player = start("world", args.length > 0 ? args[0] : "Player");
        Output out = new Output(player);
        out.print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            System.out.println("> " + line);
            if (line.startsWith("/")) player.runCommand(line);
            else player.chat(line);
            for (int i = 0; i < TICKS_PER_LINE; i++) tick(player.server);
            out.print();
        }
        player.server.stopServer();
    }

    /**
     * Loads the mod (once per JVM), starts the integrated server on the named world and logs in one player, an
     * operator as a single-player owner is, whom the client follows.
     */
    public static ServerPlayer start(String world, String name) {
        ModLoader.load();
        MinecraftServer server = new MinecraftServer(world);
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(server, server.overworld(), new GameProfile(id, name));
        server.getPlayerList().op(player.getGameProfile());
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.setScreen(null);
        minecraft.player = new LocalPlayer(minecraft, player);
        server.getPlayerList().placeNewPlayer(player);
        return player;
    }

    /** One game tick: the integrated server, then the client. */
    public static void tick(MinecraftServer server) {
        server.tickServer(() -> true);
        Minecraft.getInstance().tick();
    }

    /** Prints the messages the player received and the text of each screen that opens, once each. */
    private static final class Output {
        private final ServerPlayer player;
        private int messages;
        private Screen screen;

        Output(ServerPlayer player) { this.player = player; }

        void print() {
            var received = player.getReceivedMessages();
            for (; messages < received.size(); messages++) System.out.println(received.get(messages).getString());
            Screen current = Minecraft.getInstance().screen;
            if (current != null && current != screen) {
                System.out.println("[" + current.getTitle().getString() + "]");
                for (String text : Minecraft.getInstance().renderFrame(0f)) System.out.println("  " + text);
            }
            screen = current;
        }
    }
}
