// Stand-in for Minecraft's LightningBolt: on its first tick it strikes the entities within 3 blocks (5 damage, fire).
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    private int life = 2;
    private boolean visualOnly;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) { super(type, level); }

    public void setVisualOnly(boolean visualOnly) { this.visualOnly = visualOnly; }

    @Override public void tick() {
        super.tick();
        if (life == 2 && !visualOnly && !level().isClientSide()) {
            for (Entity e : level().getEntities(this, new net.minecraft.world.phys.AABB(getX() - 3, getY() - 3, getZ() - 3, getX() + 3, getY() + 9, getZ() + 3))) {
                if (e.isRemoved()) continue;
                // Calls ignite and hurt directly rather than the game's thunderHit, so no creeper
                // charging or pig and villager conversion.
                e.igniteForSeconds(8.0F);
                e.hurt(damageSources().lightningBolt(), 5.0F);
            }
        }
        if (--life < 0) discard();
    }
    @Override protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {}
    @Override protected void readAdditionalSaveData(CompoundTag tag) {}
    @Override protected void addAdditionalSaveData(CompoundTag tag) {}
}
