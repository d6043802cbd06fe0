// Stand-in for Minecraft's GameRule: a typed rule with a default value (registered in BuiltInRegistries.GAME_RULE).
package net.minecraft.world.level.gamerules;

public final class GameRule<T> {
    private final Class<T> valueClass;
    private final T defaultValue;
    private final GameRuleCategory category;

    public GameRule(Class<T> valueClass, T defaultValue, GameRuleCategory category) {
        this.valueClass = valueClass;
        this.defaultValue = defaultValue;
        this.category = category;
    }

    public Class<T> valueClass() {
        return valueClass;
    }

    public T defaultValue() {
        return defaultValue;
    }
}
