// Stand-in for Minecraft's Explosion.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Blocks whose resistance the blast overcomes at their distance break; entities within twice the radius are hurt. */
public class Explosion {
    public enum BlockInteraction { KEEP, DESTROY, DESTROY_WITH_DECAY, TRIGGER_BLOCK }

    private final Level level;
    @Nullable private final Entity source;
    private final double x, y, z;
    private final float radius;
    private final boolean fire;
    private final BlockInteraction blockInteraction;
    private final List<BlockPos> toBlow = new ArrayList<>();
    private final List<Entity> hitEntities = new ArrayList<>();

    public Explosion(Level level, @Nullable Entity source, double x, double y, double z, float radius, boolean fire, BlockInteraction blockInteraction) {
        this.level = level; this.source = source; this.x = x; this.y = y; this.z = z;
        this.radius = radius; this.fire = fire; this.blockInteraction = blockInteraction;
    }

    /** Collects the blocks to blow and the entities in reach. */
    public void explode() {
        int r = (int) Math.ceil(radius);
        BlockPos center = BlockPos.containing(x, y, z);
        // Unlike the game's random ray casting, each block is judged only by its own distance and
        // resistance, so results never vary and nearer blocks shield nothing behind them.
        for (int dx = -r; dx <= r; dx++) for (int dy = -r; dy <= r; dy++) for (int dz = -r; dz <= r; dz++) {
            BlockPos pos = center.offset(dx, dy, dz);
            double dist = Math.sqrt((pos.getX() + 0.5 - x) * (pos.getX() + 0.5 - x) + (pos.getY() + 0.5 - y) * (pos.getY() + 0.5 - y)
                    + (pos.getZ() + 0.5 - z) * (pos.getZ() + 0.5 - z));
            if (dist > radius) continue;
            BlockState state = level.getBlockState(pos);
            if (state.isAir()) continue;
            float power = radius * 1.0F - (float) dist * 0.75F;
            if (power - (state.getBlock().getExplosionResistance() + 0.3F) * 0.3F > 0.0F) toBlow.add(pos);
        }
        double reach = radius * 2.0;
        for (Entity e : level.getEntities(source, new AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach))) {
            if (Math.sqrt(e.distanceToSqr(x, y, z)) / reach <= 1.0) hitEntities.add(e);
        }
    }

    /** Breaks the blocks still listed and hurts the entities still listed. */
    public void finalizeExplosion() {
        if (blockInteraction != BlockInteraction.KEEP) {
            // Unlike the game, this drops nothing, ignores the fire flag, and destroys blocks for
            // TRIGGER_BLOCK as well.
            for (BlockPos pos : toBlow) level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        }
        double reach = radius * 2.0;
        for (Entity e : hitEntities) {
            // Unlike the game, there is no line-of-sight exposure factor and no knockback here.
            double impact = 1.0 - Math.sqrt(e.distanceToSqr(x, y, z)) / reach;
            if (impact <= 0.0) continue;
            e.hurt(level.damageSources().explosion(source, source), (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
        }
    }

    public List<BlockPos> getToBlow() { return toBlow; }
    public List<Entity> getHitEntities() { return hitEntities; }
    @Nullable public Entity getDirectSourceEntity() { return source; }
    public Vec3 center() { return new Vec3(x, y, z); }
    public float radius() { return radius; }
    public BlockInteraction getBlockInteraction() { return blockInteraction; }
}
