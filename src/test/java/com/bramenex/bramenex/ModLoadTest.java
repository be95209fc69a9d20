/*
 * Starts a test game with one player and checks, in one test, that the mod's entity types, items,
 * blocks, network payloads and two commands are registered. It then checks that the first login
 * opens a starter screen offering each of three elements exactly once.
 */
package com.bramenex.bramenex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bramenex.bramenex.client.StarterScreen;
import com.bramenex.bramenex.data.PetElement;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;

class ModLoadTest {
    @Test
    void modLoadsAndFirstLoginOpensTheStarterScreen() {
        ServerPlayer player = TestGame.start("Alex");

        // Only ids in the mod's own namespace are counted, so vanilla entries never change these
        // totals.
        long entityTypes = BuiltInRegistries.ENTITY_TYPE.keySet().stream().filter(id -> id.getNamespace().equals(BrameNex.MOD_ID)).count();
        long items = BuiltInRegistries.ITEM.keySet().stream().filter(id -> id.getNamespace().equals(BrameNex.MOD_ID)).count();
        long blocks = BuiltInRegistries.BLOCK.keySet().stream().filter(id -> id.getNamespace().equals(BrameNex.MOD_ID)).count();
        assertEquals(40, entityTypes);
        assertEquals(6 + 39 + 9 + 9, items);
        assertEquals(9, blocks);
        // Payloads of both directions are summed, so only the total of 12 is fixed, not how it
        // splits between them.
        assertEquals(12, NetworkRegistry.TO_CLIENT.size() + NetworkRegistry.TO_SERVER.size());
        var commands = player.server.getCommands().getDispatcher().getRoot();
        assertTrue(commands.getChild("bramenex") != null && commands.getChild("difficultyscale") != null);

        assertInstanceOf(StarterScreen.class, Minecraft.getInstance().screen);
        List<String> shown = TestGame.screen();
        for (PetElement element : List.of(PetElement.HYDRO, PetElement.PYRO, PetElement.ECO)) {
            // Each element's display name must appear exactly once among the screen's texts; on
            // failure the whole list is printed.
            assertEquals(1, shown.stream().filter(element.displayName()::equals).count(), shown::toString);
        }
    }
}
