// Stand-in for Minecraft's SynchedEntityData: plain per-entity storage of the defined data values.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> ID_REGISTRY = new HashMap<>();
    private final SyncedDataHolder entity;
    private final Object[] values;
    private final EntityDataAccessor<?>[] accessors;
    private boolean isDirty;

    private SynchedEntityData(SyncedDataHolder entity, EntityDataAccessor<?>[] accessors, Object[] values) {
        this.entity = entity;
        this.accessors = accessors;
        this.values = values;
    }

    /** Ids are numbered per class after the ids of its superclasses, as in the game. */
    public static synchronized <T> EntityDataAccessor<T> defineId(Class<?> clazz, EntityDataSerializer<T> serializer) {
        int id;
        if (ID_REGISTRY.containsKey(clazz)) {
            id = ID_REGISTRY.get(clazz) + 1;
        } else {
            id = 0;
            for (Class<?> c = clazz.getSuperclass(); c != null; c = c.getSuperclass()) {
                if (ID_REGISTRY.containsKey(c)) { id = ID_REGISTRY.get(c) + 1; break; }
            }
        }
        if (id > 254) throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 254)");
        ID_REGISTRY.put(clazz, id);
        return new EntityDataAccessor<>(id, serializer);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> accessor) {
        int id = accessor.id();
        if (id >= values.length || accessors[id] == null) throw new IllegalArgumentException("Data value id not found: " + id);
        return (T) values[id];
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value) { set(accessor, value, false); }

    public <T> void set(EntityDataAccessor<T> accessor, T value, boolean force) {
        if (force || !Objects.equals(get(accessor), value)) {
            values[accessor.id()] = value;
            // Nothing in this stub ever clears isDirty once it is set, unlike the game, where
            // packDirty clears it after collecting the changed values for sending.
            isDirty = true;
            entity.onSyncedDataUpdated(accessor);
        }
    }

    public boolean isDirty() { return isDirty; }

    public static class Builder {
        private final SyncedDataHolder entity;
        private final EntityDataAccessor<?>[] accessors = new EntityDataAccessor<?>[255];
        private final Object[] values = new Object[255];

        public Builder(SyncedDataHolder entity) { this.entity = entity; }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            int id = accessor.id();
            if (accessors[id] != null) throw new IllegalArgumentException("Duplicate id value for " + id + "!");
            accessors[id] = accessor;
            values[id] = value;
            return this;
        }

        public SynchedEntityData build() {
            int size = 0;
            for (int i = 0; i < accessors.length; i++) if (accessors[i] != null) size = i + 1;
            Object[] v = new Object[size];
            EntityDataAccessor<?>[] a = new EntityDataAccessor<?>[size];
            System.arraycopy(values, 0, v, 0, size);
            System.arraycopy(accessors, 0, a, 0, size);
            return new SynchedEntityData(entity, a, v);
        }
    }
}
