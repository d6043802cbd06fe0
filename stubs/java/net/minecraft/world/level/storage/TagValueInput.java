// Stand-in for Minecraft's TagValueInput: a ValueInput reading from a CompoundTag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

public class TagValueInput implements ValueInput {
    private final CompoundTag tag;

    private TagValueInput(CompoundTag tag) {
        this.tag = tag;
    }

    public static ValueInput create(HolderLookup.Provider registries, CompoundTag tag) {
        // The registries are ignored here; Minecraft decodes through registry-aware ops built from
        // them.
        return new TagValueInput(tag);
    }

    @Override
    public <T> Optional<T> read(String key, Codec<T> codec) {
        Tag t = tag.get(key);
        return t == null ? Optional.empty() : Optional.ofNullable(codec.fromTag(t));
    }

    @Override
    public ValueInputList childrenListOrEmpty(String key) {
        List<ValueInput> children = new ArrayList<>();
        for (Tag t : tag.getListOrEmpty(key)) {
            if (t instanceof CompoundTag c) children.add(new TagValueInput(c));
        }
        return new ValueInputList() {
            @Override
            public Iterator<ValueInput> iterator() {
                return children.iterator();
            }

            @Override
            public boolean isEmpty() {
                return children.isEmpty();
            }
        };
    }

    @Override
    public boolean getBooleanOr(String key, boolean def) {
        return tag.getBooleanOr(key, def);
    }

    @Override
    public int getIntOr(String key, int def) {
        return tag.getIntOr(key, def);
    }

    @Override
    public long getLongOr(String key, long def) {
        return tag.getLongOr(key, def);
    }

    @Override
    public float getFloatOr(String key, float def) {
        return tag.getFloatOr(key, def);
    }

    @Override
    public double getDoubleOr(String key, double def) {
        return tag.getDoubleOr(key, def);
    }

    @Override
    public String getStringOr(String key, String def) {
        return tag.getStringOr(key, def);
    }

    @Override
    public Optional<String> getString(String key) {
        return tag.getString(key);
    }

    @Override
    public Optional<Integer> getInt(String key) {
        return tag.getInt(key);
    }
}
