// Stand-in for Minecraft's ServerLevel.
package net.minecraft.server.level;

import java.util.*;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public class ServerLevel extends Level implements ServerLevelAccessor {
    /** Chunks within this many chunks of a player are kept loaded. */
    private static final int PLAYER_CHUNK_RADIUS = 4;
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final StructureManager structureManager = new StructureManager();
    private final PoiManager poiManager = new PoiManager();
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<Long> loadedChunks = new HashSet<>();
    private boolean spawnEnemies = true;
    private boolean spawnFriendlies = true;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(server.getWorldName() + "/" + dimension.location(), server.registryAccess());
    }

    @Override public MinecraftServer getServer() { return server; }
    @Override public ServerLevel getLevel() { return this; }
    @Override public List<ServerPlayer> players() { return players; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    public StructureManager structureManager() { return structureManager; }
    public PoiManager getPoiManager() { return poiManager; }
    public long getSeed() { return server.getWorldSeed(); }
    public void setSpawnSettings(boolean spawnEnemies, boolean spawnFriendlies) {
        this.spawnEnemies = spawnEnemies;
        this.spawnFriendlies = spawnFriendlies;
    }

    /** A village is near when a point of interest lies within the given number of sections (16 blocks). */
    public boolean isCloseToVillage(BlockPos pos, int sections) {
        // Unlike the game, which measures the section distance to village points of interest, this
        // counts a point of interest of any type within sections times 16 blocks.
        return poiManager.getCountInRange(poi -> true, pos, sections * 16, PoiManager.Occupancy.ANY) > 0;
    }

    /**
     * This stub sends no particles and always returns 0; the game sends them to nearby players and
     * returns how many players it reached.
     */
    public int sendParticles(ParticleOptions type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) { return 0; }

    // --- chunks ---
    @Override protected void onChunkAccess(int chunkX, int chunkZ) {
        if (loadedChunks.add(ChunkPos.asLong(chunkX, chunkZ))) {
            // Chunks in this stub are only ever added, never unloaded. The load event reports each
            // chunk as new on its first access, whether or not the game would have generated it.
            NeoForge.EVENT_BUS.post(new ChunkEvent.Load(new ChunkAccess(this, new ChunkPos(chunkX, chunkZ)), true));
        }
    }
    @Override public boolean isLoaded(BlockPos pos) {
        return !isOutsideBuildHeight(pos) && loadedChunks.contains(ChunkPos.asLong(pos.getX() >> 4, pos.getZ() >> 4));
    }
    private void loadChunksAround(Entity entity) {
        int cx = entity.getBlockX() >> 4, cz = entity.getBlockZ() >> 4;
        for (int x = -PLAYER_CHUNK_RADIUS; x <= PLAYER_CHUNK_RADIUS; x++)
            for (int z = -PLAYER_CHUNK_RADIUS; z <= PLAYER_CHUNK_RADIUS; z++) onChunkAccess(cx + x, cz + z);
    }

    // --- entities ---
    @Nullable public Entity getEntity(UUID uuid) {
        for (Entity e : getAllEntities()) if (e.getUUID().equals(uuid)) return e;
        return null;
    }
    public <T extends Entity> List<? extends T> getEntities(EntityTypeTest<Entity, T> test, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (Entity e : getAllEntities()) {
            T t = test.tryCast(e);
            if (t != null && predicate.test(t)) out.add(t);
        }
        return out;
    }

    /** A player entering this level (login, respawn, dimension change): posts EntityJoinLevelEvent like any entity. */
    public void addNewPlayer(ServerPlayer player) {
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(player, this)).isCanceled()) return;
        players.add(player);
        entities.add(player);
        loadChunksAround(player);
    }
    public void removePlayerImmediately(ServerPlayer player, Entity.RemovalReason reason) {
        player.remove(reason);
        players.remove(player);
        entities.remove(player);
    }

    // --- tick ---
    /** Time advances, entities tick, then players (PlayerTickEvent.Pre/Post around each), then the natural spawner. */
    public void tick(BooleanSupplier hasTimeLeft) {
        // Only game time, day time, entities, players and natural spawning advance here; the
        // game's level tick also runs weather, block and fluid ticks, random ticks and chunk work.
        gameTime++;
        if (!hasFixedTime()) dayTime++;
        for (ServerPlayer player : players) loadChunksAround(player);
        for (Entity entity : getAllEntities()) {
            if (entity instanceof ServerPlayer || entity.isRemoved() || entity.isPassenger()) continue;
            tickNonPassenger(entity);
        }
        for (ServerPlayer player : new ArrayList<>(players)) {
            if (player.isRemoved()) continue;
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(player));
            player.tickCount++;
            player.tick();
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
        }
        spawnNaturally();
    }

    private void tickNonPassenger(Entity entity) {
        entity.tickCount++;
        entity.tick();
        for (Entity passenger : entity.getPassengers()) {
            if (passenger.isRemoved() || passenger instanceof ServerPlayer) continue;
            passenger.tickCount++;
            passenger.rideTick();
        }
    }

    // --- natural spawner ---
    /** Every 20 ticks, per player and mob category: one spawn attempt 24-64 blocks away, with the biome's spawns plus
     *  those added by LevelEvent.PotentialSpawns, checked by the registered spawn placements and the category's cap. */
    private void spawnNaturally() {
        // The game tries spawns every tick in each eligible chunk near players. Here it happens
        // only on every 20th game tick, once per player and category.
        if (gameTime % 20L != 0L) return;
        for (ServerPlayer player : new ArrayList<>(players)) {
            if (player.isSpectator()) continue;
            for (MobCategory category : MobCategory.values()) {
                if (category == MobCategory.MISC) continue;
                if (category.isFriendly() ? !spawnFriendlies : !spawnEnemies) continue;
                if (category.isPersistent() && gameTime % 400L != 0L) continue;
                spawnCategoryNear(player, category);
            }
        }
    }

    private void spawnCategoryNear(ServerPlayer player, MobCategory category) {
        int nearby = 0;
        for (Entity e : getAllEntities()) {
            if (e.getType().getCategory() == category && e.distanceToSqr(player) < 128.0 * 128.0) nearby++;
        }
        // The game scales the mob cap by the number of spawnable chunks. Here the per-chunk limit
        // is checked against every entity of the category within 128 blocks of this player.
        if (nearby >= category.getMaxInstancesPerChunk()) return;
        double angle = random.nextDouble() * Math.PI * 2.0;
        double dist = 24.0 + random.nextDouble() * 40.0;
        int x = (int) Math.floor(player.getX() + Math.cos(angle) * dist);
        int z = (int) Math.floor(player.getZ() + Math.sin(angle) * dist);
        int top = getHeight(Heightmap.Types.WORLD_SURFACE, x, z);
        int y = getMinBuildHeight() + 1 + random.nextInt(Math.max(1, top - getMinBuildHeight()));
        while (y < top && getBlockState(new BlockPos(x, y, z)).blocksMotion()) y++;
        BlockPos pos = new BlockPos(x, y, z);
        Holder<Biome> biome = getBiome(pos);
        List<MobSpawnSettings.SpawnerData> spawns = new ArrayList<>(biome.value().getMobSettings().getMobs(category));
        LevelEvent.PotentialSpawns event = new LevelEvent.PotentialSpawns(this, category, pos, spawns);
        if (NeoForge.EVENT_BUS.post(event).isCanceled()) return;
        MobSpawnSettings.SpawnerData data = pickWeighted(event.getSpawnerDataList());
        if (data == null) return;
        spawnGroup(data, pos);
    }

    @Nullable private MobSpawnSettings.SpawnerData pickWeighted(List<MobSpawnSettings.SpawnerData> list) {
        int total = 0;
        for (MobSpawnSettings.SpawnerData d : list) total += Math.max(0, d.getWeight());
        if (total <= 0) return null;
        int roll = random.nextInt(total);
        for (MobSpawnSettings.SpawnerData d : list) {
            roll -= Math.max(0, d.getWeight());
            if (roll < 0) return d;
        }
        return null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void spawnGroup(MobSpawnSettings.SpawnerData data, BlockPos origin) {
        EntityType type = data.type;
        int count = data.minCount + random.nextInt(Math.max(1, data.maxCount - data.minCount + 1));
        for (int i = 0; i < count; i++) {
            BlockPos pos = i == 0 ? origin : origin.offset(random.nextInt(5) - 2, 0, random.nextInt(5) - 2);
            if (!getBlockState(pos).isAir() || !SpawnPlacements.checkSpawnRules(type, this, MobSpawnType.NATURAL, pos, random)) continue;
            Entity entity = type.create(this);
            if (entity == null) continue;
            entity.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, random.nextFloat() * 360.0F, 0.0F);
            if (entity instanceof Mob mob) mob.finalizeSpawn(this, getCurrentDifficultyAt(pos), MobSpawnType.NATURAL, null);
            addFreshEntity(entity);
        }
    }

    /** Writes the level's dirty saved data. */
    public void save() { dataStorage.save(); }

    @Override public String toString() { return "ServerLevel[" + dimension().location() + "]"; }
}
