/*
 * Feeds this mod's mobs into the game's spawning in two ways. The spawn-list handler appends
 * entries from the ENTRIES table to the spawn list being built for a position, filtered by mob
 * category, biome predicate and whether the type is already listed. Separately, a server-tick
 * counter runs one extra spawn attempt per non-spectator overworld player every 80 ticks. Each
 * attempt is sent to a cave routine or a surface routine based on the player's height and sky
 * access. Both routines pick a random nearby position, check light, ground and local population
 * caps, and then create, place, finalize and add each mob in that order. The counter is the only
 * mutable state and is shared across every level.
 */
package com.bramenex.bramenex;

import com.bramenex.bramenex.entity.BookCursererEntity;
import com.bramenex.bramenex.entity.CaveDwellerEntity;
import com.bramenex.bramenex.entity.CaveWolfEntity;
import com.bramenex.bramenex.entity.NicoGolemEntity;
import com.bramenex.bramenex.entity.ScarecrowEntity;
import com.bramenex.bramenex.entity.ScorpionEntity;
import com.bramenex.bramenex.entity.SimpleNicoFlyingEntity;
import com.bramenex.bramenex.registry.ModEntities;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Registered on the "bramenex" event bus. Every member is static, so the handlers share the static
 * table and tick counter.
 */
@EventBusSubscriber(modid = "bramenex")
public final class NicoNaturalSpawnEvents {
    /**
     * These keys only name biome tags in the mod namespace. Which biomes belong to each tag comes
     * from tag data loaded at runtime, so editing that data changes where mobs spawn without
     * touching this class.
     */
    private static final TagKey<Biome> HAS_SCARECROW = tag("has_scarecrow");
    private static final TagKey<Biome> HAS_SCORPION = tag("has_scorpion");
    private static final TagKey<Biome> HAS_MUD_CUBE = tag("has_mud_cube");
    private static final TagKey<Biome> HAS_SAND_CUBE = tag("has_sand_cube");
    private static final TagKey<Biome> HAS_SNOW_CUBE = tag("has_snow_cube");
    private static final TagKey<Biome> HAS_OVERWORLD_MUSHLING = tag("has_overworld_mushling");
    private static final TagKey<Biome> HAS_SQUIRREL = tag("has_squirrel");
    private static final TagKey<Biome> HAS_OPOSSUM = tag("has_opossum");
    private static final TagKey<Biome> HAS_WARTHOG = tag("has_warthog");
    private static final TagKey<Biome> HAS_FIREFLY = tag("has_firefly");
    private static final TagKey<Biome> HAS_RAVEN = tag("has_raven");
    private static final TagKey<Biome> HAS_SPARROW = tag("has_sparrow");
    private static final TagKey<Biome> HAS_HUMMINGBIRD = tag("has_hummingbird");
    private static final TagKey<Biome> HAS_BOOK_CURSERER = tag("has_book_curserer");
    private static final TagKey<Biome> HAS_FLYING_BOOKS = tag("has_flying_books");
    private static final TagKey<Biome> HAS_FIREBIRDS = tag("has_firebirds");
    private static final TagKey<Biome> HAS_FOREST_WISP = tag("has_forest_wisp");
    private static final TagKey<Biome> HAS_DARK_FOREST_SWAMP_JUNGLE = tag("has_dark_forest_swamp_jungle");
    private static final TagKey<Biome> HAS_PALE_OAK_TROOT = tag("has_pale_oak_troot");
    private static final TagKey<Biome> HAS_NETHER_WISP = tag("has_nether_wisp");

    /**
     * Vanilla biomes are matched by their exact registry key through isBiome, not by tag
     * membership.
     */
    private static final ResourceKey<Biome> CRIMSON_FOREST = biome("crimson_forest");
    private static final ResourceKey<Biome> WARPED_FOREST = biome("warped_forest");
    private static final ResourceKey<Biome> SOUL_SAND_VALLEY = biome("soul_sand_valley");
    /**
     * Set.of rejects duplicate elements, so repeating a key here would fail when the class
     * initializes.
     */
    private static final Set<ResourceKey<Biome>> OCEANS = Set.of(
            biome("ocean"),
            biome("deep_ocean"),
            biome("cold_ocean"),
            biome("deep_cold_ocean"),
            biome("lukewarm_ocean"),
            biome("deep_lukewarm_ocean"),
            biome("warm_ocean")
    );

    /**
     * Each row holds the type supplier, relative weight, minimum and maximum group size, and biome
     * test. Suppliers are only resolved inside onPotentialSpawns, so this list can be built before
     * the entity types are registered. Rows that use isOverworld match every overworld-tagged
     * biome. The category check at event time then decides which rows apply to a given spawn pass.
     */
    private static final List<SpawnEntry<?>> ENTRIES = List.of(
            spawn(ModEntities.SCARECROW, 50, 1, 2, biome -> biome.is(HAS_SCARECROW)),
            spawn(ModEntities.CAVE_WOLF, 30, 1, 3, NicoNaturalSpawnEvents::isOverworld),
            spawn(ModEntities.SCORPION, 35, 1, 2, biome -> biome.is(HAS_SCORPION) || isOverworld(biome)),
            spawn(ModEntities.MUD_CUBE, 25, 1, 2, biome -> biome.is(HAS_MUD_CUBE)),
            spawn(ModEntities.SAND_CUBE, 25, 1, 2, biome -> biome.is(HAS_SAND_CUBE)),
            spawn(ModEntities.SNOW_CUBE, 25, 1, 2, biome -> biome.is(HAS_SNOW_CUBE)),
            spawn(ModEntities.BROWN_MUSHLING, 20, 1, 2, biome -> biome.is(HAS_OVERWORLD_MUSHLING)),
            spawn(ModEntities.RED_MUSHLING, 20, 1, 2, biome -> biome.is(HAS_OVERWORLD_MUSHLING)),
            spawn(ModEntities.CRIMSON_MUSHLING, 25, 2, 4, biome -> isBiome(biome, CRIMSON_FOREST)),
            spawn(ModEntities.WARPED_MUSHLING, 25, 2, 4, biome -> isBiome(biome, WARPED_FOREST)),
            spawn(ModEntities.SQUIRREL, 50, 2, 4, biome -> biome.is(HAS_SQUIRREL)),
            spawn(ModEntities.OPOSSUM, 45, 1, 3, biome -> biome.is(HAS_OPOSSUM)),
            spawn(ModEntities.WARTHOG, 20, 1, 3, biome -> biome.is(HAS_WARTHOG)),
            spawn(ModEntities.FIREFLY, 50, 6, 12, biome -> biome.is(HAS_FIREFLY)),
            spawn(ModEntities.CLURVE, 15, 1, 2, NicoNaturalSpawnEvents::isOverworld),
            spawn(ModEntities.DIRE_BAT, 15, 1, 2, NicoNaturalSpawnEvents::isOverworld),
            spawn(ModEntities.RAVEN, 40, 1, 3, biome -> biome.is(HAS_RAVEN)),
            spawn(ModEntities.SPARROW, 50, 2, 5, biome -> biome.is(HAS_SPARROW)),
            spawn(ModEntities.HUMMINGBIRD, 40, 1, 4, biome -> biome.is(HAS_HUMMINGBIRD)),
            spawn(ModEntities.CAVE_DWELLER, 25, 1, 1, NicoNaturalSpawnEvents::isOverworld),
            spawn(ModEntities.FLYING_BOOK, 15, 1, 2, NicoNaturalSpawnEvents::isOverworld),
            spawn(ModEntities.COBBLESTONE_GOLEM, 20, 1, 1, NicoNaturalSpawnEvents::isOverworld),
            spawn(ModEntities.MOSSY_COBBLESTONE_GOLEM, 20, 1, 1, biome -> biome.is(HAS_DARK_FOREST_SWAMP_JUNGLE)),
            spawn(ModEntities.DEEPSLATE_GOLEM, 20, 1, 1, NicoNaturalSpawnEvents::isOverworld),
            spawn(ModEntities.MAGMA_GOLEM, 20, 1, 1, biome -> isOverworld(biome) || biome.is(HAS_NETHER_WISP)),
            spawn(ModEntities.OAK_TREE_GUARDIAN, 12, 1, 1, biome -> biome.is(HAS_DARK_FOREST_SWAMP_JUNGLE)),
            spawn(ModEntities.PALE_OAK_TROOT, 15, 1, 2, biome -> biome.is(HAS_PALE_OAK_TROOT)),
            spawn(ModEntities.BOOK_CURSERER, 25, 1, 1, biome -> biome.is(HAS_BOOK_CURSERER)),
            spawn(ModEntities.CURSED_FLYING_BOOK, 15, 1, 2, biome -> biome.is(HAS_FLYING_BOOKS)),
            spawn(ModEntities.ENCHANTED_FLYING_BOOK, 12, 1, 1, biome -> biome.is(HAS_FLYING_BOOKS)),
            spawn(ModEntities.FIREBIRD, 15, 1, 3, biome -> biome.is(HAS_FIREBIRDS)),
            spawn(ModEntities.SOUL_FIREBIRD, 12, 1, 2, biome -> isBiome(biome, SOUL_SAND_VALLEY)),
            spawn(ModEntities.FOREST_WISP, 12, 1, 2, biome -> biome.is(HAS_FOREST_WISP)),
            spawn(ModEntities.WRAITH, 10, 1, 1, biome -> isOverworld(biome) || isBiome(biome, SOUL_SAND_VALLEY)),
            spawn(ModEntities.VOIDLET, 15, 2, 4, biome -> biome.is(BiomeTags.IS_END)),
            spawn(ModEntities.NETHER_WISP, 12, 1, 2, biome -> biome.is(HAS_NETHER_WISP)),
            spawn(ModEntities.NETHER_SOUL_WISP, 15, 1, 2, biome -> isBiome(biome, SOUL_SAND_VALLEY)),
            spawn(ModEntities.PRISMARINE_CLAM, 12, 1, 3, biome -> isAnyBiome(biome, OCEANS)),
            spawn(ModEntities.WANDERING_COLLECTOR, 3, 1, 1, NicoNaturalSpawnEvents::isOverworld)
    );

    /**
     * Not instantiable; the class is used only through its static handlers.
     */
    private NicoNaturalSpawnEvents() {
    }

    /**
     * Looks up the biome once at the event position. For each table row, it adds a SpawnerData
     * only when three things hold: the type's own category equals the category being rolled, the
     * row's predicate accepts the biome, and the type is not yet in the list. For example, the
     * squirrel row is added only when the event's category matches the squirrel type's category,
     * even in a biome tagged has_squirrel.
     */
    @SubscribeEvent
    public static void onPotentialSpawns(LevelEvent.PotentialSpawns event) {
        Holder<Biome> biome = event.getLevel().getBiome(event.getPos());
        MobCategory category = event.getMobCategory();

        // Rows are checked in table order against the live list, so alreadyListed also sees
        // entries added earlier in this same loop.
        for (SpawnEntry<?> entry : ENTRIES) {
            EntityType<?> type = entry.type().get();
            if (type.getCategory() == category && entry.biomes().test(biome) && !alreadyListed(event, type)) {
                // The weight is relative to every other entry in this category's list at this
                // position, not a fixed chance.
                event.addSpawnerData(new MobSpawnSettings.SpawnerData(type, entry.weight(), entry.minCount(), entry.maxCount()));
            }
        }
    }

    /**
     * Counts server ticks for the periodic spawn attempts. It is never reset and is shared by all
     * levels.
     */
    private static int ambientSpawnTicker = 0;

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // The pre-increment makes the first attempt fire on tick 80, then 160, and so on. At the
        // normal 20 ticks per second, that is once every four seconds.
        if (++ambientSpawnTicker % 80 != 0) return;
        for (ServerLevel level : event.getServer().getAllLevels()) {
            // Only the overworld gets these attempts. Other dimensions receive mod mobs only
            // through the spawn-list handler.
            if (level.dimension() != Level.OVERWORLD) continue;
            if (level.players().isEmpty()) continue;
            for (ServerPlayer player : level.players()) {
                if (player.isSpectator()) continue;
                // Each player gets exactly one attempt per cycle. A player below y 55 whose block
                // has no sky access uses the cave routine. Anyone else, including a player at y 60
                // under a roof, uses the surface routine.
                if (player.getY() < 55 && !level.canSeeSky(player.blockPosition())) {
                    trySpawnCaveNearPlayer(level, player);
                    continue;
                }
                trySpawnSurfaceNearPlayer(level, player);
            }
        }
    }

    /**
     * Picks one ground-level point on a ring around the player and runs either the night spawns or
     * the daytime critter spawns at that point.
     */
    private static void trySpawnSurfaceNearPlayer(ServerLevel level, ServerPlayer player) {
        RandomSource random = level.getRandom();
        double angle = random.nextDouble() * Math.PI * 2.0;
        // The horizontal distance falls in [22, 48). For example, angle 0 and a random value of
        // 0.5 give dist 35, so the point is 35 blocks east of the player in +x.
        double dist = 22.0 + random.nextDouble() * 26.0;
        int x = Mth.floor(player.getX() + Math.cos(angle) * dist);
        int z = Mth.floor(player.getZ() + Math.sin(angle) * dist);
        // The heightmap gives the first y above the topmost motion-blocking, non-leaf block, so
        // pos is where a mob would stand on top of the ground or of water.
        int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        BlockPos pos = new BlockPos(x, y, z);
        // An unloaded target ends the attempt with no spawn and no retry until the next cycle.
        if (!level.isLoaded(pos)) return;
        Holder<Biome> biome = level.getBiome(pos);
        // A sky-darken level of 4 or more also sends the attempt down the night branch, even when
        // the clock is not at night.
        boolean isNight = level.isNight() || level.getSkyDarken() >= 4;

        // The night checks run in order: book curserer near a village, then fireflies, then
        // scarecrow. Only a successful curserer spawn returns early, so the firefly and scarecrow
        // spawns can both happen in one call.
        if (isNight) {
            // Only positions the level counts as within 4 of a village can get a curserer.
            if (level.isCloseToVillage(pos, 4)) {
                // AABB(pos) covers one block, and inflating it by 48 gives a 97-block cube around
                // the target.
                int cursererCount = level.getEntitiesOfClass(BookCursererEntity.class, new AABB(pos).inflate(48.0)).size();
                // A curserer needs none already nearby and block light of 12 or less. If create
                // returns null, the code falls through to the firefly and scarecrow checks.
                if (cursererCount == 0 && level.getBrightness(LightLayer.BLOCK, pos) <= 12) {
                    var curserer = ModEntities.BOOK_CURSERER.get().create(level);
                    if (curserer != null) { curserer.moveTo(pos.getX()+0.5, pos.getY(), pos.getZ()+0.5, random.nextFloat()*360f, 0f); curserer.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), MobSpawnType.NATURAL, null); level.addFreshEntity(curserer); return; }
                }
            }
            // Counts only fireflies, found by exact type among SimpleNicoFlyingEntity instances
            // within 24 blocks.
            if (biome.is(HAS_FIREFLY)) {
                var checkArea = new AABB(pos).inflate(24.0);
                int nearbyFireflies = level.getEntitiesOfClass(SimpleNicoFlyingEntity.class, checkArea,
                    m -> m.getType() == ModEntities.FIREFLY.get()).size();
                // The cap is checked once before the group spawns, so the total can pass 8. For
                // example, 7 nearby plus a group of 8 gives 15.
                if (nearbyFireflies < 8) {
                    // nextInt(5) yields 0–4, so a group has 4 to 8 fireflies.
                    int count = 4 + random.nextInt(5);
                    for (int i = 0; i < count; i++) {
                        // Offsets range from -3 to 3 horizontally and 1 to 3 above pos. Non-air
                        // spots are skipped rather than retried, so fewer fireflies may appear
                        // than count. Two fireflies can also land in the same block.
                        BlockPos sp = pos.offset(random.nextInt(7) - 3, 1 + random.nextInt(3), random.nextInt(7) - 3);
                        if (level.getBlockState(sp).isAir()) {
                            var firefly = ModEntities.FIREFLY.get().create(level);
                            if (firefly != null) {
                                firefly.moveTo(sp.getX() + 0.5, sp.getY(), sp.getZ() + 0.5, random.nextFloat() * 360f, 0f);
                                firefly.finalizeSpawn(level, level.getCurrentDifficultyAt(sp), MobSpawnType.NATURAL, null);
                                level.addFreshEntity(firefly);
                            }
                        }
                    }
                }
            }
            // The scarecrow gets a 25% roll per night cycle in tagged biomes, with fewer than 2
            // already within 40 blocks.
            if (biome.is(HAS_SCARECROW) && random.nextFloat() < 0.25f) {
                int nearbyScarecrows = level.getEntitiesOfClass(
                    ScarecrowEntity.class, new AABB(pos).inflate(40.0)).size();
                // The block below pos must be solid. Because the heightmap counts fluids as
                // blocking, a water surface puts water below pos, and no scarecrow spawns there.
                if (nearbyScarecrows < 2 && level.getBrightness(LightLayer.BLOCK, pos) <= 7
                        && level.getBlockState(pos.below()).isSolid()) {
                    ScarecrowEntity scarecrow = ModEntities.SCARECROW.get().create(level);
                    if (scarecrow != null) {
                        scarecrow.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, random.nextFloat() * 360f, 0f);
                        scarecrow.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), MobSpawnType.NATURAL, null);
                        level.addFreshEntity(scarecrow);
                    }
                }
            }
        } else {
            // The daytime cap counts ambient-category mobs whose translation key contains the mod
            // id within 32 blocks. Mod mobs of other categories do not count toward the limit of
            // 8.
            var checkArea = new AABB(pos).inflate(32.0);
            int nearbyCount = level.getEntitiesOfClass(Mob.class, checkArea,
                m -> m.getType().getCategory() == MobCategory.AMBIENT && m.getType().getDescriptionId().contains("bramenex")).size();
            if (nearbyCount >= 8) return;

            EntityType<?> critterType = null;
            int count = 1;
            // The roll picks one candidate type. If the biome lacks that type's tag, nothing
            // spawns this cycle and no other type is tried. For example, roll 3 in a biome tagged
            // only has_sparrow spawns nothing.
            int roll = random.nextInt(5);
            // Sparrows come in groups of 2 to 4. The other critters come in groups of 1 or 2.
            if (roll == 0 && biome.is(HAS_SPARROW)) { critterType = ModEntities.SPARROW.get(); count = 2 + random.nextInt(3); }
            else if (roll == 1 && biome.is(HAS_HUMMINGBIRD)) { critterType = ModEntities.HUMMINGBIRD.get(); count = 1 + random.nextInt(2); }
            else if (roll == 2 && biome.is(HAS_RAVEN)) { critterType = ModEntities.RAVEN.get(); count = 1 + random.nextInt(2); }
            else if (roll == 3 && biome.is(HAS_SQUIRREL)) { critterType = ModEntities.SQUIRREL.get(); count = 1 + random.nextInt(2); }
            else if (roll == 4 && biome.is(HAS_OPOSSUM)) { critterType = ModEntities.OPOSSUM.get(); count = 1 + random.nextInt(2); }

            if (critterType != null) {
                for (int i = 0; i < count; i++) {
                    // Each member gets its own offset from -2 to 2. It is then re-snapped to the
                    // heightmap of its own column, so uneven ground does not leave mobs floating
                    // or buried.
                    BlockPos sp = pos.offset(random.nextInt(5) - 2, 0, random.nextInt(5) - 2);
                    int groundY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, sp.getX(), sp.getZ());
                    sp = new BlockPos(sp.getX(), groundY, sp.getZ());
                    if (level.getBlockState(sp.below()).isSolid()) {
                        Entity entity = critterType.create(level);
                        // The pattern test also rejects a null result from create. It ensures
                        // finalizeSpawn, which is defined on Mob, can be called.
                        if (entity instanceof Mob mob) {
                            mob.moveTo(sp.getX() + 0.5, sp.getY(), sp.getZ() + 0.5, random.nextFloat() * 360f, 0f);
                            mob.finalizeSpawn(level, level.getCurrentDifficultyAt(sp), MobSpawnType.NATURAL, null);
                            level.addFreshEntity(mob);
                        }
                    }
                }
            }
        }
    }

    /**
     * Picks one random spot around the player, up to 18 blocks away horizontally and 8 vertically.
     * The spot must pass a chain of placement checks. If it does and the combined cave population
     * is under its cap, one of four mob kinds is chosen by a depth-dependent roll.
     */
    private static void trySpawnCaveNearPlayer(ServerLevel level, ServerPlayer player) {
        RandomSource random = level.getRandom();
        int dx = random.nextInt(37) - 18;
        int dy = random.nextInt(17) - 8;
        int dz = random.nextInt(37) - 18;
        BlockPos targetPos = player.blockPosition().offset(dx, dy, dz);
        if (!level.isLoaded(targetPos)) return;
        // 121 is 11 squared, so any spot whose center is within 11 blocks of the player is
        // rejected.
        if (player.distanceToSqr(targetPos.getCenter()) < 121.0) return;
        // The player already passed this test, but the target can be up to 8 blocks higher, so it
        // is checked again on its own.
        if (targetPos.getY() >= 55 || level.canSeeSky(targetPos)) return;
        // The spot needs two blocks of air for headroom, a sturdy top face below, and block light
        // of 7 or less.
        if (!level.getBlockState(targetPos).isAir() || !level.getBlockState(targetPos.above()).isAir()) return;
        if (!level.getBlockState(targetPos.below()).isFaceSturdy(level, targetPos.below(), Direction.UP)) return;
        if (level.getBrightness(LightLayer.BLOCK, targetPos) > 7) return;

        // A 65-block cube around the target is used for the combined cap of 5 and for each
        // per-type cap below. NicoGolemEntity counts every golem variant that is that class or a
        // subclass of it.
        var caveCheckArea = new AABB(targetPos).inflate(32.0);
        int nearbyCaveMonsters = level.getEntitiesOfClass(Mob.class, caveCheckArea,
            m -> m instanceof CaveDwellerEntity || m instanceof CaveWolfEntity || m instanceof ScorpionEntity || m instanceof NicoGolemEntity).size();
        if (nearbyCaveMonsters >= 5) return;

        // Below y 0, the roll table is: 0–39 cave dweller (40%), 40–69 cave wolves (30%), 70–84
        // scorpion (15%), and 85–99 deepslate golem (15%).
        boolean isDeep = targetPos.getY() < 0;
        int roll = random.nextInt(100);

        if (isDeep) {
            if (roll < 40) {
                // A failed per-type cap ends the attempt without trying another kind.
                int dwellerCount = level.getEntitiesOfClass(CaveDwellerEntity.class, caveCheckArea).size();
                if (dwellerCount < 2) {
                    CaveDwellerEntity dweller = ModEntities.CAVE_DWELLER.get().create(level);
                    if (dweller != null) {
                        dweller.moveTo(targetPos.getX() + 0.5, targetPos.getY(), targetPos.getZ() + 0.5, random.nextFloat() * 360f, 0f);
                        dweller.finalizeSpawn(level, level.getCurrentDifficultyAt(targetPos), MobSpawnType.NATURAL, null);
                        level.addFreshEntity(dweller);
                    }
                }
            } else if (roll < 70) {
                int wolfCount = level.getEntitiesOfClass(CaveWolfEntity.class, caveCheckArea).size();
                if (wolfCount < 3) {
                    int count = 1 + random.nextInt(2);
                    for (int i = 0; i < count; i++) {
                        // Wolf positions can shift up to one block sideways from the checked
                        // target. Only air at the spot and a solid block beneath are rechecked
                        // there, not headroom or light.
                        BlockPos sp = targetPos.offset(random.nextInt(3) - 1, 0, random.nextInt(3) - 1);
                        if (level.getBlockState(sp).isAir() && level.getBlockState(sp.below()).isSolid()) {
                            CaveWolfEntity wolf = ModEntities.CAVE_WOLF.get().create(level);
                            if (wolf != null) {
                                wolf.moveTo(sp.getX() + 0.5, sp.getY(), sp.getZ() + 0.5, random.nextFloat() * 360f, 0f);
                                wolf.finalizeSpawn(level, level.getCurrentDifficultyAt(sp), MobSpawnType.NATURAL, null);
                                level.addFreshEntity(wolf);
                            }
                        }
                    }
                }
            } else if (roll < 85) {
                int scorpCount = level.getEntitiesOfClass(ScorpionEntity.class, caveCheckArea).size();
                if (scorpCount < 2) {
                    ScorpionEntity scorpion = ModEntities.SCORPION.get().create(level);
                    if (scorpion != null) {
                        scorpion.moveTo(targetPos.getX() + 0.5, targetPos.getY(), targetPos.getZ() + 0.5, random.nextFloat() * 360f, 0f);
                        scorpion.finalizeSpawn(level, level.getCurrentDifficultyAt(targetPos), MobSpawnType.NATURAL, null);
                        level.addFreshEntity(scorpion);
                    }
                }
            } else {
                int golemCount = level.getEntitiesOfClass(NicoGolemEntity.class, caveCheckArea).size();
                // Any golem already in the box blocks this spawn, whatever its variant.
                if (golemCount == 0) {
                    NicoGolemEntity golem = ModEntities.DEEPSLATE_GOLEM.get().create(level);
                    if (golem != null) {
                        golem.moveTo(targetPos.getX() + 0.5, targetPos.getY(), targetPos.getZ() + 0.5, random.nextFloat() * 360f, 0f);
                        golem.finalizeSpawn(level, level.getCurrentDifficultyAt(targetPos), MobSpawnType.NATURAL, null);
                        level.addFreshEntity(golem);
                    }
                }
            }
        } else {
            // At y 0 and above, the roll table is: 0–34 cave wolves (35%), 35–69 cave dweller
            // (35%), 70–89 scorpion (20%), and 90–99 cobblestone golem (10%).
            if (roll < 35) {
                int wolfCount = level.getEntitiesOfClass(CaveWolfEntity.class, caveCheckArea).size();
                if (wolfCount < 3) {
                    int count = 1 + random.nextInt(2);
                    for (int i = 0; i < count; i++) {
                        BlockPos sp = targetPos.offset(random.nextInt(3) - 1, 0, random.nextInt(3) - 1);
                        if (level.getBlockState(sp).isAir() && level.getBlockState(sp.below()).isSolid()) {
                            CaveWolfEntity wolf = ModEntities.CAVE_WOLF.get().create(level);
                            if (wolf != null) {
                                wolf.moveTo(sp.getX() + 0.5, sp.getY(), sp.getZ() + 0.5, random.nextFloat() * 360f, 0f);
                                wolf.finalizeSpawn(level, level.getCurrentDifficultyAt(sp), MobSpawnType.NATURAL, null);
                                level.addFreshEntity(wolf);
                            }
                        }
                    }
                }
            } else if (roll < 70) {
                int dwellerCount = level.getEntitiesOfClass(CaveDwellerEntity.class, caveCheckArea).size();
                if (dwellerCount < 2) {
                    CaveDwellerEntity dweller = ModEntities.CAVE_DWELLER.get().create(level);
                    if (dweller != null) {
                        dweller.moveTo(targetPos.getX() + 0.5, targetPos.getY(), targetPos.getZ() + 0.5, random.nextFloat() * 360f, 0f);
                        dweller.finalizeSpawn(level, level.getCurrentDifficultyAt(targetPos), MobSpawnType.NATURAL, null);
                        level.addFreshEntity(dweller);
                    }
                }
            } else if (roll < 90) {
                int scorpCount = level.getEntitiesOfClass(ScorpionEntity.class, caveCheckArea).size();
                if (scorpCount < 2) {
                    ScorpionEntity scorpion = ModEntities.SCORPION.get().create(level);
                    if (scorpion != null) {
                        scorpion.moveTo(targetPos.getX() + 0.5, targetPos.getY(), targetPos.getZ() + 0.5, random.nextFloat() * 360f, 0f);
                        scorpion.finalizeSpawn(level, level.getCurrentDifficultyAt(targetPos), MobSpawnType.NATURAL, null);
                        level.addFreshEntity(scorpion);
                    }
                }
            } else {
                int golemCount = level.getEntitiesOfClass(NicoGolemEntity.class, caveCheckArea).size();
                if (golemCount == 0) {
                    NicoGolemEntity golem = ModEntities.COBBLESTONE_GOLEM.get().create(level);
                    if (golem != null) {
                        golem.moveTo(targetPos.getX() + 0.5, targetPos.getY(), targetPos.getZ() + 0.5, random.nextFloat() * 360f, 0f);
                        golem.finalizeSpawn(level, level.getCurrentDifficultyAt(targetPos), MobSpawnType.NATURAL, null);
                        level.addFreshEntity(golem);
                    }
                }
            }
        }
    }

    /**
     * A linear scan that compares entity types by identity.
     */
    private static boolean alreadyListed(LevelEvent.PotentialSpawns event, EntityType<?> type) {
        for (MobSpawnSettings.SpawnerData data : event.getSpawnerDataList()) {
            if (data.type == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses tag membership, so any biome that tag data adds to the overworld tag counts as well.
     */
    private static boolean isOverworld(Holder<Biome> biome) {
        return biome.is(BiomeTags.IS_OVERWORLD);
    }

    /**
     * unwrapKey is empty for a holder with no registry key, and such a holder never matches.
     */
    private static boolean isBiome(Holder<Biome> biome, ResourceKey<Biome> key) {
        Optional<ResourceKey<Biome>> actual = biome.unwrapKey();
        return actual.isPresent() && actual.get().equals(key);
    }

    /**
     * Same key test as isBiome, but against a set, so one lookup covers every ocean variant in
     * OCEANS.
     */
    private static boolean isAnyBiome(Holder<Biome> biome, Set<ResourceKey<Biome>> keys) {
        Optional<ResourceKey<Biome>> actual = biome.unwrapKey();
        return actual.isPresent() && keys.contains(actual.get());
    }

    /**
     * Builds tag keys in the mod's own "bramenex" namespace.
     */
    private static TagKey<Biome> tag(String path) {
        return TagKey.create(Registries.BIOME, ResourceLocation.fromNamespaceAndPath("bramenex", path));
    }

    /**
     * Builds keys in the default vanilla namespace, used for the Nether biomes and the ocean set.
     */
    private static ResourceKey<Biome> biome(String path) {
        return ResourceKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace(path));
    }

    /**
     * The type parameter lets each ModEntities supplier be passed without a cast. Weight and
     * counts are stored without any range checks.
     */
    private static <T extends EntityType<?>> SpawnEntry<T> spawn(
            Supplier<T> type,
            int weight,
            int minCount,
            int maxCount,
            Predicate<Holder<Biome>> biomes
    ) {
        return new SpawnEntry<>(type, weight, minCount, maxCount, biomes);
    }

    /**
     * One row of the spawn table. The type stays a supplier until the event handler calls get.
     */
    private record SpawnEntry<T extends EntityType<?>>(
            Supplier<T> type,
            int weight,
            int minCount,
            int maxCount,
            Predicate<Holder<Biome>> biomes
    ) {
    }
}
