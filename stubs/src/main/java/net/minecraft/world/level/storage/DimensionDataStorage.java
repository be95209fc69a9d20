// Stand-in for Minecraft's DimensionDataStorage: saved data kept per world in memory (the "disk" is a per-world map).
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    /** Saved tags by world folder ("worldName/dimension") then data name; outlives servers in this JVM. */
    private static final Map<String, Map<String, CompoundTag>> DISK = new HashMap<>();
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final String folder;
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(String folder, HolderLookup.Provider registries) {
        this.folder = folder;
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        T data = get(factory, name);
        if (data != null) return data;
        data = factory.constructor().get();
        set(name, data);
        return data;
    }

    @SuppressWarnings("unchecked")
    @Nullable public <T extends SavedData> T get(SavedData.Factory<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null && !cache.containsKey(name)) {
            CompoundTag saved;
            synchronized (DISK) { saved = DISK.getOrDefault(folder, Map.of()).get(name); }
            // The factory's data fix type is ignored, so saved tags come back without the
            // upgrading Minecraft applies.
            data = saved == null ? null : factory.deserializer().apply(saved.copy(), registries);
            cache.put(name, data);
        }
        return (T) data;
    }

    public void set(String name, SavedData data) { cache.put(name, data); }

    /** Writes every dirty data to this world's store. */
    public void save() {
        for (Map.Entry<String, SavedData> e : cache.entrySet()) {
            SavedData data = e.getValue();
            if (data == null || !data.isDirty()) continue;
            CompoundTag tag = data.save(new CompoundTag(), registries).copy();
            synchronized (DISK) { DISK.computeIfAbsent(folder, k -> new HashMap<>()).put(e.getKey(), tag); }
            data.setDirty(false);
        }
    }
}
