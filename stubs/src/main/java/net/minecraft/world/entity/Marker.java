// Stand-in for Minecraft's Marker.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

/**
 * Saves and loads nothing, while the game's Marker keeps a data compound.
 */
public class Marker extends Entity {
    public Marker(EntityType<?> type, Level level) { super(type, level); setNoGravity(true); }

    @Override protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {}
    @Override protected void readAdditionalSaveData(CompoundTag tag) {}
    @Override protected void addAdditionalSaveData(CompoundTag tag) {}
}
