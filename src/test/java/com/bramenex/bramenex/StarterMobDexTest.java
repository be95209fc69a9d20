/*
 * Drives the mod end to end. Each test boots a fresh world with one logged-in player through
 * TestGame, acts as that player by sending payloads, using items and clicking widgets on the
 * client screen, and runs server ticks so the server applies those actions. It then checks the
 * result in three places: the player's inventory, the PLAYER_MOBDEX attachment, and the chat
 * messages and screen text the player sees. The private helpers at the bottom build crystals from
 * raw custom data, spawn mobs with AI off, relog a player, and find or click visible widgets by
 * their label.
 */
package com.bramenex.bramenex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bramenex.bramenex.client.MobDexScreen;
import com.bramenex.bramenex.client.StarterScreen;
import com.bramenex.bramenex.data.MobDexData;
import com.bramenex.bramenex.data.MobDexEntry;
import com.bramenex.bramenex.data.Nature;
import com.bramenex.bramenex.data.PetElement;
import com.bramenex.bramenex.data.PlayerMobDexData;
import com.bramenex.bramenex.data.StarterChoice;
import com.bramenex.bramenex.data.StarterChoicesSavedData;
import com.bramenex.bramenex.data.TrainerRank;
import com.bramenex.bramenex.data.Traits;
import com.bramenex.bramenex.network.SubmitStarterPayload;
import com.bramenex.bramenex.registry.ModAttachments;
import com.bramenex.bramenex.registry.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class StarterMobDexTest {
    /**
     * Species id used in both the sight-discovery and the persistence assertions.
     */
    private static final ResourceLocation COW = ResourceLocation.parse("minecraft:cow");

    @Test
    void firstLoginChoosesAStarterAndGetsTheKit() {
        ServerPlayer player = TestGame.start("Sam");
        Minecraft minecraft = Minecraft.getInstance();
        // Key 256 is the key that the assertion message calls Esc; the starter screen must still
        // be open after it.
        minecraft.screen.keyPressed(256, 0, 0);
        assertInstanceOf(StarterScreen.class, minecraft.screen, "Esc does not close the starter screen");
        // Reads the offered species from the server's saved data instead of hardcoding them, so
        // the test follows whatever the world rolled.
        List<StarterChoice> choices = StarterChoicesSavedData.get(player.server).choices();
        assertEquals(List.of(PetElement.HYDRO, PetElement.PYRO, PetElement.ECO), choices.stream().map(StarterChoice::element).toList());
        assertTrue(TestGame.screen().containsAll(choices.stream().map(StarterChoice::displayName).toList()));

        // Clicks the second "Choose" button and treats choices.get(1) as the pick, so this relies
        // on the buttons appearing in the same order as the saved choices.
        clickNth("Choose", 1);
        // One tick lets the server handle the submitted choice before anything is checked.
        TestGame.tick(player, 1);
        StarterChoice pick = choices.get(1);
        assertNull(minecraft.screen);
        CompoundTag crystal = tagOf(find(player, ModItems.FULL_CAPTURE_CRYSTAL.get()));
        assertEquals(pick.entityType().toString(), crystal.getString("entity_type"));
        assertEquals(1, crystal.getInt("level"));
        assertTrue(crystal.getBoolean("starter") && crystal.hasUUID("crystal_id"));
        assertTrue(Nature.byDisplayName(crystal.getString("nature")) != null && !crystal.getString("gender").isBlank());
        // A level-1 starter starts at full health: both health and max_health equal the species'
        // base HP from MobDexData.
        float baseHp = MobDexData.get(pick.entityType()).baseHp();
        assertEquals(baseHp, crystal.getFloat("health"));
        assertEquals(baseHp, crystal.getFloat("max_health"));
        int empties = find(player, ModItems.EMPTY_CAPTURE_CRYSTAL.get()).getCount();
        // The kit gives a variable number of empty crystals, so only the range 1 to 3 is checked.
        assertTrue(empties >= 1 && empties <= 3);
        for (Item kit : List.of(ModItems.MOBDEX.get(), ModItems.CHALLENGE_TICKET.get(), ModItems.GUIDE_BOOK.get())) {
            assertEquals(1, find(player, kit).getCount());
        }
        PlayerMobDexData dex = player.getData(ModAttachments.PLAYER_MOBDEX);
        assertTrue(dex.starterSelected() && dex.starterKitGiven());
        assertTrue(dex.hasDiscovered(pick.entityType()) && dex.hasCaptured(pick.entityType()));
        // Choosing a starter records exactly one nature, the one on the crystal.
        assertEquals(List.of(crystal.getString("nature")), List.copyOf(dex.discoveredNatures()));
        // Only the counts are compared, so this passes even if the trait order differs.
        assertEquals(Traits.parseTraitList(crystal.getString("traits")).size(), dex.discoveredTraits().size());
        assertTrue(TestGame.messages(player).contains("You chose " + pick.displayName() + " as your starter!"));
    }

    @Test
    void starterPayloadMustNameASavedChoiceAndCountsOnce() {
        ServerPlayer player = TestGame.start("Mia");
        List<StarterChoice> choices = StarterChoicesSavedData.get(player.server).choices();
        // Takes the first MobDex species that is not offered; orElseThrow fails the test if every
        // entry is a choice.
        ResourceLocation other = MobDexData.ENTRIES.stream().map(MobDexEntry::entityType)
                .filter(id -> choices.stream().noneMatch(c -> c.entityType().equals(id))).findFirst().orElseThrow();
        // A species that is not among the saved choices must be ignored: no crystal, no MobDex and
        // no starterSelected flag.
        PacketDistributor.sendToServer(new SubmitStarterPayload(other));
        TestGame.tick(player, 1);
        assertEquals(0, count(player, ModItems.FULL_CAPTURE_CRYSTAL.get()) + count(player, ModItems.MOBDEX.get()));
        assertFalse(player.getData(ModAttachments.PLAYER_MOBDEX).starterSelected());

        // Two valid payloads are sent before a single tick; only the first may count, so the
        // player ends with one crystal of choices.get(0) and one MobDex.
        PacketDistributor.sendToServer(new SubmitStarterPayload(choices.get(0).entityType()));
        PacketDistributor.sendToServer(new SubmitStarterPayload(choices.get(2).entityType()));
        TestGame.tick(player, 1);
        assertEquals(1, count(player, ModItems.FULL_CAPTURE_CRYSTAL.get()));
        assertEquals(1, count(player, ModItems.MOBDEX.get()));
        assertEquals(choices.get(0).entityType().toString(), tagOf(find(player, ModItems.FULL_CAPTURE_CRYSTAL.get())).getString("entity_type"));
    }

    @Test
    void laterLoginGivesTheMissingKitOnce() {
        ServerPlayer player = TestGame.start("Lee");
        // Replaces the attachment with empty lists and the two flags given here, so the kit items
        // can only come from the login path.
        player.setData(ModAttachments.PLAYER_MOBDEX, new PlayerMobDexData(List.of(), List.of(), List.of(), List.of(), false, true));
        relog(player);
        // The second relog must not grant the kit again; the counts and the single message below
        // check this.
        relog(player);
        assertEquals(1, count(player, ModItems.MOBDEX.get()));
        assertEquals(1, count(player, ModItems.GUIDE_BOOK.get()));
        assertEquals(1, count(player, ModItems.CHALLENGE_TICKET.get()));
        assertTrue(count(player, ModItems.EMPTY_CAPTURE_CRYSTAL.get()) >= 1);
        assertEquals(1, TestGame.messages(player).stream().filter("You received your trainer's starter kit!"::equals).count());
        assertTrue(player.getData(ModAttachments.PLAYER_MOBDEX).starterKitGiven());
    }

    @Test
    void mobDexShowsViewsAndStoresSettings() {
        ServerPlayer player = TestGame.start("Ivy");
        // Turns off natural spawning so that only the starter adds to the discovered mobs.
        player.serverLevel().setSpawnSettings(false, false);
        clickNth("Choose", 0);
        TestGame.tick(player, 100);
        CompoundTag crystal = tagOf(find(player, ModItems.FULL_CAPTURE_CRYSTAL.get()));
        String starter = crystal.getString("display_name");
        openMobDex(player);
        List<String> main = TestGame.screen();
        // A new trainer's MobDex main page shows Rank D.
        assertTrue(main.contains("Rank D") && main.contains("Discovered Mobs") && main.contains("Settings"), main::toString);

        TestGame.click("Discovered Mobs");
        List<String> mobs = TestGame.screen();
        int known = player.getData(ModAttachments.PLAYER_MOBDEX).discoveredMobs().size();
        // The counter reads known/total, for example "1/N discovered" after the starter, and
        // undiscovered rows show "???".
        assertTrue(mobs.contains("???") && mobs.contains("Not discovered yet.") && mobs.contains(known + "/" + MobDexData.ENTRIES.size() + " discovered"), mobs::toString);
        // Scrolls down one step at a time until the starter's row is visible, bounded by the entry
        // count so the loop cannot run forever.
        for (int i = 0; i < MobDexData.ENTRIES.size() && !rowLabels().contains(starter); i++) TestGame.click("▼");
        TestGame.click(starter);
        assertTrue(TestGame.screen().contains(crystal.getString("entity_type")), "selected row shows its details");

        TestGame.click("Natures");
        // Only the starter's nature is discovered, so the count is 1 out of all Nature values.
        assertTrue(TestGame.screen().contains("1/" + Nature.values().length + " discovered"), TestGame.screen()::toString);
        TestGame.click("Traits");
        // Rare and Legendary are filters on the Traits page; with nothing found there, "???" rows
        // remain.
        TestGame.click("Rare");
        TestGame.click("Legendary");
        assertTrue(TestGame.screen().contains("???"));
        TestGame.click("Your Mobs");
        assertTrue(TestGame.screen().contains(starter + " Lv.1"));
        TestGame.click("Items");
        assertTrue(TestGame.screen().contains("Full Capture Crystal") && TestGame.screen().contains("???"));

        TestGame.click("Settings");
        // Each settings label shows the current state, so clicking "Off" turns it on and clicking
        // "Lowest Stat" switches the mode to highest.
        TestGame.click("Auto Disperse: Off");
        TestGame.click("Disperse: Lowest Stat");
        TestGame.click("Auto Trait: Off");
        // One tick lets the server store the settings sent by the screen.
        TestGame.tick(player, 1);
        PlayerMobDexData dex = player.getData(ModAttachments.PLAYER_MOBDEX);
        assertTrue(dex.autoDisperse() && dex.autoTrait());
        assertEquals("highest", dex.autoDisperseMode());
        // Reopening the MobDex must rebuild the labels from the stored values.
        openMobDex(player);
        TestGame.click("Settings");
        List<String> settings = TestGame.screen();
        assertTrue(settings.contains("Auto Disperse: On") && settings.contains("Disperse: Highest Stat") && settings.contains("Auto Trait: On"), settings::toString);
    }

    @Test
    void mobsInSightWithinRangeAreDiscoveredOnce() {
        ServerPlayer player = TestGame.start("Ray");
        ServerLevel level = player.serverLevel();
        level.setSpawnSettings(false, false);
        // Cows at 10 and 14 blocks and a pig at 40 blocks test the discovery range; the pig must
        // stay undiscovered.
        spawn(level, EntityType.COW, 10, 0);
        spawn(level, EntityType.COW, 14, 0);
        spawn(level, EntityType.PIG, 40, 0);
        // A stone wall at x=-5, from y 60 to 71 and z -3 to 3, blocks the view of the sheep at
        // x=-10.
        for (int y = 60; y < 72; y++) for (int z = -3; z <= 3; z++) level.setBlockAndUpdate(new BlockPos(-5, y, z), Blocks.STONE.defaultBlockState());
        spawn(level, EntityType.SHEEP, -10, 0);
        TestGame.tick(player, 100);
        PlayerMobDexData dex = player.getData(ModAttachments.PLAYER_MOBDEX);
        assertTrue(dex.hasDiscovered(COW));
        assertFalse(dex.hasDiscovered(ResourceLocation.parse("minecraft:pig")), "out of range");
        assertFalse(dex.hasDiscovered(ResourceLocation.parse("minecraft:sheep")), "out of sight");
        // Another cow after the cow is already known must not produce a second discovery message.
        spawn(level, EntityType.COW, -8, 0);
        TestGame.tick(player, 200);
        // Three cows have been placed, yet the message must appear exactly once, so a species is
        // announced only on its first discovery.
        assertEquals(1, TestGame.messages(player).stream().filter(m -> m.equals("MobDex: discovered " + EntityType.COW.getDescription().getString() + "!")).count(), TestGame.messages(player)::toString);
    }

    @Test
    void carriedOrPickedUpModItemsAreDiscovered() {
        ServerPlayer player = TestGame.start("Zoe");
        player.getInventory().add(new ItemStack(ModItems.CHALLENGE_TICKET.get()));
        // Vanilla stone must not be recorded; only the mod's ticket appears in discoveredItems.
        player.getInventory().add(new ItemStack(Items.STONE));
        TestGame.tick(player, 100);
        PlayerMobDexData dex = player.getData(ModAttachments.PLAYER_MOBDEX);
        assertEquals(List.of(BuiltInRegistries.ITEM.getKey(ModItems.CHALLENGE_TICKET.get())), List.copyOf(dex.discoveredItems()));

        // The item is dropped at the player's feet, so one tick is enough to pick it up and record
        // it.
        ItemEntity drop = new ItemEntity(player.level(), player.getX(), player.getY(), player.getZ(), new ItemStack(ModItems.TRAINER_BUTTON.get()));
        player.level().addFreshEntity(drop);
        TestGame.tick(player, 1);
        assertTrue(player.getData(ModAttachments.PLAYER_MOBDEX).hasDiscoveredItem(BuiltInRegistries.ITEM.getKey(ModItems.TRAINER_BUTTON.get())));
    }

    @Test
    void trainerRankRisesByTheDifficultyRules() {
        ServerPlayer player = TestGame.start("Ada");
        TestGame.tick(player, 100);
        // A level-9 crystal is not enough to leave rank D.
        player.getInventory().add(crystal("minecraft:cow", 9));
        TestGame.tick(player, 100);
        assertEquals(TrainerRank.D, rank(player), "no qualifying crystal");

        // A level-20 crystal raises the rank twice in the same check, D to C to B, with one
        // message for each step.
        player.getInventory().add(crystal("minecraft:cow", 20));
        TestGame.tick(player, 100);
        assertEquals(TrainerRank.B, rank(player), "highest level 20 climbs two ranks");
        assertTrue(TestGame.messages(player).contains("Trainer rank up! You are now Rank C."));
        assertTrue(TestGame.messages(player).contains("Trainer rank up! You are now Rank B."));
        // With a level-10 crystal added, the levels add up to 30 and reach the next milestone,
        // giving rank A.
        player.getInventory().add(crystal("minecraft:cow", 10));
        TestGame.tick(player, 100);
        assertEquals(TrainerRank.A, rank(player), "sum of levels: 20 + 10 reaches milestone 3");

        ServerPlayer hard = TestGame.start("Bo");
        // At difficulty scale 2 a pet only counts toward the next rank if it is of the trainer's
        // current rank: a level-30 rank-C pet leaves a rank-D trainer at D, and adding a rank-D
        // pet then lets both count.
        hard.runCommand("/difficultyscale 2");
        hard.getInventory().add(crystal(entryOfRank(TrainerRank.C), 30));
        TestGame.tick(hard, 100);
        assertEquals(TrainerRank.D, rank(hard), "difficulty 2 needs a pet of the current rank");
        hard.getInventory().add(crystal(entryOfRank(TrainerRank.D), 10));
        TestGame.tick(hard, 100);
        assertEquals(TrainerRank.B, rank(hard), "a D pet then the C pet");
    }

    @Test
    void mobDexDataSurvivesDeathAndRestart() {
        ServerPlayer player = TestGame.start("Kim");
        PlayerMobDexData dex = player.getData(ModAttachments.PLAYER_MOBDEX);
        // Changes each stored field away from its default, then writes the object back as the
        // attachment.
        dex.discover(COW);
        dex.discoverItem(BuiltInRegistries.ITEM.getKey(ModItems.MOBDEX.get()));
        dex.advanceTrainerRank();
        dex.setAutoSettings(true, "highest", false);
        player.setData(ModAttachments.PLAYER_MOBDEX, dex);
        player.hurt(player.damageSources().generic(), 1000.0F);
        assertTrue(player.isDeadOrDying());
        // Respawn after death creates a new player object, so this checks that the attachment data
        // is copied across.
        ServerPlayer respawned = player.server.getPlayerList().respawn(player, false, Entity.RemovalReason.KILLED);
        assertSame(respawned.getData(ModAttachments.PLAYER_MOBDEX));

        // Stops the server and starts a new one on the same world name, then places a player with
        // the same profile, so the data must be reloaded from storage.
        player.server.stopServer();
        MinecraftServer server = new MinecraftServer(player.server.getWorldName());
        ServerPlayer back = new ServerPlayer(server, server.overworld(), player.getGameProfile());
        server.getPlayerList().placeNewPlayer(back);
        assertSame(back.getData(ModAttachments.PLAYER_MOBDEX));
    }

    /**
     * This is the test's own check, not JUnit's: it expects exactly the state set in
     * mobDexDataSurvivesDeathAndRestart, including rank C after one advance from the starting rank
     * D.
     */
    private static void assertSame(PlayerMobDexData dex) {
        assertEquals(List.of(COW), List.copyOf(dex.discoveredMobs()));
        assertEquals(List.of(BuiltInRegistries.ITEM.getKey(ModItems.MOBDEX.get())), List.copyOf(dex.discoveredItems()));
        assertEquals(TrainerRank.C, dex.trainerRank());
        assertTrue(dex.autoDisperse() && !dex.autoTrait());
        assertEquals("highest", dex.autoDisperseMode());
    }

    private static String entryOfRank(TrainerRank rank) {
        // Returns the first entry of the given rank as an id string; orElseThrow fails if no entry
        // has that rank.
        return MobDexData.ENTRIES.stream().filter(e -> e.rank() == rank).findFirst().orElseThrow().entityType().toString();
    }

    private static TrainerRank rank(ServerPlayer player) {
        return player.getData(ModAttachments.PLAYER_MOBDEX).trainerRank();
    }

    /**
     * Builds a full crystal from only entity_type, level and crystal_id; the crystal_id marks it
     * as a bound crystal, and all other fields are left to their defaults.
     */
    private static ItemStack crystal(String type, int level) {
        CompoundTag tag = new CompoundTag();
        tag.putString("entity_type", type);
        tag.putInt("level", level);
        tag.putUUID("crystal_id", UUID.randomUUID());
        ItemStack stack = new ItemStack(ModItems.FULL_CAPTURE_CRYSTAL.get());
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        return stack;
    }

    private static void spawn(ServerLevel level, EntityType<? extends Mob> type, double dx, double dz) {
        Mob mob = type.create(level);
        // Adds 0.5 so the mob stands in the middle of the block; with AI off it stays at its
        // offset during the many ticks that follow.
        mob.moveTo(dx + 0.5, 64, dz + 0.5, 0, 0);
        mob.setNoAi(true);
        level.addFreshEntity(mob);
    }

    /**
     * Removes the player from the list and places the same object again, so a login runs without a
     * new player object.
     */
    private static void relog(ServerPlayer player) {
        player.server.getPlayerList().remove(player);
        player.server.getPlayerList().placeNewPlayer(player);
    }

    private static void openMobDex(ServerPlayer player) {
        // Selects the slot that holds a MobDex, so that using the main hand opens the MobDex
        // screen.
        player.getInventory().selected = player.getInventory().findSlotMatchingItem(new ItemStack(ModItems.MOBDEX.get()));
        player.useItem(InteractionHand.MAIN_HAND);
        assertInstanceOf(MobDexScreen.class, Minecraft.getInstance().screen);
    }

    private static List<AbstractWidget> widgets() {
        List<AbstractWidget> out = new ArrayList<>();
        // Skips hidden widgets, so labels from other pages of the same screen do not match.
        for (Renderable r : Minecraft.getInstance().screen.renderables) if (r instanceof AbstractWidget w && w.visible) out.add(w);
        return out;
    }

    /** The list rows: the buttons right of the left menu and below the scroll arrows. */
    private static List<String> rowLabels() {
        // A width of 130 is what separates list rows from the menu and arrow buttons.
        return widgets().stream().filter(w -> w.getWidth() == 130).map(w -> w.getMessage().getString()).toList();
    }

    private static void clickNth(String label, int n) {
        // get(n) picks the nth visible widget with exactly this label and throws if there are
        // fewer; the click lands in the middle of the widget with button 0.
        AbstractWidget w = widgets().stream().filter(x -> x.getMessage().getString().equals(label)).toList().get(n);
        Minecraft.getInstance().screen.mouseClicked(w.getX() + w.getWidth() / 2.0, w.getY() + w.getHeight() / 2.0, 0);
    }

    private static ItemStack find(ServerPlayer player, Item item) {
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            // Returns the live stack from the first matching slot, not a copy.
            if (player.getInventory().getItem(i).is(item)) return player.getInventory().getItem(i);
        }
        throw new AssertionError("no " + item);
    }

    /**
     * Adds up the counts across all slots and returns 0 when the item is absent.
     */
    private static int count(ServerPlayer player, Item item) {
        int n = 0;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            if (player.getInventory().getItem(i).is(item)) n += player.getInventory().getItem(i).getCount();
        }
        return n;
    }

    private static CompoundTag tagOf(ItemStack stack) {
        // When a stack has no custom data, an empty tag is returned, so reads such as getString
        // give their default values.
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }
}
