// Stand-in for Minecraft's CompoundTag: a map of named tags with typed getters and setters.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import org.jspecify.annotations.Nullable;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    /**
     * A null value is stored here as it is, while Minecraft's CompoundTag rejects a null value
     * with an IllegalArgumentException.
     */
    public @Nullable Tag put(String key, Tag value) {
        return tags.put(key, value);
    }

    public void putByte(String key, byte v) {
        put(key, new ByteTag(v));
    }

    public void putBoolean(String key, boolean v) {
        putByte(key, (byte) (v ? 1 : 0));
    }

    public void putInt(String key, int v) {
        put(key, new IntTag(v));
    }

    public void putLong(String key, long v) {
        put(key, new LongTag(v));
    }

    public void putFloat(String key, float v) {
        put(key, new FloatTag(v));
    }

    public void putDouble(String key, double v) {
        put(key, new DoubleTag(v));
    }

    public void putString(String key, String v) {
        put(key, new StringTag(v));
    }

    public @Nullable Tag get(String key) {
        return tags.get(key);
    }

    public Set<String> keySet() {
        return tags.keySet();
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    private Optional<Number> number(String key) {
        return tags.get(key) instanceof NumericTag n ? Optional.of(n.box()) : Optional.empty();
    }

    public Optional<Byte> getByte(String key) {
        return number(key).map(Number::byteValue);
    }

    public Optional<Boolean> getBoolean(String key) {
        return getByte(key).map(b -> b != 0);
    }

    public Optional<Integer> getInt(String key) {
        return number(key).map(Number::intValue);
    }

    public Optional<Long> getLong(String key) {
        return number(key).map(Number::longValue);
    }

    public Optional<Float> getFloat(String key) {
        return number(key).map(Number::floatValue);
    }

    public Optional<Double> getDouble(String key) {
        return number(key).map(Number::doubleValue);
    }

    public Optional<String> getString(String key) {
        return tags.get(key) instanceof StringTag s ? Optional.of(s.value()) : Optional.empty();
    }

    public Optional<CompoundTag> getCompound(String key) {
        return tags.get(key) instanceof CompoundTag c ? Optional.of(c) : Optional.empty();
    }

    public Optional<ListTag> getList(String key) {
        return tags.get(key) instanceof ListTag l ? Optional.of(l) : Optional.empty();
    }

    public boolean getBooleanOr(String key, boolean def) {
        return getBoolean(key).orElse(def);
    }

    public int getIntOr(String key, int def) {
        return getInt(key).orElse(def);
    }

    public long getLongOr(String key, long def) {
        return getLong(key).orElse(def);
    }

    public float getFloatOr(String key, float def) {
        return getFloat(key).orElse(def);
    }

    public double getDoubleOr(String key, double def) {
        return getDouble(key).orElse(def);
    }

    public String getStringOr(String key, String def) {
        return getString(key).orElse(def);
    }

    public CompoundTag getCompoundOrEmpty(String key) {
        return getCompound(key).orElseGet(CompoundTag::new);
    }

    public ListTag getListOrEmpty(String key) {
        return getList(key).orElseGet(ListTag::new);
    }

    /** Copies every entry of other into this one (nested compounds merged). */
    public CompoundTag merge(CompoundTag other) {
        other.tags.forEach((k, v) -> {
            if (v instanceof CompoundTag c && tags.get(k) instanceof CompoundTag mine) mine.merge(c);
            else tags.put(k, v.copy());
        });
        return this;
    }

    @Override
    public CompoundTag copy() {
        CompoundTag c = new CompoundTag();
        tags.forEach((k, v) -> c.tags.put(k, v.copy()));
        return c;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag c && tags.equals(c.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        // This prints Java's map form such as {a=IntTag[value=1]}, while Minecraft's CompoundTag
        // prints SNBT such as {a:1}.
        return tags.toString();
    }
}
