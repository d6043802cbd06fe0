// Stand-in for Minecraft's GameRules: one level's rule values, defaults from each rule.
package net.minecraft.world.level.gamerules;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.server.MinecraftServer;
import org.jspecify.annotations.Nullable;

public class GameRules {
    private final Map<GameRule<?>, Object> values = new HashMap<>();

    public <T> T get(GameRule<T> rule) {
        Object v = values.get(rule);
        return v == null ? rule.defaultValue() : rule.valueClass().cast(v);
    }

    public <T> void set(GameRule<T> rule, T value, @Nullable MinecraftServer server) {
        // Ignores the server; Minecraft notifies it of the change when it is not null.
        values.put(rule, rule.valueClass().cast(value));
    }
}
