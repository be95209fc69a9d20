package com.bramenex.bramenex;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.main.Main;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Boots the mod in the stand-in game the way the start does, and drives it as a player would.
 */
final class TestGame {
    /**
     * Each start gets its own world name, so tests share no saved data.
     */
    private static final AtomicInteger WORLDS = new AtomicInteger();

    private TestGame() {
    }

    /** A fresh world with one logged-in operator player that the client follows. */
    static ServerPlayer start(String name) {
        return Main.start("test-world-" + WORLDS.incrementAndGet(), name);
    }

    static void tick(ServerPlayer player, int ticks) {
        // The server advances only when the test ticks it.
        for (int i = 0; i < ticks; i++) Main.tick(player.server);
    }

    /** The plain text of every message the player has received. */
    static List<String> messages(ServerPlayer player) {
        return player.getReceivedMessages().stream().map(Component::getString).toList();
    }

    /** The text the open screen draws in one frame (empty when no screen is open). */
    static List<String> screen() {
        Minecraft minecraft = Minecraft.getInstance();
        return minecraft.screen == null ? List.of() : minecraft.renderFrame(0f);
    }

    /** Clicks the middle of the open screen's first widget whose label is the given text. */
    static void click(String label) {
        Minecraft minecraft = Minecraft.getInstance();
        // Iterates over a copy because a click can rebuild the screen's renderables.
        for (Renderable renderable : List.copyOf(minecraft.screen.renderables)) {
            if (renderable instanceof AbstractWidget widget && widget.visible && widget.getMessage().getString().equals(label)) {
                minecraft.screen.mouseClicked(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0, 0);
                return;
            }
        }
        // The failure lists the drawn text to show what was on screen.
        throw new AssertionError("No button '" + label + "' on " + screen());
    }
}
