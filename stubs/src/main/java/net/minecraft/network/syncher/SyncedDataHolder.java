// Stand-in for Minecraft's SyncedDataHolder (Entity implements it).
package net.minecraft.network.syncher;

public interface SyncedDataHolder {
    void onSyncedDataUpdated(EntityDataAccessor<?> accessor);
}
