// Stand-in for Minecraft's PathNavigation: no pathfinding; the mob moves straight toward the target by its speed each tick.
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    @Nullable private Entity targetEntity;
    @Nullable private Vec3 targetPos;
    protected double speedModifier;

    public PathNavigation(Mob mob, Level level) { this.mob = mob; this.level = level; }

    /**
     * Always returns true, unlike Minecraft, which returns false when no path is found.
     */
    public boolean moveTo(double x, double y, double z, double speed) {
        targetEntity = null;
        targetPos = new Vec3(x, y, z);
        speedModifier = speed;
        return true;
    }
    public boolean moveTo(Entity entity, double speed) {
        targetEntity = entity;
        targetPos = entity.position();
        speedModifier = speed;
        return true;
    }
    /** The straight walk that tick() would take toward pos, ending where a wall stops it. */
    public Path createPath(BlockPos pos, int accuracy) {
        // accuracy is ignored and the result is never null, unlike Minecraft, which returns null
        // when it cannot build a path.
        boolean flying = canFly();
        Vec3 at = mob.position(), target = Vec3.atBottomCenterOf(pos);
        for (int i = 0; i < 512; i++) {
            Vec3 delta = new Vec3(target.x - at.x, flying ? target.y - at.y : 0.0, target.z - at.z);
            if (delta.length() <= 0.5) return new Path(target, true);
            Vec3 next = at.add(delta.scale(0.5 / delta.length()));
            BlockPos feet = BlockPos.containing(next.x, next.y, next.z);
            if (level.getBlockState(feet).blocksMotion()) {
                if (blocked(feet, flying)) break;
                next = new Vec3(next.x, feet.getY() + 1.0, next.z);
            }
            at = next;
        }
        return new Path(at, false);
    }
    public boolean moveTo(@Nullable Path path, double speed) {
        return path != null && moveTo(path.end().x, path.end().y, path.end().z, speed);
    }
    /** A one-block step is climbed by walkers; anything higher (or any block for a flyer) blocks the way. */
    private boolean blocked(BlockPos feet, boolean flying) {
        return flying || level.getBlockState(feet.above()).blocksMotion() || level.getBlockState(feet.above(2)).blocksMotion();
    }
    /** Flying mobs and mobs without gravity move in 3D. */
    protected boolean canFly() {
        return mob.isNoGravity() || mob instanceof net.minecraft.world.entity.FlyingMob || mob instanceof net.minecraft.world.entity.animal.FlyingAnimal;
    }
    public void stop() { targetEntity = null; targetPos = null; }
    /**
     * Done only after stop() or arrival at a fixed spot; while following an entity it stays in
     * progress.
     */
    public boolean isDone() { return targetPos == null; }
    public boolean isInProgress() { return targetPos != null; }
    @Nullable public BlockPos getTargetPos() { return targetPos == null ? null : BlockPos.containing(targetPos.x, targetPos.y, targetPos.z); }

    /** Flying mobs move in 3D (by FLYING_SPEED when they have it); others horizontally and then settle on the ground. */
    public void tick() {
        mob.horizontalCollision = false;
        if (targetPos == null) return;
        if (targetEntity != null) {
            if (targetEntity.isRemoved()) { stop(); return; }
            targetPos = targetEntity.position();
        }
        boolean flying = canFly();
        double base = flying && mob.getAttributes().hasAttribute(Attributes.FLYING_SPEED)
                ? mob.getAttributeValue(Attributes.FLYING_SPEED) : mob.getAttributeValue(Attributes.MOVEMENT_SPEED);
        double step = base * speedModifier;
        Vec3 pos = mob.position();
        Vec3 delta = new Vec3(targetPos.x - pos.x, flying ? targetPos.y - pos.y : 0.0, targetPos.z - pos.z);
        double dist = delta.length();
        double stopAt = targetEntity != null ? (mob.getBbWidth() + targetEntity.getBbWidth()) / 2.0 : 0.5;
        if (dist <= stopAt || step <= 0.0) {
            if (targetEntity == null) stop();
            return;
        }
        Vec3 move = delta.scale(Math.min(step, dist - stopAt * 0.5) / dist);
        mob.setYRot((float) (Math.atan2(delta.z, delta.x) * (180.0 / Math.PI)) - 90.0F);
        Vec3 next = pos.add(move);
        BlockPos feet = BlockPos.containing(next.x, next.y, next.z);
        if (level.getBlockState(feet).blocksMotion()) {
            if (blocked(feet, flying)) {
                mob.horizontalCollision = true;
                if (mob.onClimbable()) mob.setPos(pos.x, pos.y + 0.2, pos.z); // a climber goes up the wall, 0.2 a tick
                return;
            }
            next = new Vec3(next.x, feet.getY() + 1.0, next.z);
        }
        // Sets the position directly, with no move control or physics, unlike Minecraft, which
        // steers the mob through its move control.
        mob.setPos(next.x, next.y, next.z);
    }
}
