/*
 * Drives real test worlds through whole-game scenarios and checks what the mod does to them:
 * natural and cave spawning of its mobs, biome spawn lists, one-time element ore placement per
 * chunk, the kiosk trader villager, protected structures, the kiosk chest processor, and saved
 * data across a restart. Each test opens its own world through TestGame.start, a new
 * MinecraftServer or Main.start, changes biome, time or blocks, ticks the player and reads the
 * level back. The private helpers build vanilla keys and holders, post the spawn event directly
 * and keep only entities in the mod's namespace, so assertions compare plain lists and sets.
 */
package com.bramenex.bramenex;

import static com.bramenex.bramenex.registry.ModEntities.*;
import static org.junit.jupiter.api.Assertions.*;

import com.bramenex.bramenex.data.GeneratedOreChunksSavedData;
import com.bramenex.bramenex.data.PetElement;
import com.bramenex.bramenex.data.RecalledPetsSavedData;
import com.bramenex.bramenex.data.StarterChoicesSavedData;
import com.bramenex.bramenex.registry.ModBlocks;
import com.bramenex.bramenex.registry.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.MobSpawnSettings.SpawnerData;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;

import org.junit.jupiter.api.Test;

class WorldTest {
    /**
     * Midnight in the 24000-tick day; tests that need night-only spawns set it, while the daylight
     * case uses 1000.
     */
    private static final long NIGHT = 18000L;

    /**
     * With the natural spawner left on, a desert at night for 600 ticks (30 seconds at 20 ticks
     * per second) must yield some mod mob, but neither the scarecrow nor the sand cube.
     */
    @Test
    void naturalSpawnerSpawnsTheModsMobsOfTheBiomeWherePlacementAllows() {
        ServerPlayer player = TestGame.start("Spawner");
        ServerLevel level = player.serverLevel();
        level.setBiome(biome("desert"));
        level.setDayTime(NIGHT);
        TestGame.tick(player, 600);
        List<EntityType<?>> spawned = modMobs(level);
        assertFalse(spawned.isEmpty(), "no mod mob spawned at a desert night");
        // No scarecrow (not a desert mob); the sand cube is listed but its placement wants sand, the ground is grass.
        assertFalse(spawned.contains(SCARECROW.get()) || spawned.contains(SAND_CUBE.get()), spawned::toString);
    }

    /**
     * Calls the PotentialSpawns handlers directly through spawns, so no ticking or placement is
     * involved and only the list contents are checked.
     */
    @Test
    void spawnListsFollowBiomeTagsAndCategoryAndAddEachMobOnce() {
        ServerLevel level = TestGame.start("Lists").serverLevel();
        // The starting list already holds one scarecrow entry, so the count of one proves the
        // handler does not add a mob that is already present.
        List<SpawnerData> plains = spawns(level, "plains", MobCategory.MONSTER, List.of(new SpawnerData(SCARECROW.get(), 7, 1, 1)));
        assertEquals(1, plains.stream().filter(d -> d.type == SCARECROW.get()).count());
        assertEquals(Set.of(SCORPION.get()), types(plains, SCORPION.get(), SAND_CUBE.get()));
        List<SpawnerData> desert = spawns(level, "desert", MobCategory.MONSTER, List.of());
        SpawnerData sandCube = desert.stream().filter(d -> d.type == SAND_CUBE.get()).findFirst().orElseThrow();
        // Pins the sand cube's desert entry to weight 25 with groups of one to two.
        assertEquals(List.of(25, 1, 2), List.of(sandCube.getWeight(), sandCube.minCount, sandCube.maxCount));
        assertEquals(Set.of(), types(desert, SCARECROW.get(), SNOW_CUBE.get()));
        // The ambient list must hold the four flower forest critters, no scarecrow, and nothing
        // from another category.
        List<SpawnerData> flowers = spawns(level, "flower_forest", MobCategory.AMBIENT, List.of());
        assertEquals(Set.of(HUMMINGBIRD.get(), SPARROW.get(), FIREFLY.get(), SQUIRREL.get()),
                types(flowers, HUMMINGBIRD.get(), SPARROW.get(), FIREFLY.get(), SQUIRREL.get(), SCARECROW.get()));
        assertTrue(flowers.stream().allMatch(d -> d.type.getCategory() == MobCategory.AMBIENT));
        assertEquals(Set.of(SNOW_CUBE.get()), types(spawns(level, "snowy_plains", MobCategory.MONSTER, List.of()), SNOW_CUBE.get()));
        assertEquals(Set.of(NETHER_WISP.get()), types(spawns(level, "nether_wastes", MobCategory.MONSTER, List.of()), NETHER_WISP.get(), CAVE_WOLF.get()));
        assertEquals(Set.of(WARPED_MUSHLING.get()), types(spawns(level, "warped_forest", MobCategory.MONSTER, List.of()), WARPED_MUSHLING.get(), CRIMSON_MUSHLING.get()));
    }

    /**
     * Turning vanilla spawning off with setSpawnSettings(false, false) means every mob counted
     * here comes from the mod's own surface spawning.
     */
    @Test
    void nightBringsFirefliesAndCurserersNearVillagesAndDayBringsCritters() {
        ServerPlayer player = TestGame.start("Surface");
        ServerLevel level = player.serverLevel();
        level.setSpawnSettings(false, false);
        level.setBiome(biome("flower_forest"));
        level.setDayTime(NIGHT);
        // 80 * 20 = 1600 ticks, enough night for both fireflies and scarecrows to appear in the
        // flower forest.
        TestGame.tick(player, 80 * 20);
        List<EntityType<?>> night = modMobs(level);
        assertTrue(night.contains(FIREFLY.get()) && night.contains(SCARECROW.get()) && !night.contains(BOOK_CURSERER.get()), night::toString);
        // Registers a meeting point of interest at the player's feet so the spot counts as a
        // village; within 80 more ticks a book curserer must appear, where the first 1600 ticks
        // produced none.
        level.getPoiManager().add(player.blockPosition(), BuiltInRegistries.POINT_OF_INTEREST_TYPE.getHolderOrThrow(PoiTypes.MEETING));
        TestGame.tick(player, 80);
        assertTrue(modMobs(level).contains(BOOK_CURSERER.get()), "no curserer near the village: " + modMobs(level));

        // A fresh world checks daytime: the desert gives nothing in 160 ticks, then the same world
        // switched to flower forest must give only the five listed day critters.
        ServerPlayer day = TestGame.start("Daylight");
        ServerLevel dayLevel = day.serverLevel();
        dayLevel.setSpawnSettings(false, false);
        dayLevel.setBiome(biome("desert"));
        dayLevel.setDayTime(1000L);
        TestGame.tick(day, 160);
        assertTrue(modMobs(dayLevel).isEmpty(), "desert has no day critters: " + modMobs(dayLevel));
        dayLevel.setBiome(biome("flower_forest"));
        TestGame.tick(day, 80);
        List<EntityType<?>> spawned = modMobs(dayLevel);
        assertFalse(spawned.isEmpty());
        assertTrue(Set.of(SPARROW.get(), HUMMINGBIRD.get(), RAVEN.get(), SQUIRREL.get(), OPOSSUM.get()).containsAll(spawned), spawned::toString);
    }

    /**
     * Runs the cave twice: floor 20 must allow only the cobblestone golem and floor -30 only the
     * deepslate golem, next to the three shared cave mobs.
     */
    @Test
    void caveDwellersSpawnInDarkPocketsUnderTheirCapWithGolemsByDepth() {
        for (int floor : new int[]{20, -30}) {
            ServerPlayer player = cave(floor);
            TestGame.tick(player, 80 * 40);
            List<EntityType<?>> spawned = modMobs(player.serverLevel());
            Set<EntityType<?>> allowed = Set.of(CAVE_DWELLER.get(), CAVE_WOLF.get(), SCORPION.get(),
                    floor < 0 ? DEEPSLATE_GOLEM.get() : COBBLESTONE_GOLEM.get());
            assertFalse(spawned.isEmpty(), "nothing spawned in the cave at " + floor);
            assertTrue(allowed.containsAll(spawned), floor + ": " + spawned);
        }
        // Five pre-placed cave dwellers at the player's spot must stop every further mod spawn for
        // 2400 ticks, because modMobs counts all mod entities, not only dwellers.
        ServerPlayer crowded = cave(20);
        for (int i = 0; i < 5; i++) {
            var dweller = CAVE_DWELLER.get().create(crowded.serverLevel());
            // No AI keeps the five where they were put for the whole run.
            dweller.setNoAi(true);
            dweller.moveTo(crowded.getX(), crowded.getY(), crowded.getZ());
            crowded.serverLevel().addFreshEntity(dweller);
        }
        TestGame.tick(crowded, 80 * 30);
        assertEquals(5, modMobs(crowded.serverLevel()).size(), "spawned over the cap of five");
    }

    /** A player in layers of dark 2-block-high air pockets on stone floors, the natural spawner off. */
    private static ServerPlayer cave(int floor) {
        // Invulnerable so the player survives thousands of ticks beside spawned mobs.
        ServerPlayer player = TestGame.start("Miner");
        player.setInvulnerable(true);
        ServerLevel level = player.serverLevel();
        level.setSpawnSettings(false, false);
        // Five layers at floor, +3, +6, +9 and +12, each clearing y+1 and y+2 over a 41 by 41
        // square and leaving y as the floor; flag 3 both updates neighbours and sends the change
        // to clients.
        for (int y = floor; y < floor + 15; y += 3) for (int x = -20; x <= 20; x++) for (int z = -20; z <= 20; z++) {
            level.setBlock(new BlockPos(x, y + 1, z), Blocks.AIR.defaultBlockState(), 3);
            level.setBlock(new BlockPos(x, y + 2, z), Blocks.AIR.defaultBlockState(), 3);
        }
        // floor + 7 is the first air block above the layer at floor + 6, e.g. y 27 for floor 20,
        // so the player stands inside a pocket.
        player.teleportTo(0.5, floor + 7, 0.5);
        return player;
    }

    /**
     * A random world name keeps saved data from earlier runs out of this test.
     */
    @Test
    void firstChunkLoadPlacesElementOresSameForSameSeedAndOnlyOnce() {
        String world = "i13-ore-" + UUID.randomUUID();
        MinecraftServer first = new MinecraftServer(world);
        List<BlockPos> ores = ores(first.overworld());
        assertFalse(ores.isEmpty(), "no ores in four chunks");
        // Every ore found must lie between y -49 and 49 inclusive.
        assertTrue(ores.stream().allMatch(pos -> pos.getY() >= -49 && pos.getY() <= 49), ores::toString);
        // The same name must give the same ores in another server, while a different name must
        // give different ones.
        assertEquals(ores, ores(new MinecraftServer(world).overworld()));
        assertNotEquals(ores, ores(new MinecraftServer(world + "-other").overworld()));
        assertTrue(ores(first.getLevel(Level.NETHER)).isEmpty(), "ores placed outside the overworld");

        // After a stop and restart, the chunks are already marked in saved data, so the scan must
        // find no new ore and markIfNeeded on chunk (3, 5), inside the scanned area, must return
        // false.
        first.stopServer();
        MinecraftServer restarted = new MinecraftServer(world);
        assertTrue(ores(restarted.overworld()).isEmpty(), "chunks generated twice after a restart");
        assertFalse(GeneratedOreChunksSavedData.get(restarted).markIfNeeded(new ChunkPos(3, 5)));
    }

    /**
     * A villager joining with the kiosk name is converted at once; a second right-click must keep
     * the same first offer object rather than rebuild the list.
     */
    @Test
    void namedOrFlaggedVillagerBecomesTheKioskTraderOnJoinOrRightClick() {
        ServerPlayer player = TestGame.start("Shopper");
        ServerLevel level = player.serverLevel();
        Villager named = EntityType.VILLAGER.create(level);
        named.setCustomName(Component.literal("Crystal Kiosk Trader"));
        level.addFreshEntity(named);
        assertKiosk(named);
        MerchantOffer first = named.getOffers().get(0);
        player.interactOn(named, InteractionHand.MAIN_HAND);
        assertSame(first, named.getOffers().get(0), "offers were set again");

        // An unmarked villager must stay a jobless, mortal villager with AI after a right-click.
        Villager plain = EntityType.VILLAGER.create(level);
        level.addFreshEntity(plain);
        player.interactOn(plain, InteractionHand.MAIN_HAND);
        assertEquals(VillagerProfession.NONE, plain.getVillagerData().getProfession());
        assertFalse(plain.isInvulnerable() || noAi(plain));
        // Setting the persistent flag alone is enough: the next right-click converts it and gives
        // it the kiosk name.
        plain.getPersistentData().putBoolean(KioskTraderEvents.KIOSK_TRADER, true);
        player.interactOn(plain, InteractionHand.MAIN_HAND);
        assertKiosk(plain);
        assertEquals("Crystal Kiosk Trader", plain.getCustomName().getString());
    }

    /**
     * A kiosk is a level-5 librarian without AI that rejects generic damage with its health
     * unchanged, and sells exactly two empty crystals, a trainer button, a challenge ticket, a
     * name tag, a golden apple, then one gem per listed element in that order.
     */
    private static void assertKiosk(Villager villager) {
        assertEquals(VillagerProfession.LIBRARIAN, villager.getVillagerData().getProfession());
        assertEquals(5, villager.getVillagerData().getLevel());
        assertTrue(noAi(villager));
        float health = villager.getHealth();
        assertFalse(villager.hurt(villager.damageSources().generic(), 5f));
        assertEquals(health, villager.getHealth());
        List<Item> expected = new ArrayList<>(List.of(ModItems.EMPTY_CAPTURE_CRYSTAL.get(), ModItems.EMPTY_CAPTURE_CRYSTAL.get(),
                ModItems.TRAINER_BUTTON.get(), ModItems.CHALLENGE_TICKET.get(), Items.NAME_TAG, Items.GOLDEN_APPLE));
        for (PetElement element : List.of(PetElement.HYDRO, PetElement.PYRO, PetElement.ECO, PetElement.AERO, PetElement.LUMO,
                PetElement.FLUO, PetElement.NECRO, PetElement.CHRONO, PetElement.CELESTO)) expected.add(ModItems.ELEMENT_GEMS.get(element).get());
        assertEquals(expected, villager.getOffers().stream().map(o -> o.getResult().getItem()).toList());
    }

    /**
     * Reads the flag through the villager's saved data, the same form the game writes to disk
     * under the NoAI key.
     */
    private static boolean noAi(Villager villager) {
        CompoundTag tag = new CompoundTag();
        villager.addAdditionalSaveData(tag);
        return tag.getBoolean("NoAI");
    }

    @Test
    void blocksInAProtectedStructureSurviveBreakingAndExplosions() {
        // The test data pack (src/test/resources) tags minecraft:village_plains bramenex:protected.
        ServerPlayer player = TestGame.start("Griefer");
        // The village box spans x and z 10 to 20 and y 60 to 70; the pyramid box spans x 30 to 40
        // and is not tagged, so only the first protects its blocks.
        ServerLevel level = player.serverLevel();
        level.structureManager().addStart(new StructureStart(structure("village_plains"), new BoundingBox(10, 60, 10, 20, 70, 20)));
        level.structureManager().addStart(new StructureStart(structure("desert_pyramid"), new BoundingBox(30, 60, 10, 40, 70, 20)));
        BlockPos inside = new BlockPos(15, 63, 15);
        assertFalse(player.breakBlock(inside));
        assertEquals(Blocks.GRASS_BLOCK, level.getBlockState(inside).getBlock());
        // (35, 63, 15) lies in the pyramid and (5, 63, 15) in neither box; both must break to air.
        for (BlockPos pos : List.of(new BlockPos(35, 63, 15), new BlockPos(5, 63, 15))) {
            assertTrue(player.breakBlock(pos) && level.getBlockState(pos).isAir(), pos::toString);
        }
        // A power-3 blast centred just inside the village edge at x 10.5: blocks at x 10 and 11
        // inside the box survive, while x 8 and 9 outside it are destroyed, so protection is
        // decided per block, not per explosion.
        level.explode(null, 10.5, 63.5, 15.5, 3f, Level.ExplosionInteraction.TNT);
        assertEquals(Blocks.GRASS_BLOCK, level.getBlockState(new BlockPos(11, 63, 15)).getBlock());
        assertEquals(Blocks.STONE, level.getBlockState(new BlockPos(10, 62, 15)).getBlock());
        assertTrue(level.getBlockState(new BlockPos(8, 63, 15)).isAir() && level.getBlockState(new BlockPos(9, 62, 15)).isAir());
    }

    @Test
    void kioskProcessorGivesLootlessChestsTheKioskTable() {
        ServerLevel level = TestGame.start("Builder").serverLevel();
        // Looks the processor type up by id and decodes it from an empty tag, so it needs no
        // settings.
        StructureProcessor processor = BuiltInRegistries.STRUCTURE_PROCESSOR.get(ResourceLocation.parse("bramenex:kiosk_chest_loot"))
                .codec().codec().parse(NbtOps.INSTANCE, new CompoundTag()).getOrThrow();
        CompoundTag own = new CompoundTag();
        own.putString("LootTable", "minecraft:chests/village/village_weaponsmith");
        CompoundTag named = new CompoundTag();
        named.putString("CustomName", "\"Shelf\"");
        // Four blocks in a row: a plain chest, a named trapped chest, a chest with its own loot
        // table, and stone without block data.
        List<StructureTemplate.StructureBlockInfo> placed = StructureTemplate.processBlockInfos(level, BlockPos.ZERO, BlockPos.ZERO,
                new StructurePlaceSettings().addProcessor(processor),
                List.of(info(0, Blocks.CHEST, null), info(1, Blocks.TRAPPED_CHEST, named), info(2, Blocks.CHEST, own), info(3, Blocks.STONE, null)));
        // Chests without a loot table get the kiosk table; the trapped chest also keeps its name,
        // and its template tag is left untouched, so the processor writes into a separate tag.
        assertEquals("bramenex:chests/mscc_village_kiosk", placed.get(0).nbt().getString("LootTable"));
        assertEquals("bramenex:chests/mscc_village_kiosk", placed.get(1).nbt().getString("LootTable"));
        assertEquals("\"Shelf\"", placed.get(1).nbt().getString("CustomName"));
        assertFalse(named.contains("LootTable"), "the template's own tag was changed");
        // A chest that already names a loot table keeps it, and a block with no data stays null.
        assertEquals("minecraft:chests/village/village_weaponsmith", placed.get(2).nbt().getString("LootTable"));
        assertNull(placed.get(3).nbt());
    }

    /**
     * Places each test block at x along a single row at y 64, z 0.
     */
    private static StructureTemplate.StructureBlockInfo info(int x, Block block, CompoundTag nbt) {
        return new StructureTemplate.StructureBlockInfo(new BlockPos(x, 64, 0), block.defaultBlockState(), nbt);
    }

    @Test
    void savedDataComesBackAfterARestart() {
        ServerPlayer player = TestGame.start("Keeper");
        MinecraftServer server = player.server;
        // Stores three values that live in separate saved data: a difficulty scale of 2, one
        // recalled pet and the three generated starters.
        player.runCommand("/difficultyscale 2");
        UUID pet = UUID.randomUUID();
        RecalledPetsSavedData.get(server).markRecalled(pet);
        var starters = StarterChoicesSavedData.get(server).choices();
        assertEquals(3, starters.size());
        server.stopServer();

        // Reopens the same world by name with the same player, so everything asserted next had to
        // come back from disk.
        ServerPlayer back = Main.start(server.getWorldName(), "Keeper");
        back.runCommand("/difficultyscale");
        assertTrue(TestGame.messages(back).stream().anyMatch(m -> m.contains("currently set to: 2")), TestGame.messages(back)::toString);
        assertEquals(starters, StarterChoicesSavedData.get(back.server).choices());
        // The recalled mark survives the restart yet can still be consumed only once.
        assertTrue(RecalledPetsSavedData.get(back.server).consumeIfRecalled(pet));
        assertFalse(RecalledPetsSavedData.get(back.server).consumeIfRecalled(pet));
    }

    private static ResourceKey<net.minecraft.world.level.biome.Biome> biome(String path) {
        return ResourceKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace(path));
    }

    private static Holder<Structure> structure(String path) {
        // A holder bound to no registry, carrying just the vanilla key and an empty structure,
        // which is all the protection check in the structure test gets to see.
        return Holder.Reference.createStandAlone(ResourceKey.create(Registries.STRUCTURE, ResourceLocation.withDefaultNamespace(path)), new Structure());
    }

    /** What the natural spawner gets back when it asks for the category at a spot of the biome. */
    private static List<SpawnerData> spawns(ServerLevel level, String biome, MobCategory category, List<SpawnerData> already) {
        // The biome is set only at this one far-off position, which is also the one the event asks
        // about.
        BlockPos pos = new BlockPos(1000, 64, 1000);
        level.setBiome(pos, pos, biome(biome));
        LevelEvent.PotentialSpawns event = new LevelEvent.PotentialSpawns(level, category, pos, already);
        NeoForge.EVENT_BUS.post(event);
        return event.getSpawnerDataList();
    }

    /** Which of the given types the list holds. */
    private static Set<EntityType<?>> types(List<SpawnerData> list, EntityType<?>... of) {
        // Repeated entries collapse in the set, so a count check like the scarecrow one needs its
        // own stream.
        return list.stream().<EntityType<?>>map(d -> d.type).filter(Set.of(of)::contains).collect(Collectors.toSet());
    }

    /**
     * Keeps duplicates, so the size works as a head count for the cap test.
     */
    private static List<EntityType<?>> modMobs(ServerLevel level) {
        return level.getAllEntities().stream().<EntityType<?>>map(Entity::getType)
                .filter(t -> EntityType.getKey(t).getNamespace().equals(BrameNex.MOD_ID)).toList();
    }

    /** The element ore blocks in chunks (0..3, 5). */
    private static List<BlockPos> ores(ServerLevel level) {
        // Scans block x 0 to 63, z 80 to 95 and y -64 to 63, one column of four chunks.
        Set<Block> ores = ModBlocks.ELEMENT_ORES.values().stream().map(b -> (Block) b.get()).collect(Collectors.toSet());
        List<BlockPos> found = new ArrayList<>();
        for (int x = 0; x < 64; x++) for (int y = -64; y < 64; y++) for (int z = 80; z < 96; z++) {
            if (ores.contains(level.getBlockState(new BlockPos(x, y, z)).getBlock())) found.add(new BlockPos(x, y, z));
        }
        return found;
    }
}
