/*
 * Drives the mod's chat commands through a test player: the step-by-step custom pet dialog, its
 * cancellation, MobDex filling, the capture difficulty scale, and the permission level they need.
 * say and run both record how many messages the player had, act, and return only what arrived
 * afterwards, so each assertion sees just the replies to that input. While a dialog is open the
 * player's chat lines are taken as answers and not echoed as chat. The tests check that an echo
 * like "<Cora> ..." reappears once the dialog ends, and customCrystal finds the crystal a finished
 * dialog hands out.
 */
package com.bramenex.bramenex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bramenex.bramenex.data.CaptureDifficultySavedData;
import com.bramenex.bramenex.data.ItemDexCatalog;
import com.bramenex.bramenex.data.MobDexData;
import com.bramenex.bramenex.data.MobDexEntry;
import com.bramenex.bramenex.data.Nature;
import com.bramenex.bramenex.data.PetStats;
import com.bramenex.bramenex.data.PlayerMobDexData;
import com.bramenex.bramenex.data.TrainerRank;
import com.bramenex.bramenex.data.Traits;
import com.bramenex.bramenex.registry.ModAttachments;
import com.bramenex.bramenex.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class CommandsTest {
    private static final String CREATED = "Custom captured mob crystal created.";

    /** Types each line in chat and returns the messages the player received meanwhile. */
    private static List<String> say(ServerPlayer player, String... lines) {
        // Messages before this count belong to earlier steps and are cut off by the subList below.
        int before = player.getReceivedMessages().size();
        for (String line : lines) player.chat(line);
        List<String> all = TestGame.messages(player);
        return all.subList(before, all.size());
    }

    private static List<String> run(ServerPlayer player, String command) {
        int before = player.getReceivedMessages().size();
        player.runCommand(command);
        List<String> all = TestGame.messages(player);
        return all.subList(before, all.size());
    }

    private static ItemStack customCrystal(ServerPlayer player) {
        for (ItemStack stack : player.getInventory().items) {
            // Only full capture crystals whose custom data has custom_base_hp count, the key a
            // finished dialog writes; null is returned when none is held.
            if (stack.is(ModItems.FULL_CAPTURE_CRYSTAL.get()) && stack.get(DataComponents.CUSTOM_DATA).contains("custom_base_hp")) return stack;
        }
        return null;
    }

    @Test
    void customPetCreatorGivesACrystalWhosePetKeepsItsCustomStats() {
        ServerPlayer player = TestGame.start("Cora");
        assertTrue(run(player, "/bramenex custompet").contains("What mob do you want? Enter an entity id, like minecraft:wolf."));
        // Answers in order: mob, gender, strength, speed, health, nature, whether it has traits,
        // how many, then each trait. A bare id like wolf resolves to minecraft:wolf, girl is read
        // as female, and the display name Medic is stored as the id medic.
        List<String> got = say(player, "wolf", "girl", "7", "0.4", "50", "Gentle", "yes", "2", "to_battle", "Medic");
        assertEquals(CREATED, got.get(got.size() - 1));
        // No answer was echoed as public chat while the dialog was open.
        assertTrue(got.stream().noneMatch(m -> m.startsWith("<Cora>")), got::toString);

        ItemStack crystal = customCrystal(player);
        assertNotNull(crystal);
        CompoundTag data = crystal.get(DataComponents.CUSTOM_DATA).copyTag();
        assertEquals("minecraft:wolf", data.getString("entity_type"));
        assertEquals("female", data.getString("gender"));
        assertEquals("Gentle", data.getString("nature"));
        assertEquals(List.of("to_battle", "medic"), Traits.parseTraitList(data.getString("traits")));
        assertEquals(player.getUUID(), data.getUUID("owner"));

        // Wolf is a MobDex species (20 hp, 4 str, 0.35 spd): the summoned pet must keep 50/7/0.4 past the stat refresh.
        player.setItemInHand(InteractionHand.MAIN_HAND, crystal);
        // Using the crystal on the top face of the block at (2, 63, 0) summons the pet; the
        // crystal in hand then holds its UUID under active_entity.
        player.useItemOn(InteractionHand.MAIN_HAND, new BlockPos(2, 63, 0), Direction.UP);
        CompoundTag after = player.getMainHandItem().get(DataComponents.CUSTOM_DATA).copyTag();
        LivingEntity pet = (LivingEntity) player.serverLevel().getEntity(after.getUUID("active_entity"));
        assertNotNull(pet);
        TestGame.tick(player, 210);
        // Expected values run the entered base numbers 50, 7 and 0.4 through PetStats at level 0
        // with the Gentle nature, instead of the wolf's MobDex base values.
        assertEquals(PetStats.computeMaxHp(50, 0, Nature.GENTLE), pet.getMaxHealth(), 1e-4);
        assertEquals(PetStats.computeStrength(7, 0, Nature.GENTLE), pet.getAttribute(Attributes.ATTACK_DAMAGE).getBaseValue(), 1e-4);
        assertEquals(PetStats.computeSpeed(0.4F, 0, Nature.GENTLE), pet.getAttribute(Attributes.MOVEMENT_SPEED).getBaseValue(), 1e-4);
    }

    @Test
    void badAnswersAreRefusedAndTheStepStays() {
        ServerPlayer player = TestGame.start("Bert");
        player.runCommand("/bramenex custompet");
        // Each row pairs one chat answer with the only reply expected. Refused here: an unknown
        // id, a non-living entity, an unknown gender, a negative strength, a non-number speed, NaN
        // health, an unknown nature, a non yes/no answer, a trait count above 12 and an unknown
        // trait. Zero strength is accepted, the nature's case does not matter, y counts as yes,
        // and the display name pack leader becomes pack_leader.
        String[][] steps = {
                {"minecraft:not_a_mob", "Unknown mob. Use an entity id like minecraft:wolf or bramenex:scarecrow."},
                {"item", "That entity is not a living mob and cannot be captured."},
                {"bramenex:scarecrow", "What gender? Enter male or female."},
                {"robot", "Enter male or female."},
                {"male", "What is its Strength?"},
                {"-1", "Enter a valid strength number, like 4 or 7.5."},
                {"0", "What is its Speed? Vanilla-ish values are usually around 0.20 to 0.35."},
                {"fast", "Enter a valid speed number, like 0.25 or 0.4."},
                {"0.3", "What is its Health?"},
                {"NaN", "Enter a valid health number, like 20 or 40."},
                {"30", "What is its nature?"},
                {"grumpy", "Unknown nature. Example: Boring, Gentle, Aggressive, Proud."},
                {"overeager", "Does it have traits? Enter yes or no."},
                {"maybe", "Enter yes or no."},
                {"y", "How many traits does it have?"},
                {"13", "Enter how many traits to add, from 0 to 12."},
                {"1", "Enter trait 1 of 1."},
                {"flying", "Unknown trait. Use the trait id, like to_battle, or its display name."},
                {"pack leader", CREATED},
        };
        // A bad answer gets only its red message and the step stays; a good one gets the next question.
        for (String[] step : steps) assertEquals(List.of(step[step.length - 1]), say(player, step[0]), step[0]);
        // The crystal keeps the answers in normalised form: the nature capitalised and the single
        // trait as its bare id.
        CompoundTag data = customCrystal(player).get(DataComponents.CUSTOM_DATA).copyTag();
        assertEquals("bramenex:scarecrow", data.getString("entity_type"));
        assertEquals("male", data.getString("gender"));
        assertEquals("Overeager", data.getString("nature"));
        assertEquals("pack_leader", data.getString("traits"));
        assertEquals(30F, data.getFloat("custom_base_hp"));

        // "no" traits ends the session at once; with a full inventory the crystal is dropped.
        for (int i = 0; i < 36; i++) player.getInventory().setItem(i, new ItemStack(Items.STONE, 64));
        player.runCommand("/bramenex custompet");
        // Answering no to traits skips the count and trait steps, so the seventh reply, index 6,
        // is the creation message; boy is taken as male.
        assertEquals(CREATED, say(player, "pig", "boy", "1", "1", "1", "boring", "no").get(6));
        // With all 36 main slots holding full stone stacks, exactly one filled crystal must be
        // lying within 3 blocks of the player.
        List<ItemEntity> dropped = player.serverLevel().getEntitiesOfClass(ItemEntity.class, player.getBoundingBox().inflate(3),
                e -> e.getItem().is(ModItems.FULL_CAPTURE_CRYSTAL.get()));
        assertEquals(1, dropped.size());
        CompoundTag pig = dropped.get(0).getItem().get(DataComponents.CUSTOM_DATA).copyTag();
        assertEquals("minecraft:pig", pig.getString("entity_type"));
        // A pet made without traits stores an empty traits string.
        assertTrue(pig.getString("traits").isEmpty());
    }

    @Test
    void cancelEndsTheSessionOrSaysThereIsNone() {
        ServerPlayer player = TestGame.start("Cass");
        assertEquals(List.of("You do not have an active custom captured mob prompt."), run(player, "/bramenex cancelcustompet"));

        player.runCommand("/bramenex custompet");
        assertEquals(List.of("Cancelled custom captured mob creation."), run(player, "/bramenex cancelcustompet"));
        // After the command cancels, the next chat line is ordinary chat again.
        assertEquals(List.of("<Cass> wolf"), say(player, "wolf"));

        player.runCommand("/bramenex custompet");
        // Typing cancel as an answer also ends the dialog, with a differently worded reply than
        // the command.
        assertEquals(List.of("Custom captured mob creation cancelled."), say(player, "cancel"));
        assertEquals(List.of("<Cass> hello"), say(player, "hello"));
        assertFalse(TestGame.messages(player).contains(CREATED));
    }

    @Test
    void fillMobDexDiscoversAndCapturesEverythingAndRanksToS() {
        ServerPlayer player = TestGame.start("Finn");
        assertEquals(List.of("Filled Finn's MobDex with all vanilla and custom mobs."), run(player, "/bramenex fillmobdex"));
        PlayerMobDexData dex = player.getData(ModAttachments.PLAYER_MOBDEX);
        // Every MobDex entry is captured, and vanilla mobs such as the zombie, villager and iron
        // golem are discovered and captured too.
        for (MobDexEntry entry : MobDexData.ENTRIES) assertTrue(dex.hasCaptured(entry.entityType()), entry.entityType()::toString);
        for (String id : List.of("minecraft:zombie", "minecraft:villager", "minecraft:iron_golem")) {
            assertTrue(dex.hasDiscovered(ResourceLocation.parse(id)) && dex.hasCaptured(ResourceLocation.parse(id)), id);
        }
        // Non-mob types such as the player, armor stand, marker, interaction and item entities are
        // left undiscovered.
        for (String id : List.of("minecraft:player", "minecraft:armor_stand", "minecraft:marker", "minecraft:interaction", "minecraft:item")) {
            assertFalse(dex.hasDiscovered(ResourceLocation.parse(id)), id);
        }
        // Every nature, trait and item catalogue entry is discovered as well, and the trainer rank
        // reaches S.
        assertEquals(Nature.values().length, dex.discoveredNatures().size());
        assertEquals(Traits.ALL.size(), dex.discoveredTraits().size());
        assertEquals(ItemDexCatalog.ENTRIES.size(), dex.discoveredItems().size());
        assertEquals(TrainerRank.S, dex.trainerRank());
    }

    @Test
    void difficultyScaleIsReportedSetSavedAndRangeChecked() {
        ServerPlayer player = TestGame.start("Dana");
        // Scale 1, Normal, is the value a fresh game reports.
        String normal = "1 (Normal - Outranked mobs catchable with penalty, rank up every 10 mob levels)";
        assertEquals(List.of("Capture difficulty scale is currently set to: " + normal), run(player, "/bramenex difficultyscale"));
        // difficulty works as an alias of difficultyscale under /bramenex, and /difficultyscale
        // also works as a top-level command.
        assertEquals(List.of("Capture difficulty scale set to 2 (Hard - Strict rank-gated capture, must level current rank mob to 10)."),
                run(player, "/bramenex difficulty 2"));
        String easy = "0 (Easy - All ranks catchable, rank up every 10 mob levels)";
        assertEquals(List.of("Capture difficulty scale set to " + easy + "."), run(player, "/difficultyscale 0"));
        assertEquals(List.of("Capture difficulty scale is currently set to: " + easy), run(player, "/bramenex difficulty"));
        // A value above 2, below 0 or not an integer makes the command return 0 and leaves the
        // scale unchanged, still 0 from the step before.
        for (String refused : List.of("/bramenex difficultyscale 3", "/difficultyscale -1", "/bramenex difficulty hard")) {
            assertEquals(0, player.runCommand(refused), refused);
        }
        // The out-of-range value is reported with Brigadier's integer bound message.
        assertTrue(TestGame.messages(player).contains("Integer must not be more than 2, found 3"));
        assertEquals(0, CaptureDifficultySavedData.get(player.server).getDifficultyScale());
        player.runCommand("/difficultyscale 2");

        // Stopping the server and opening a new one on the same world must read back scale 2, so
        // the setting is saved with the world.
        MinecraftServer server = player.server;
        server.stopServer();
        assertEquals(2, CaptureDifficultySavedData.get(new MinecraftServer(server.getWorldName())).getDifficultyScale());
    }

    @Test
    void commandsNeedPermissionLevelTwo() {
        ServerPlayer player = TestGame.start("Nora");
        // Without operator status each command returns 0: no dialog opens, so wolf is echoed as
        // chat, the scale keeps its default 1 and the MobDex has no captured zombie.
        player.server.getPlayerList().deop(player.getGameProfile());
        for (String command : List.of("/bramenex custompet", "/bramenex cancelcustompet", "/bramenex fillmobdex", "/bramenex difficultyscale 0", "/difficultyscale 0")) {
            assertEquals(0, player.runCommand(command), command);
        }
        assertEquals(List.of("<Nora> wolf"), say(player, "wolf"));
        assertEquals(1, CaptureDifficultySavedData.get(player.server).getDifficultyScale());
        assertFalse(player.getData(ModAttachments.PLAYER_MOBDEX).hasCaptured(ResourceLocation.parse("minecraft:zombie")));
    }
}
