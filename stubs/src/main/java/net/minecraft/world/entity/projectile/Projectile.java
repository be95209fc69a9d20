// Stand-in for Minecraft's Projectile: flies by its motion each tick and hits the first entity or solid block on the way.
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    @Nullable private UUID ownerUUID;
    @Nullable private Entity cachedOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }

    public void setOwner(@Nullable Entity owner) {
        cachedOwner = owner;
        ownerUUID = owner == null ? null : owner.getUUID();
    }
    @Nullable public Entity getOwner() {
        if (cachedOwner != null && !cachedOwner.isRemoved()) return cachedOwner;
        if (ownerUUID != null && level() instanceof ServerLevel server) cachedOwner = server.getEntity(ownerUUID);
        return cachedOwner;
    }

    /** Aims along (x, y, z) at the velocity, spread by the inaccuracy as the game does. */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        double spread = 0.0172275 * inaccuracy;
        Vec3 dir = new Vec3(x, y, z).normalize().add((random.nextDouble() - random.nextDouble()) * spread,
                (random.nextDouble() - random.nextDouble()) * spread, (random.nextDouble() - random.nextDouble()) * spread).scale(velocity);
        setDeltaMovement(dir);
        setYRot((float) (Math.atan2(dir.x, dir.z) * (180.0 / Math.PI)));
        setXRot((float) (Math.atan2(dir.y, dir.horizontalDistance()) * (180.0 / Math.PI)));
    }

    protected boolean canHitEntity(Entity target) {
        if (target.isSpectator() || !target.isAlive() || !target.isPickable() || target == this) return false;
        Entity owner = getOwner();
        return owner == null || !owner.isPassenger() || owner.getVehicle() != target;
    }

    /** Steps along the motion in small pieces; the first entity (other than the owner at launch) or solid block is hit. */
    protected void moveAndHit() {
        Vec3 m = getDeltaMovement();
        double len = m.length();
        int steps = Math.max(1, (int) Math.ceil(len / 0.25));
        Vec3 step = m.scale(1.0 / steps);
        for (int i = 0; i < steps && !isRemoved(); i++) {
            Vec3 next = position().add(step);
            BlockPos bp = BlockPos.containing(next.x, next.y, next.z);
            for (Entity e : level().getEntities(this, getBoundingBox().move(step.x, step.y, step.z).inflate(0.3))) {
                // Minecraft skips the owner until the projectile has once left the owner's
                // bounding box; this stub skips it only during the first 5 ticks.
                if (!canHitEntity(e) || (e == getOwner() && tickCount < 5)) continue;
                setPos(next);
                onHit(new EntityHitResult(e, next));
                return;
            }
            if (level().getBlockState(bp).blocksMotion()) {
                onHit(new BlockHitResult(next, faceAgainst(step), bp, false));
                return;
            }
            setPos(next);
        }
    }

    private static Direction faceAgainst(Vec3 m) {
        double ax = Math.abs(m.x), ay = Math.abs(m.y), az = Math.abs(m.z);
        if (ay >= ax && ay >= az) return m.y > 0 ? Direction.DOWN : Direction.UP;
        if (ax >= az) return m.x > 0 ? Direction.WEST : Direction.EAST;
        return m.z > 0 ? Direction.NORTH : Direction.SOUTH;
    }

    protected void onHit(HitResult result) {
        if (result instanceof EntityHitResult e) onHitEntity(e);
        else if (result instanceof BlockHitResult b) onHitBlock(b);
    }
    protected void onHitEntity(EntityHitResult result) {}
    /**
     * Empty here, while Minecraft's onHitBlock tells the struck block state about the hit through
     * its onProjectileHit.
     */
    protected void onHitBlock(BlockHitResult result) {}

    @Override protected void addAdditionalSaveData(CompoundTag tag) { if (ownerUUID != null) tag.putUUID("Owner", ownerUUID); }
    @Override protected void readAdditionalSaveData(CompoundTag tag) { if (tag.hasUUID("Owner")) { ownerUUID = tag.getUUID("Owner"); cachedOwner = null; } }
}
