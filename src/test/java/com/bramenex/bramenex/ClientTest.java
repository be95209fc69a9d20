/*
 * Exercises the client side of the mod: how its entities are drawn, the health bar over pets,
 * forwarding of riding input to the server, and the creative tab's contents. Each test starts a
 * game through TestGame, places entities beside the player with spawn, and turns some into pets
 * with makePet. It then reads back the names of the render types that draw collected. Render types
 * are compared through their string form, so the assertions look for texture paths inside those
 * names, and the first name recorded is taken as the entity's main texture.
 */
package com.bramenex.bramenex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bramenex.bramenex.registry.ModCreativeTabs;
import com.bramenex.bramenex.registry.ModEntities;
import com.bramenex.bramenex.registry.ModItems;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.CreativeModeTab;

import org.junit.jupiter.api.Test;

class ClientTest {
    /** Draws the entity through the client's renderers, noting each render type (and so texture) asked for. */
    private static List<String> draw(Entity entity) {
        // Names are kept in the order the renderer asks for them, so index 0 is the first layer
        // drawn; a get(0) on an empty list throws IndexOutOfBoundsException.
        List<String> renderTypes = new ArrayList<>();
        // One buffer source is handed back for every render type, so drawing runs to the end while
        // only the requested type names matter to the tests.
        MultiBufferSource.BufferSource sink = new MultiBufferSource.BufferSource();
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.getEntityRenderDispatcher().prepare(minecraft.player);
        // Draws at zero offset, zero yaw and zero partial tick; the lambda acts as the buffer
        // source, recording each requested type's toString before returning the shared sink.
        minecraft.getEntityRenderDispatcher().render(entity, 0, 0, 0, 0F, 0F, new PoseStack(),
                type -> { renderTypes.add(type.toString()); return sink; }, 0xF000F0);
        return renderTypes;
    }

    /**
     * Creates the entity in the player's level dx blocks along X from the player, at the player's
     * height and Z with zero rotation, then adds it to the world.
     */
    private static <T extends Entity> T spawn(ServerPlayer player, EntityType<T> type, double dx) {
        T entity = type.create(player.level());
        entity.moveTo(player.getX() + dx, player.getY(), player.getZ(), 0F, 0F);
        player.level().addFreshEntity(entity);
        return entity;
    }

    private static void makePet(Entity entity, ServerPlayer owner) {
        // An owner UUID under PetData.ENTITY_OWNER is all these tests set to make a pet; the tamed
        // texture and health bar checks switch on it.
        entity.getPersistentData().putUUID(PetData.ENTITY_OWNER, owner.getUUID());
    }

    @Test
    void everyModEntityIsDrawnByItsRendererAndTextureRules() {
        ServerPlayer player = TestGame.start("Painter");
        for (ResourceLocation id : BuiltInRegistries.ENTITY_TYPE.keySet()) {
            if (!id.getNamespace().equals(BrameNex.MOD_ID)) continue;
            Entity entity = spawn(player, BuiltInRegistries.ENTITY_TYPE.get(id), 3);
            var renderer = Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(entity);
            assertEquals("com.bramenex.bramenex.client", renderer.getClass().getPackageName(), id::toString);
            List<String> drawn = draw(entity);
            // The first render type asked for must name the texture the renderer reports for that
            // entity, tying the texture rules to what is actually drawn.
            assertTrue(drawn.get(0).contains(renderer.getTextureLocation(entity).toString()), () -> id + " " + drawn);
        }

        Mob opossum = spawn(player, ModEntities.OPOSSUM.get(), 2);
        assertTrue(draw(opossum).get(0).contains("ntk_opossum_wild"));
        makePet(opossum, player);
        assertTrue(draw(opossum).get(0).contains("ntk_opossum_tamed"));
        var squirrel = spawn(player, ModEntities.SQUIRREL.get(), 2);
        squirrel.setAnimalVariant(2);
        assertTrue(draw(squirrel).get(0).contains("ntk_squirrel_red"));

        Mob clurve = spawn(player, ModEntities.CLURVE.get(), 2);
        // A clurve without a target is drawn calm; giving it the player as target switches it to
        // the angry texture.
        assertTrue(draw(clurve).get(0).contains("clurve_calm"));
        clurve.setTarget(player);
        assertTrue(draw(clurve).get(0).contains("clurve_angry"));

        // the deepslate golem has a tamed glow only: the emissive layer is skipped while it is wild
        Mob golem = spawn(player, ModEntities.DEEPSLATE_GOLEM.get(), 2);
        assertTrue(draw(golem).stream().noneMatch(type -> type.startsWith("RenderType[eyes")));
        makePet(golem, player);
        assertTrue(draw(golem).stream().anyMatch(type -> type.contains("eyes:bramenex:textures/entity/deepslate_golem/ntk_deepslate_golem_tamed_emissive")));
    }

    @Test
    void healthBarIsDrawnOverNearbyPetsOnly() {
        ServerPlayer player = TestGame.start("Medic");
        Mob pig = spawn(player, EntityType.PIG, 3);
        assertTrue(draw(pig).stream().noneMatch(type -> type.contains("health_bar")));
        makePet(pig, player);
        // At half of its maximum health the pet is expected to show the bar/25.png image next to
        // the heart icon.
        pig.setHealth(pig.getMaxHealth() / 2);
        List<String> drawn = draw(pig);
        assertTrue(drawn.contains("RenderType[entity_translucent:bramenex:textures/gui/health_bar/heart.png]"), drawn::toString);
        assertTrue(drawn.contains("RenderType[entity_translucent:bramenex:textures/gui/health_bar/bar/25.png]"), drawn::toString);

        // A pet 60 blocks away gets no bar, so the bar depends on distance as well as ownership.
        Mob far = spawn(player, EntityType.PIG, 60);
        makePet(far, player);
        assertTrue(draw(far).stream().noneMatch(type -> type.contains("health_bar")));
    }

    @Test
    void ridingInputReachesTheServer() {
        ServerPlayer player = TestGame.start("Rider");
        Mob horse = spawn(player, EntityType.PIG, 1);
        assertTrue(player.startRiding(horse, true));
        Minecraft.getInstance().player.input.forwardImpulse = 0.7F;
        Main.tick(player.server);
        assertEquals(0.7F, player.getPersistentData().getFloat("BrameNexToBattleForward"));
        Minecraft.getInstance().player.input.jumping = true;
        Main.tick(player.server);
        assertTrue(player.getPersistentData().getBoolean("BrameNexToBattleJump"));

        player.stopRiding();
        Minecraft.getInstance().player.input.forwardImpulse = 0F;
        TestGame.tick(player, 5);
        // After dismounting, a zero forward input over five ticks leaves the stored 0.7 untouched,
        // so the value is only written while riding.
        assertEquals(0.7F, player.getPersistentData().getFloat("BrameNexToBattleForward"));
    }

    @Test
    void creativeTabListsEveryModItem() {
        CreativeModeTab tab = ModCreativeTabs.CAPTURE_CRYSTALS.get();
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false, null));
        Set<ResourceLocation> listed = tab.getDisplayItems().stream()
                .map(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem())).collect(Collectors.toSet());
        Set<ResourceLocation> modItems = BuiltInRegistries.ITEM.keySet().stream()
                .filter(id -> id.getNamespace().equals(BrameNex.MOD_ID)).collect(Collectors.toSet());
        // Comparing sets requires the tab to list every mod item and nothing from another
        // namespace; duplicate stacks of one item collapse and still pass.
        assertEquals(modItems, listed);
        assertEquals("BrameNex", tab.getDisplayName().getString());
        assertTrue(tab.getIconItem().is(ModItems.EMPTY_CAPTURE_CRYSTAL.get()));
    }
}
