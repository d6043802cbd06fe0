// Stand-in for Minecraft's ValueInput: typed reads from saved data.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import java.util.Optional;

public interface ValueInput {
    <T> Optional<T> read(String key, Codec<T> codec);

    ValueInputList childrenListOrEmpty(String key);

    boolean getBooleanOr(String key, boolean def);

    int getIntOr(String key, int def);

    long getLongOr(String key, long def);

    float getFloatOr(String key, float def);

    double getDoubleOr(String key, double def);

    String getStringOr(String key, String def);

    Optional<String> getString(String key);

    Optional<Integer> getInt(String key);

    interface ValueInputList extends Iterable<ValueInput> {
        boolean isEmpty();
    }
}
