/*
 * Tests the trainer button menu, challenge duels and the guide book through server players and the
 * one shared client. Extra players join the host's server with join, and bindClient makes the
 * client act as one of them, so that the invite screen read and clicked by TestGame belongs to
 * that player. A pet is deployed by holding a crystal built the way the custom-pet command builds
 * it and using it on a block; the pet is then found by its owner and its x block. Assertions read
 * the bound crystal's custom data, the pets' targets and health, chat messages and the
 * ChallengeActions duel state.
 */
package com.bramenex.bramenex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bramenex.bramenex.client.ChallengeInviteScreen;
import com.bramenex.bramenex.client.GuideBookScreen;
import com.bramenex.bramenex.item.CaptureCrystalItem;
import com.bramenex.bramenex.data.Nature;
import com.bramenex.bramenex.data.PetElement;
import com.bramenex.bramenex.data.PetStats;
import com.bramenex.bramenex.network.RespondChallengePayload;
import com.bramenex.bramenex.registry.ModItems;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class TrainerDuelTest {
    /**
     * The button labels are resolved through translation, so they match the text the screens draw.
     */
    private static final String DONE = Component.translatable("gui.done").getString();
    private static final String BACK = Component.translatable("gui.back").getString();

    @Test
    void trainerMenuRenamesAndAttunesTheCrystalAndItsPet() {
        ServerPlayer player = TestGame.start("Tamsin");
        Mob pet = deploy(player, 2);
        give(player, namedTag("Sparky"));
        give(player, new ItemStack(gem(PetElement.PYRO), 2));
        // The menu lists each crystal as its display name plus " Lv.1".
        String label = crystal(player).getString("display_name") + " Lv.1";

        hold(player, ModItems.TRAINER_BUTTON.get());
        player.useItem(InteractionHand.MAIN_HAND);
        assertTrue(TestGame.screen().contains("Pick a crystal"), TestGame.screen()::toString);
        TestGame.click(label);
        TestGame.click("Rename");
        TestGame.click("Sparky");
        assertTrue(TestGame.messages(player).contains("Crystal renamed to Sparky."));
        // Renaming uses up the name tag.
        assertEquals(0, count(player, Items.NAME_TAG));
        // The menu reopens after a delay, so the test runs 40 ticks before reading it.
        TestGame.tick(player, 40);
        assertTrue(TestGame.screen().contains("Sparky Lv.1"), "the menu reopens with the new name");
        // The new name is applied to both the deployed pet and the crystal.
        assertEquals("Sparky", pet.getCustomName().getString());
        assertEquals("Sparky", crystal(player).getString("display_name"));

        TestGame.click("Sparky Lv.1");
        TestGame.click("Attune");
        TestGame.click("Pyro Gem");
        assertTrue(TestGame.messages(player).contains("Crystal attuned to Pyro."));
        // Attuning uses one of the two Pyro gems and writes "Pyro" into the pet's persistent data.
        assertEquals(1, count(player, gem(PetElement.PYRO)));
        assertEquals("Pyro", pet.getPersistentData().getString(PetData.ENTITY_ATTUNEMENT));
        TestGame.tick(player, 1);
        TestGame.click("Sparky Lv.1");
        assertTrue(TestGame.screen().contains("Sparky - Pyro"), TestGame.screen()::toString);
        TestGame.click("Attune");
        TestGame.click("Pyro Gem");
        assertTrue(TestGame.messages(player).contains("This crystal is already attuned to Pyro."));
        // Attuning again to the element the crystal already has is refused, and the gem count
        // stays at 1.
        assertEquals(1, count(player, gem(PetElement.PYRO)), "an already attuned element uses no gem");
        TestGame.tick(player, 1);
        TestGame.click(DONE);
        assertNull(Minecraft.getInstance().screen);
    }

    @Test
    void trainerListsUpToEightCrystalsOffersDistinctNamedTagsAndKeepsTheTwoNewestAttunements() {
        ServerPlayer player = TestGame.start("Tobias");
        deploy(player, 2);
        String label = crystal(player).getString("display_name") + " Lv.1";
        give(player, namedTag("Rex"));
        give(player, namedTag("Rex"));
        give(player, new ItemStack(Items.NAME_TAG));
        for (PetElement element : List.of(PetElement.HYDRO, PetElement.PYRO, PetElement.ECO)) give(player, new ItemStack(gem(element)));
        // Holding the button moves the deployed cow's crystal into the inventory before the eight
        // pig crystals are added, so nine crystals exist.
        hold(player, ModItems.TRAINER_BUTTON.get());
        for (int i = 0; i < 8; i++) give(player, CaptureCrystalItem.createCustomCapturedCrystal(player,
                ResourceLocation.withDefaultNamespace("pig"), "male", 10.0F, 2.0F, 0.25F, Nature.BORING, List.of()));
        player.useItem(InteractionHand.MAIN_HAND);
        // Expects one widget for Done plus one for each of the first eight crystals; the ninth
        // crystal is not listed.
        assertEquals(1 + 8, buttons().size(), "Done and the first eight of nine crystals");
        TestGame.click(label);
        TestGame.click("Rename");
        // Two tags named Rex and one unnamed tag give a single "Rex" button next to Done and Back.
        assertEquals(List.of(DONE, BACK, "Rex"), buttons(), "one button per distinct name of a named tag");
        TestGame.click(BACK);
        TestGame.click("Attune");
        // Attunes Hydro, then Pyro, then Eco, reopening the crystal and its Attune page after each
        // one.
        for (String gem : List.of("Hydro Gem", "Pyro Gem", "Eco Gem")) {
            TestGame.click(gem);
            TestGame.tick(player, 1);
            TestGame.click(label);
            TestGame.click("Attune");
        }
        // Only the two newest attunements are kept, Hydro is dropped, and all three gems are used
        // up.
        assertEquals("Pyro,Eco", crystal(player).getString("attunement"));
        assertEquals(0, count(player, gem(PetElement.HYDRO)) + count(player, gem(PetElement.PYRO)) + count(player, gem(PetElement.ECO)));
    }

    @Test
    void acceptedDuelEndsWhenAPetFallsAndTheWinnerGainsTripleKillXp() {
        ServerPlayer ann = TestGame.start("Annika");
        ServerPlayer ben = join(ann, "Benedikt");
        // Ann's pet has 30 health and Ben's has 5, so Ann's pet is expected to win.
        Mob annPet = deploy(ann, 3, 30.0F);
        Mob benPet = deploy(ben, -3, 5.0F);
        // The client acts as Ben, so Ann's challenge shows up as an invite on the screen.
        bindClient(ben);
        hold(ann, ModItems.CHALLENGE_TICKET.get());
        ann.interactOn(ben, InteractionHand.MAIN_HAND);
        assertTrue(TestGame.messages(ann).contains("Challenge sent to Benedikt."));
        assertTrue(TestGame.screen().contains("Annika challenges you to a duel!"), TestGame.screen()::toString);
        // Esc (key 256) must not close the invite.
        Minecraft.getInstance().screen.keyPressed(256, 0, 0);
        assertInstanceOf(ChallengeInviteScreen.class, Minecraft.getInstance().screen, "Esc does not close the invite");
        TestGame.click("Accept");
        assertNull(Minecraft.getInstance().screen);
        for (ServerPlayer p : List.of(ann, ben)) assertTrue(TestGame.messages(p).contains("Duel started: Annika vs Benedikt!"));
        // Once the duel is accepted, each pet targets the other.
        assertSame(benPet, annPet.getTarget());
        assertSame(annPet, benPet.getTarget());

        CompoundTag annBefore = crystal(ann), benBefore = crystal(ben);
        float benMax = benPet.getMaxHealth();
        // Ticks until Ben's pet falls, for at most 1200 ticks.
        for (int i = 0; i < 1200 && benPet.isAlive(); i++) TestGame.tick(ann, 1);
        assertTrue(benPet.isRemoved() && annPet.isAlive(), "the stronger pet won");
        assertTrue(TestGame.messages(ann).contains("You won the duel against Benedikt!"));
        assertTrue(TestGame.messages(ben).contains("You lost the duel to Annika."));
        assertFalse(ChallengeActions.inAnyDuel(ann.getUUID()) || ChallengeActions.inAnyDuel(ben.getUUID()));
        // The winner gains three times max(12, round(maxHealth * 2.2)) of the loser's pet; for a
        // max health of 5, 11 rounds to 11, the minimum of 12 applies, and the gain is 36.
        assertEquals(totalXp(annBefore) + 3 * Math.max(12, Math.round(benMax * 2.2f)), totalXp(crystal(ann)));
        // The loser's crystal gains no XP.
        assertEquals(totalXp(benBefore), totalXp(crystal(ben)));
    }

    @Test
    void petsFightOtherTrainersPetsOnlyDuringADuel() {
        ServerPlayer cara = TestGame.start("Carmilla");
        ServerPlayer dan = join(cara, "Dantes");
        Mob caraPet = deploy(cara, 3);
        Mob danPet = deploy(dan, -3);
        Mob danFar = deploy(dan, -12);
        // Outside a duel, a target set on another trainer's pet is cleared at once.
        caraPet.setTarget(danPet);
        assertNull(caraPet.getTarget(), "no target on another trainer's pet outside a duel");
        float health = danPet.getHealth();
        danPet.hurt(caraPet.damageSources().mobAttack(caraPet), 2.0F);
        assertEquals(health, danPet.getHealth(), "no damage to another trainer's pet outside a duel");

        bindClient(dan);
        hold(cara, ModItems.CHALLENGE_TICKET.get());
        cara.interactOn(dan, InteractionHand.MAIN_HAND);
        TestGame.screen();
        TestGame.click("Accept");
        // On accepting, each pet targets the nearest opposing pet: Cara's pet picks danPet, and
        // the far pet at -12 still picks Cara's only pet.
        assertSame(danPet, caraPet.getTarget(), "set on the nearest opposing pet");
        assertSame(caraPet, danFar.getTarget());
        danPet.hurt(caraPet.damageSources().mobAttack(caraPet), 2.0F);
        // During a duel, damage between the two trainers' pets is applied.
        assertEquals(health - 2.0F, danPet.getHealth(), 0.001F);
        // A lethal hit ends the duel at once, without any ticks.
        danPet.hurt(caraPet.damageSources().mobAttack(caraPet), 1000.0F);
        assertFalse(ChallengeActions.inAnyDuel(cara.getUUID()), "the duel ends when a pet falls");
    }

    @Test
    void invitesAreRefusedDeclinedOrIgnoredByTheRules() {
        ServerPlayer eve = TestGame.start("Evander");
        ServerPlayer finn = join(eve, "Finnegan");
        ServerPlayer gus = join(eve, "Gustavo");
        for (ServerPlayer p : List.of(eve, finn, gus)) hold(p, ModItems.CHALLENGE_TICKET.get());
        bindClient(finn);
        eve.interactOn(finn, InteractionHand.MAIN_HAND);
        // A second challenger is refused while the target still has a pending challenge.
        gus.interactOn(finn, InteractionHand.MAIN_HAND);
        assertTrue(TestGame.messages(gus).contains("That trainer already has a pending challenge."));
        TestGame.screen();
        TestGame.click("Decline");
        assertTrue(TestGame.messages(eve).contains("Finnegan declined your challenge."));
        assertFalse(ChallengeActions.inAnyDuel(finn.getUUID()));

        eve.interactOn(finn, InteractionHand.MAIN_HAND);
        // The client, acting as Finnegan, accepts a challenge from Gustavo, who never challenged
        // him; the answer is ignored and no duel starts.
        PacketDistributor.sendToServer(new RespondChallengePayload(gus.getUUID(), true));
        assertFalse(ChallengeActions.inAnyDuel(finn.getUUID()), "an answer to another challenger does nothing");
        assertFalse(TestGame.messages(finn).stream().anyMatch(m -> m.startsWith("Duel started")));

        eve.interactOn(finn, InteractionHand.MAIN_HAND);
        TestGame.screen();
        TestGame.click("Accept");
        assertTrue(ChallengeActions.inDuelTogether(eve.getUUID(), finn.getUUID()));
        bindClient(eve);
        // Once Evander is in a duel, new challenges to him are refused and no invite screen opens
        // on his client.
        gus.interactOn(eve, InteractionHand.MAIN_HAND);
        assertTrue(TestGame.messages(gus).contains("That trainer is busy."));
        assertNull(Minecraft.getInstance().screen, "a busy trainer gets no invite");
    }

    @Test
    void guideBookTurnsPagesBetweenFirstAndLast() {
        ServerPlayer player = TestGame.start("Gwen");
        hold(player, ModItems.GUIDE_BOOK.get());
        player.useItem(InteractionHand.MAIN_HAND);
        assertInstanceOf(GuideBookScreen.class, Minecraft.getInstance().screen);
        assertTrue(TestGame.screen().containsAll(List.of("Capture Crystals", "1 / 8")), TestGame.screen()::toString);
        // On the first page, "<" stays on page 1.
        TestGame.click("<");
        assertTrue(TestGame.screen().contains("1 / 8"));
        // Eight clicks on ">" from page 1 still end on page 8, so paging stops at the last page.
        for (int i = 0; i < 8; i++) TestGame.click(">");
        assertTrue(TestGame.screen().containsAll(List.of("Challenges", "8 / 8")), TestGame.screen()::toString);
        TestGame.click("<");
        assertTrue(TestGame.screen().containsAll(List.of("Trainer Ranks", "7 / 8")), TestGame.screen()::toString);
        TestGame.click(DONE);
        assertNull(Minecraft.getInstance().screen);
    }

    /** A second player logs in to the host's server (the client stays with the host). */
    private static ServerPlayer join(ServerPlayer host, String name) {
        // Builds the offline-mode name-based UUID from "OfflinePlayer:" plus the name in UTF-8.
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(host.server, host.serverLevel(), new GameProfile(id, name));
        host.server.getPlayerList().placeNewPlayer(player);
        return player;
    }

    /** Looks through that player's client (one process is one client). */
    private static void bindClient(ServerPlayer player) {
        Minecraft minecraft = Minecraft.getInstance();
        // Closes any open screen first, so the next screen read shows only what this player
        // receives.
        minecraft.setScreen(null);
        minecraft.player = new LocalPlayer(minecraft, player);
    }

    private static Mob deploy(ServerPlayer player, int x) {
        // Defaults the pet's health to 10.
        return deploy(player, x, 10.0F);
    }

    /** Deploys on the ground at x a cow from a crystal made as the custom-pet command makes it (no traits, Boring). */
    private static Mob deploy(ServerPlayer player, int x, float health) {
        hold(player, CaptureCrystalItem.createCustomCapturedCrystal(player, ResourceLocation.withDefaultNamespace("cow"), "male",
                health, 2.0F, 0.25F, Nature.BORING, List.of()));
        // Uses the crystal on the top face of the block at (x, 63, 0), so the pet appears above
        // it.
        player.useItemOn(InteractionHand.MAIN_HAND, new BlockPos(x, 63, 0), Direction.UP);
        // Searches a box of 32 blocks around the player for a mob this player owns whose floored x
        // equals x; get(0) throws if none is found.
        return player.serverLevel().getEntitiesOfClass(Mob.class, player.getBoundingBox().inflate(32),
                e -> PetData.hasOwner(e, player.getUUID()) && (int) Math.floor(e.getX()) == x).get(0);
    }

    private static List<String> buttons() {
        // Unlike TestGame.click, this includes hidden widgets and assumes every renderable is an
        // AbstractWidget.
        return Minecraft.getInstance().screen.renderables.stream().map(r -> ((AbstractWidget) r).getMessage().getString()).toList();
    }

    private static CompoundTag crystal(ServerPlayer player) {
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            CompoundTag data = player.getInventory().getItem(i).getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
            // Returns the data of the first slot holding a bound crystal, one that has a
            // crystal_id.
            if (data.hasUUID("crystal_id")) return data;
        }
        throw new AssertionError("no bound crystal");
    }

    private static int totalXp(CompoundTag data) {
        int total = data.getInt("xp");
        // Adds the XP needed for each level below the current one to the stored xp; at level 3 the
        // total is xp + xpToNextLevel(1) + xpToNextLevel(2), and a missing level counts as 1,
        // which leaves xp alone.
        for (int level = 1; level < Math.max(1, data.getInt("level")); level++) {
            total += PetStats.xpToNextLevel(level, ResourceLocation.tryParse(data.getString("entity_type")));
        }
        return total;
    }

    private static net.minecraft.world.item.Item gem(PetElement element) {
        return ModItems.ELEMENT_GEMS.get(element).get();
    }

    private static ItemStack namedTag(String name) {
        ItemStack tag = new ItemStack(Items.NAME_TAG);
        tag.set(DataComponents.CUSTOM_NAME, Component.literal(name));
        return tag;
    }

    private static void give(ServerPlayer player, ItemStack stack) {
        player.getInventory().add(stack);
    }

    /** Puts what the hand held away and takes the item in hand. */
    private static void hold(ServerPlayer player, net.minecraft.world.item.Item item) {
        hold(player, new ItemStack(item));
    }

    private static void hold(ServerPlayer player, ItemStack stack) {
        // Saves the stack the hand held and adds it back to the inventory after the swap, so
        // holding something new does not lose a crystal.
        ItemStack old = player.getMainHandItem();
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        give(player, old);
    }

    private static int count(ServerPlayer player, net.minecraft.world.item.Item item) {
        int n = 0;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.is(item)) n += stack.getCount();
        }
        return n;
    }
}
