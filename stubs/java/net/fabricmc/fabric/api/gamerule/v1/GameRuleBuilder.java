// Stand-in for Fabric's GameRuleBuilder: builds a GameRule and registers it in BuiltInRegistries.GAME_RULE.
package net.fabricmc.fabric.api.gamerule.v1;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.gamerules.GameRule;
import net.minecraft.world.level.gamerules.GameRuleCategory;

public final class GameRuleBuilder<T> {
    private final Class<T> valueClass;
    private final T defaultValue;
    private GameRuleCategory category = GameRuleCategory.MISC;

    private GameRuleBuilder(Class<T> valueClass, T defaultValue) {
        this.valueClass = valueClass;
        this.defaultValue = defaultValue;
    }

    public static GameRuleBuilder<Boolean> forBoolean(boolean defaultValue) {
        return new GameRuleBuilder<>(Boolean.class, defaultValue);
    }

    public GameRuleBuilder<T> category(GameRuleCategory category) {
        this.category = category;
        return this;
    }

    public GameRule<T> buildAndRegister(Identifier id) {
        return Registry.register(BuiltInRegistries.GAME_RULE, id, new GameRule<>(valueClass, defaultValue, category));
    }
}
