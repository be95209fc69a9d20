// Stand-in for Minecraft's Entity.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import javax.annotation.Nullable;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentHolder;

/**
 * Unlike the game, air supply, the custom name and its visibility, silence, no-gravity and
 * invisibility live in plain fields here rather than in synced entity data.
 */
public abstract class Entity extends AttachmentHolder implements SyncedDataHolder, CommandSource {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot, xRot;
    private AABB bb;
    public int tickCount;
    public float fallDistance;
    private boolean onGround;
    public boolean horizontalCollision;
    public boolean hurtMarked;
    public boolean hasImpulse;
    private boolean noGravity, silent, invulnerable, invisible, customNameVisible;
    private int remainingFireTicks;
    private int airSupply;
    @Nullable private Component customName;
    private CompoundTag persistentData;
    private final List<Entity> passengers = new ArrayList<>();
    @Nullable private Entity vehicle;
    @Nullable private RemovalReason removalReason;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.bb = makeBoundingBox();
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
        this.airSupply = getMaxAirSupply();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);
    protected abstract void readAdditionalSaveData(CompoundTag tag);
    protected abstract void addAdditionalSaveData(CompoundTag tag);
    @Override public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {}

    // --- identity ---
    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    @Nullable public MinecraftServer getServer() { return level.getServer(); }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public RandomSource getRandom() { return random; }
    public DamageSources damageSources() { return level.damageSources(); }
    public net.minecraft.core.RegistryAccess registryAccess() { return level.registryAccess(); }
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    // --- names ---
    public Component getName() { return customName != null ? customName : getTypeName(); }
    protected Component getTypeName() { return type.getDescription(); }
    public Component getDisplayName() { return getName(); }
    @Nullable public Component getCustomName() { return customName; }
    public void setCustomName(@Nullable Component name) { this.customName = name; }
    public boolean hasCustomName() { return customName != null; }
    public boolean isCustomNameVisible() { return customNameVisible; }
    public void setCustomNameVisible(boolean visible) { this.customNameVisible = visible; }
    @Override public void sendSystemMessage(Component message) {}
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, position, level instanceof net.minecraft.server.level.ServerLevel s ? s : null, getPermissionLevel(),
                getName().getString(), getDisplayName(), getServer(), this);
    }
    protected int getPermissionLevel() { return 0; }

    // --- position, rotation, motion ---
    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public double getY(double scale) { return position.y + getBbHeight() * scale; }
    public int getBlockX() { return Mth.floor(position.x); }
    public int getBlockZ() { return Mth.floor(position.z); }
    public BlockPos blockPosition() { return BlockPos.containing(position.x, position.y, position.z); }
    public float getEyeHeight() { return type.getDimensions().eyeHeight(); }
    public double getEyeY() { return position.y + getEyeHeight(); }
    public float getBbWidth() { return type.getDimensions().width(); }
    public float getBbHeight() { return type.getDimensions().height(); }
    public AABB getBoundingBox() { return bb; }
    protected AABB makeBoundingBox() {
        double w = getBbWidth() / 2.0;
        return new AABB(position.x - w, position.y, position.z - w, position.x + w, position.y + getBbHeight(), position.z + w);
    }

    public void setPos(double x, double y, double z) { this.position = new Vec3(x, y, z); this.bb = makeBoundingBox(); }
    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }
    public void moveTo(double x, double y, double z) { setPos(x, y, z); }
    public void moveTo(double x, double y, double z, float yRot, float xRot) { setPos(x, y, z); setYRot(yRot); setXRot(xRot); }
    public void moveTo(Vec3 pos) { moveTo(pos.x, pos.y, pos.z); }
    /**
     * Unlike the game, this runs on either side, dismounts the entity itself and leaves its
     * passengers where they are; the game moves only on the server and carries passengers along.
     */
    public void teleportTo(double x, double y, double z) { stopRiding(); moveTo(x, y, z, yRot, xRot); }

    public float getYRot() { return yRot; }
    /**
     * A non-finite angle becomes 0 here, whereas the game logs it and keeps the previous angle.
     */
    public void setYRot(float yRot) { this.yRot = Float.isFinite(yRot) ? yRot : 0.0F; }
    public float getXRot() { return xRot; }
    public void setXRot(float xRot) { this.xRot = Float.isFinite(xRot) ? Math.max(-90.0F, Math.min(90.0F, xRot)) : 0.0F; }
    public Vec3 getLookAngle() { return calculateViewVector(xRot, yRot); }
    protected final Vec3 calculateViewVector(float xRot, float yRot) {
        float f = xRot * (float) (Math.PI / 180.0), g = -yRot * (float) (Math.PI / 180.0);
        float h = (float) Math.cos(g), i = (float) Math.sin(g), j = (float) Math.cos(f), k = (float) Math.sin(f);
        return new Vec3(i * j, -k, h * j);
    }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { this.deltaMovement = motion; }
    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }
    public void push(double x, double y, double z) { setDeltaMovement(deltaMovement.add(x, y, z)); hasImpulse = true; }
    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
    public boolean isNoGravity() { return noGravity; }
    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }

    public double distanceToSqr(double x, double y, double z) { return position.distanceToSqr(x, y, z); }
    public double distanceToSqr(Entity other) { return distanceToSqr(other.position()); }
    public double distanceToSqr(Vec3 pos) { return position.distanceToSqr(pos); }
    public float distanceTo(Entity other) { return (float) Math.sqrt(distanceToSqr(other)); }

    /** Moves by the motion, then settles on the first non-air block below when it falls (no collision physics). */
    protected void applyMotion() {
        Vec3 m = deltaMovement;
        if (m.lengthSqr() > 1.0E-7) setPos(position.x + m.x, position.y + m.y, position.z + m.z);
        if (!noGravity && !flies()) fallToGround();
    }
    /** Flying entities are not pulled down. */
    protected boolean flies() { return false; }
    protected void fallToGround() {
        int x = Mth.floor(position.x), z = Mth.floor(position.z);
        int y = Mth.floor(position.y - 1.0E-4), min = level.getMinBuildHeight();
        while (y >= min && level.getBlockState(new BlockPos(x, y, z)).isAir()) y--;
        if (y < min) { onGround = false; return; }
        double ground = y + 1.0;
        if (position.y > ground) { fallDistance += (float) (position.y - ground); setPos(position.x, ground, position.z); }
        onGround = true;
        if (deltaMovement.y < 0) deltaMovement = new Vec3(deltaMovement.x, 0, deltaMovement.z);
        checkFallDamage();
    }
    protected void checkFallDamage() {
        float fall = fallDistance;
        fallDistance = 0.0F;
        if (fall > 0.0F) causeFallDamage(fall, 1.0F, damageSources().fall());
    }
    /**
     * Unlike the game, this base version passes none of the fall on to passengers.
     */
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) { return false; }

    // --- ticking ---
    public void tick() { baseTick(); }
    public void baseTick() {
        if (remainingFireTicks > 0) {
            if (isInWaterOrBubble()) remainingFireTicks = 0;
            else {
                // Unlike the game, burning in lava still takes these one-point hits, and
                // fire-immune entities count down by one tick instead of four.
                if (remainingFireTicks % 20 == 0 && !fireImmune()) hurt(damageSources().onFire(), 1.0F);
                remainingFireTicks--;
            }
        }
        if (getY() < level.getMinBuildHeight() - 64) onBelowWorld();
    }
    protected void onBelowWorld() { discard(); }
    public void rideTick() {
        setDeltaMovement(Vec3.ZERO);
        tick();
        if (vehicle != null) vehicle.positionRider(this);
    }
    protected void positionRider(Entity passenger) {
        passenger.setPos(getX(), getY() + getBbHeight() * 0.75, getZ());
    }

    // --- state ---
    public boolean isAlive() { return !isRemoved(); }
    public boolean isRemoved() { return removalReason != null; }
    public void remove(RemovalReason reason) { setRemoved(reason); }
    /**
     * Unlike the game, no level callback is told about the removal.
     */
    protected void setRemoved(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        if (reason.shouldDestroy()) { ejectPassengers(); stopRiding(); }
    }
    public void discard() { remove(RemovalReason.DISCARDED); }
    public boolean isSpectator() { return false; }
    public boolean isInvisible() { return invisible; }
    public void setInvisible(boolean invisible) { this.invisible = invisible; }
    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    public boolean isInvulnerableTo(DamageSource source) {
        // Only the out-of-world type pierces invulnerability here, where the game checks its
        // bypasses-invulnerability tag, which also covers generic kill; the game's fall-immunity
        // check is absent too.
        return isRemoved() || invulnerable && !source.is(net.minecraft.world.damagesource.DamageTypes.FELL_OUT_OF_WORLD) && !source.isCreativePlayer()
                || source.is(net.minecraft.tags.DamageTypeTags.IS_FIRE) && fireImmune();
    }
    public void setSilent(boolean silent) { this.silent = silent; }
    public boolean fireImmune() { return type.fireImmune(); }
    public boolean isOnFire() { return remainingFireTicks > 0 && !fireImmune(); }
    public int getRemainingFireTicks() { return remainingFireTicks; }
    public void setRemainingFireTicks(int ticks) { this.remainingFireTicks = ticks; }
    public void igniteForSeconds(float seconds) { remainingFireTicks = Math.max(remainingFireTicks, Mth.floor(seconds * 20.0F)); }
    public void clearFire() { remainingFireTicks = Math.min(0, remainingFireTicks); }
    public boolean isInWater() { return level.getFluidState(blockPosition()).is(FluidTags.WATER); }
    /**
     * Bubble columns do not count here, unlike the game.
     */
    public boolean isInWaterOrBubble() { return isInWater(); }
    public boolean isInLava() { return level.getFluidState(blockPosition()).is(FluidTags.LAVA); }
    public boolean isUnderWater() { return level.getFluidState(BlockPos.containing(getX(), getEyeY(), getZ())).is(FluidTags.WATER); }
    public int getMaxAirSupply() { return 300; }
    public int getAirSupply() { return airSupply; }
    public void setAirSupply(int air) { this.airSupply = air; }
    public boolean isAlliedTo(Entity other) { return false; }
    /** Whether projectiles and attacks can hit it. */
    public boolean isPickable() { return false; }

    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return false;
        hurtMarked = true;
        return false;
    }
    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }
    public void playSound(SoundEvent sound, float volume, float pitch) {}
    public void playerTouch(Player player) {}

    @Nullable public ItemEntity spawnAtLocation(ItemLike item) { return spawnAtLocation(new ItemStack(item), 0.0F); }
    @Nullable public ItemEntity spawnAtLocation(ItemStack stack) { return spawnAtLocation(stack, 0.0F); }
    @Nullable public ItemEntity spawnAtLocation(ItemStack stack, float yOffset) {
        if (stack.isEmpty() || level.isClientSide()) return null;
        ItemEntity item = new ItemEntity(level, getX(), getY() + yOffset, getZ(), stack);
        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
        return item;
    }

    // --- riding ---
    public boolean startRiding(Entity vehicle) { return startRiding(vehicle, false); }
    public boolean startRiding(Entity vehicle, boolean force) {
        // The force flag is ignored and no can-ride or passenger-capacity checks run, unlike the
        // game.
        if (vehicle == this.vehicle || vehicle == this) return false;
        for (Entity v = vehicle.vehicle; v != null; v = v.vehicle) if (v == this) return false;
        if (isPassenger()) stopRiding();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        vehicle.positionRider(this);
        return true;
    }
    public void stopRiding() {
        if (vehicle != null) {
            Entity v = vehicle;
            vehicle = null;
            v.passengers.remove(this);
        }
    }
    public void ejectPassengers() { for (Entity p : new ArrayList<>(passengers)) p.stopRiding(); }
    @Nullable public Entity getVehicle() { return vehicle; }
    public List<Entity> getPassengers() { return List.copyOf(passengers); }
    @Nullable public Entity getFirstPassenger() { return passengers.isEmpty() ? null : passengers.get(0); }
    public boolean isPassenger() { return vehicle != null; }
    public boolean isVehicle() { return !passengers.isEmpty(); }
    @Nullable public LivingEntity getControllingPassenger() { return null; }

    // --- saving ---
    public CompoundTag saveWithoutId(CompoundTag tag) {
        tag.put("Pos", doubles(position.x, position.y, position.z));
        tag.put("Motion", doubles(deltaMovement.x, deltaMovement.y, deltaMovement.z));
        ListTag rot = new ListTag();
        rot.add(FloatTag.valueOf(yRot));
        rot.add(FloatTag.valueOf(xRot));
        tag.put("Rotation", rot);
        tag.putFloat("FallDistance", fallDistance);
        tag.putShort("Fire", (short) remainingFireTicks);
        tag.putShort("Air", (short) airSupply);
        tag.putBoolean("OnGround", onGround);
        tag.putBoolean("Invulnerable", invulnerable);
        tag.putUUID("UUID", uuid);
        // Stored as plain text, so styling is lost on reload; the game saves the component as
        // JSON.
        if (customName != null) tag.putString("CustomName", customName.getString());
        if (customNameVisible) tag.putBoolean("CustomNameVisible", true);
        if (silent) tag.putBoolean("Silent", true);
        if (noGravity) tag.putBoolean("NoGravity", true);
        if (persistentData != null) tag.put("NeoForgeData", persistentData.copy());
        CompoundTag attachments = serializeAttachments(registryAccess());
        if (attachments != null) tag.put(ATTACHMENTS_NBT_KEY, attachments);
        // Unlike the game, no Passengers list is written, so riders are not saved with their
        // vehicle.
        addAdditionalSaveData(tag);
        return tag;
    }
    public boolean save(CompoundTag tag) {
        // Every removed entity is refused here, whereas the game still saves one unloaded to a
        // chunk.
        if (isRemoved() || isPassenger()) return false;
        String id = getEncodeId();
        if (id == null) return false;
        tag.putString("id", id);
        saveWithoutId(tag);
        return true;
    }
    @Nullable public final String getEncodeId() {
        ResourceLocation key = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        return type.canSerialize() && key != null ? key.toString() : null;
    }
    public void load(CompoundTag tag) {
        ListTag pos = tag.getList("Pos", Tag.TAG_DOUBLE), motion = tag.getList("Motion", Tag.TAG_DOUBLE), rot = tag.getList("Rotation", Tag.TAG_FLOAT);
        // Non-finite positions are accepted here, whereas the game throws on them.
        if (pos.size() == 3) setPos(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2));
        if (motion.size() == 3) setDeltaMovement(motion.getDouble(0), motion.getDouble(1), motion.getDouble(2));
        if (rot.size() == 2) { setYRot(rot.getFloat(0)); setXRot(rot.getFloat(1)); }
        fallDistance = tag.getFloat("FallDistance");
        remainingFireTicks = tag.getShort("Fire");
        if (tag.contains("Air")) airSupply = tag.getShort("Air");
        onGround = tag.getBoolean("OnGround");
        invulnerable = tag.getBoolean("Invulnerable");
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        customName = tag.contains("CustomName") ? Component.literal(tag.getString("CustomName")) : null;
        customNameVisible = tag.getBoolean("CustomNameVisible");
        silent = tag.getBoolean("Silent");
        noGravity = tag.getBoolean("NoGravity");
        if (tag.contains("NeoForgeData")) persistentData = tag.getCompound("NeoForgeData").copy();
        if (tag.contains(ATTACHMENTS_NBT_KEY)) deserializeAttachments(registryAccess(), tag.getCompound(ATTACHMENTS_NBT_KEY));
        readAdditionalSaveData(tag);
    }
    private static ListTag doubles(double... values) {
        ListTag list = new ListTag();
        for (double d : values) list.add(DoubleTag.valueOf(d));
        return list;
    }

    @Override public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", x=" + getX() + ", y=" + getY() + ", z=" + getZ() + "]";
    }

    /**
     * Only a destroy flag exists here; the game's reasons also carry whether the entity should be
     * saved.
     */
    public enum RemovalReason {
        KILLED(true), DISCARDED(true), UNLOADED_TO_CHUNK(false), UNLOADED_WITH_PLAYER(false), CHANGED_DIMENSION(false);
        private final boolean destroy;
        RemovalReason(boolean destroy) { this.destroy = destroy; }
        public boolean shouldDestroy() { return destroy; }
    }
}
