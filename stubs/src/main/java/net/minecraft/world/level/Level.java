// Stand-in for Minecraft's Level.
package net.minecraft.world.level;

import java.util.*;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;

/** A flat world: deepslate below y=0, stone to y=62, grass_block at y=63, air above; set blocks kept in a map. */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_end"));
    private static final Map<ResourceKey<Biome>, Holder<Biome>> BIOMES = new HashMap<>();

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Map<Long, Integer> blockLight = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final List<BiomeArea> biomeAreas = new ArrayList<>();
    private ResourceKey<Biome> biome;
    private int maxSetY = 63;
    private DamageSources damageSources;
    protected long gameTime;
    protected long dayTime;
    protected Difficulty difficulty = Difficulty.NORMAL;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
        this.biome = ResourceKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace(
                dimension == NETHER ? "nether_wastes" : dimension == END ? "the_end" : "plains"));
    }

    private record BiomeArea(int minX, int minY, int minZ, int maxX, int maxY, int maxZ, ResourceKey<Biome> biome) {}

    private static long key(int x, int y, int z) {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | ((long) y & 0xFFFL);
    }

    public ResourceKey<Level> dimension() { return dimension; }
    @Override public boolean isClientSide() { return isClientSide; }
    @Override public RandomSource getRandom() { return random; }
    /**
     * Always null here, whereas a server level in the game returns its server.
     */
    @Override @Nullable public MinecraftServer getServer() { return null; }
    public RegistryAccess registryAccess() { return RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY); }
    public DamageSources damageSources() {
        if (damageSources == null) damageSources = new DamageSources(registryAccess());
        return damageSources;
    }

    // --- time, difficulty ---
    @Override public long getGameTime() { return gameTime; }
    public long getDayTime() { return dayTime; }
    public void setDayTime(long time) { this.dayTime = time; }
    public boolean hasFixedTime() { return dimension == NETHER || dimension == END; }
    public Difficulty getDifficulty() { return difficulty; }
    /**
     * The inhabited time is always 0 here, whereas the game takes it from the chunk.
     */
    @Override public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        return new DifficultyInstance(getDifficulty(), getDayTime(), 0L, getMoonBrightness());
    }
    public float getMoonBrightness() {
        float[] phases = {1.0F, 0.75F, 0.5F, 0.25F, 0.0F, 0.25F, 0.5F, 0.75F};
        return phases[(int) (dayTime / 24000L % 8L + 8L) % 8];
    }
    public float getTimeOfDay(float partialTick) {
        // Both fixed-time dimensions use 6000 here, whereas the game fixes the nether at 18000.
        double d = Mth.frac((double) (hasFixedTime() ? 6000L : dayTime) / 24000.0 - 0.25);
        double e = 0.5 - Math.cos(d * Math.PI) / 2.0;
        return (float) (d * 2.0 + e) / 3.0F;
    }
    @Override public int getSkyDarken() {
        // Rain and thunder do not darken the sky here as they do in the game.
        double d = 1.0 - (Math.cos(getTimeOfDay(1.0F) * (Math.PI * 2)) * 2.0 + 0.5);
        return (int) (Mth.clamp(d, 0.0, 1.0) * 11.0);
    }
    public boolean isDay() { return !hasFixedTime() && getSkyDarken() < 4; }
    public boolean isNight() { return !hasFixedTime() && !isDay(); }

    // --- blocks ---
    /** Called before a block of chunk (x, z) is read or written; the server level loads the chunk here. */
    protected void onChunkAccess(int chunkX, int chunkZ) {}

    /**
     * These overworld bounds apply to every dimension here, whereas the game's nether and end span
     * y 0 to 255.
     */
    @Override public int getMinBuildHeight() { return -64; }
    @Override public int getMaxBuildHeight() { return 320; }
    public boolean isOutsideBuildHeight(BlockPos pos) { return pos.getY() < getMinBuildHeight() || pos.getY() >= getMaxBuildHeight(); }
    /**
     * True for any position within build height, whereas the game checks that the chunk is loaded.
     */
    @Override public boolean isLoaded(BlockPos pos) { return !isOutsideBuildHeight(pos); }

    public ChunkAccess getChunk(int chunkX, int chunkZ) {
        onChunkAccess(chunkX, chunkZ);
        return new ChunkAccess(this, new ChunkPos(chunkX, chunkZ));
    }
    public ChunkAccess getChunkAt(BlockPos pos) { return getChunk(pos.getX() >> 4, pos.getZ() >> 4); }

    @Override public BlockState getBlockState(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) return Blocks.VOID_AIR.defaultBlockState();
        onChunkAccess(pos.getX() >> 4, pos.getZ() >> 4);
        return getStoredBlockState(pos);
    }

    /** The block without loading its chunk (the chunk's own view). */
    public BlockState getStoredBlockState(BlockPos pos) {
        BlockState state = blocks.get(key(pos.getX(), pos.getY(), pos.getZ()));
        if (state != null) return state;
        int y = pos.getY();
        if (y < getMinBuildHeight() || y >= getMaxBuildHeight()) return Blocks.VOID_AIR.defaultBlockState();
        if (y < 0) return Blocks.DEEPSLATE.defaultBlockState();
        if (y < 63) return Blocks.STONE.defaultBlockState();
        if (y == 63) return Blocks.GRASS_BLOCK.defaultBlockState();
        return Blocks.AIR.defaultBlockState();
    }

    /** Stores the block without loading its chunk; returns the previous state. */
    public BlockState setStoredBlockState(BlockPos pos, BlockState state) {
        BlockState old = getStoredBlockState(pos);
        blocks.put(key(pos.getX(), pos.getY(), pos.getZ()), state);
        if (!state.isAir()) maxSetY = Math.max(maxSetY, pos.getY());
        return old;
    }

    /**
     * The flags are ignored, so no neighbour updates, block callbacks or client sync happen,
     * unlike the game.
     */
    @Override public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) return false;
        onChunkAccess(pos.getX() >> 4, pos.getZ() >> 4);
        return setStoredBlockState(pos, state) != state;
    }
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }
    @Override public boolean removeBlock(BlockPos pos, boolean isMoving) { return setBlock(pos, Blocks.AIR.defaultBlockState(), 3); }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock) { return destroyBlock(pos, dropBlock, null); }
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity entity) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (dropBlock) net.minecraft.world.level.block.Block.dropResources(state, this, pos);
        // Always leaves air, whereas the game leaves the block's fluid, such as water where a
        // waterlogged block stood.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    @Override public int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = Math.max(maxSetY, 63); y >= getMinBuildHeight(); y--) {
            if (type.isOpaque().test(getBlockState(new BlockPos(x, y, z)))) return y + 1;
        }
        return getMinBuildHeight();
    }
    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) { return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ()); }

    // --- light ---
    /** Stand-in: sets the block light at a position (0 clears it). */
    public void setBlockLight(BlockPos pos, int light) {
        if (light <= 0) blockLight.remove(key(pos.getX(), pos.getY(), pos.getZ()));
        else blockLight.put(key(pos.getX(), pos.getY(), pos.getZ()), Math.min(15, light));
    }
    @Override public boolean canSeeSky(BlockPos pos) { return pos.getY() >= getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ()); }
    @Override public int getBrightness(LightLayer layer, BlockPos pos) {
        // In the game the sky layer does not change with time and reaches under overhangs; here it
        // is 15 only by day in an open column.
        if (layer == LightLayer.SKY) return isDay() && canSeeSky(pos) ? 15 : 0;
        // Only values from setBlockLight count, so light-emitting blocks give no light here.
        return blockLight.getOrDefault(key(pos.getX(), pos.getY(), pos.getZ()), 0);
    }
    public int getRawBrightness(BlockPos pos, int amount) {
        return Math.max(getBrightness(LightLayer.SKY, pos) - amount, getBrightness(LightLayer.BLOCK, pos));
    }
    public int getMaxLocalRawBrightness(BlockPos pos) { return getRawBrightness(pos, 0); }

    // --- biomes ---
    /** Stand-in: the whole level's biome. */
    public void setBiome(ResourceKey<Biome> biome) { this.biome = biome; biomeAreas.clear(); }
    /** Stand-in: the biome of the box between two corners (inclusive); later areas win. */
    public void setBiome(BlockPos from, BlockPos to, ResourceKey<Biome> biome) {
        biomeAreas.add(new BiomeArea(Math.min(from.getX(), to.getX()), Math.min(from.getY(), to.getY()), Math.min(from.getZ(), to.getZ()),
                Math.max(from.getX(), to.getX()), Math.max(from.getY(), to.getY()), Math.max(from.getZ(), to.getZ()), biome));
    }
    @Override public Holder<Biome> getBiome(BlockPos pos) {
        ResourceKey<Biome> found = biome;
        for (BiomeArea a : biomeAreas) {
            if (pos.getX() >= a.minX && pos.getX() <= a.maxX && pos.getY() >= a.minY && pos.getY() <= a.maxY
                    && pos.getZ() >= a.minZ && pos.getZ() <= a.maxZ) found = a.biome;
        }
        synchronized (BIOMES) {
            // Holders are made on demand and shared by all levels, instead of coming from the
            // biome registry as in the game.
            return BIOMES.computeIfAbsent(found, k -> Holder.Reference.createStandAlone(k, new Biome()));
        }
    }

    // --- entities ---
    @Override public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entities.contains(entity)) return false;
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        entities.add(entity);
        return true;
    }
    /** The entities in this level (removed ones are dropped on the next look). */
    public List<Entity> getAllEntities() {
        entities.removeIf(Entity::isRemoved);
        return new ArrayList<>(entities);
    }
    @Nullable public Entity getEntity(int id) {
        for (Entity e : getAllEntities()) if (e.getId() == id) return e;
        return null;
    }
    public abstract List<? extends Player> players();

    public List<Entity> getEntities(@Nullable Entity except, AABB box) { return getEntities(except, box, e -> true); }
    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : getAllEntities()) if (e != except && e.getBoundingBox().intersects(box) && predicate.test(e)) out.add(e);
        return out;
    }
    public <T extends Entity> List<T> getEntities(EntityTypeTest<Entity, T> test, AABB box, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (Entity e : getAllEntities()) {
            T t = test.tryCast(e);
            if (t != null && e.getBoundingBox().intersects(box) && predicate.test(t)) out.add(t);
        }
        return out;
    }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> true); }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> predicate) {
        return getEntities(EntityTypeTest.forClass(type), box, predicate);
    }

    /**
     * Spectators count here, whereas the game's overload that takes an entity skips them.
     */
    @Nullable public Player getNearestPlayer(Entity entity, double distance) { return getNearestPlayer(entity.getX(), entity.getY(), entity.getZ(), distance, p -> true); }
    @Nullable public Player getNearestPlayer(double x, double y, double z, double distance, @Nullable Predicate<Entity> predicate) {
        Player best = null;
        double bestSq = -1.0;
        for (Player p : players()) {
            if (p.isRemoved() || (predicate != null && !predicate.test(p))) continue;
            double d = p.distanceToSqr(x, y, z);
            if ((distance < 0.0 || d < distance * distance) && (bestSq < 0.0 || d < bestSq)) { best = p; bestSq = d; }
        }
        return best;
    }

    // --- explosions, sounds, particles ---
    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT, TRIGGER }

    public Explosion explode(@Nullable Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        return explode(source, x, y, z, radius, false, interaction);
    }
    public Explosion explode(@Nullable Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        // Every interaction except NONE destroys blocks here, so gamerules such as mobGriefing
        // have no effect, unlike the game.
        Explosion explosion = new Explosion(this, source, x, y, z, radius, fire,
                interaction == ExplosionInteraction.NONE ? Explosion.BlockInteraction.KEEP : Explosion.BlockInteraction.DESTROY);
        if (isClientSide) return explosion;
        explosion.explode();
        // Only Detonate is posted here, whereas the game first posts a cancelable
        // ExplosionEvent.Start.
        NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(this, explosion, explosion.getHitEntities()));
        explosion.finalizeExplosion();
        return explosion;
    }

    /**
     * Sound, particle and entity-event calls do nothing here.
     */
    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void playSound(@Nullable Player player, Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void playSound(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void playSound(@Nullable Player player, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {}
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}
    public void broadcastEntityEvent(Entity entity, byte event) {}
}
