// Stand-in for Minecraft's SynchedEntityData: an entity's synched values; changes reach the holder's
// onSyncedDataUpdated, and packAll/assignValues copy them to the client mirror.
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> NEXT_ID = new HashMap<>();

    private final SyncedDataHolder holder;
    private final Object[] values;
    private final EntityDataAccessor<?>[] accessors;

    private SynchedEntityData(SyncedDataHolder holder, EntityDataAccessor<?>[] accessors, Object[] values) {
        this.holder = holder;
        this.accessors = accessors;
        this.values = values;
    }

    /** Gives the next free id of the class, counting the ids its superclasses took. */
    public static <T> EntityDataAccessor<T> defineId(Class<? extends SyncedDataHolder> clazz, EntityDataSerializer<T> serializer) {
        int id = 0;
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            Integer next = NEXT_ID.get(c);
            if (next != null) {
                id = next;
                break;
            }
        }
        NEXT_ID.put(clazz, id + 1);
        return new EntityDataAccessor<>(id, serializer);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> accessor) {
        return (T) values[accessor.id()];
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        if (!Objects.equals(values[accessor.id()], value)) {
            values[accessor.id()] = value;
            holder.onSyncedDataUpdated(accessor);
        }
    }

    /** Every value, for the client mirror. */
    public List<DataValue<?>> packAll() {
        List<DataValue<?>> out = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            if (accessors[i] != null) out.add(new DataValue<>(i, values[i]));
        }
        return out;
    }

    /** Takes values from the server copy; the holder hears only of those that changed. */
    public void assignValues(List<DataValue<?>> list) {
        for (DataValue<?> v : list) {
            // Unknown ids are skipped, and only changed values notify the holder; the game
            // notifies for every value it assigns.
            if (v.id() < values.length && accessors[v.id()] != null && !Objects.equals(values[v.id()], v.value())) {
                values[v.id()] = v.value();
                holder.onSyncedDataUpdated(accessors[v.id()]);
            }
        }
    }

    /** One entry's id and value. */
    public record DataValue<T>(int id, T value) {
    }

    public static class Builder {
        private final SyncedDataHolder holder;
        private final Map<Integer, Object> values = new HashMap<>();
        private final Map<Integer, EntityDataAccessor<?>> accessors = new HashMap<>();

        public Builder(SyncedDataHolder holder) {
            this.holder = holder;
        }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            if (accessors.put(accessor.id(), accessor) != null) {
                throw new IllegalArgumentException("Duplicate id value for " + accessor.id());
            }
            values.put(accessor.id(), value);
            return this;
        }

        /**
         * Ids that were never defined stay as null gaps here, where the game's build fails if any
         * id is missing.
         */
        public SynchedEntityData build() {
            int size = accessors.keySet().stream().mapToInt(i -> i + 1).max().orElse(0);
            EntityDataAccessor<?>[] acc = new EntityDataAccessor<?>[size];
            Object[] vals = new Object[size];
            accessors.forEach((id, a) -> {
                acc[id] = a;
                vals[id] = values.get(id);
            });
            return new SynchedEntityData(holder, acc, vals);
        }
    }
}
