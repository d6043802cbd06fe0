// Stand-in for Minecraft's EnumProperty: a property over (some of) an enum's constants.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public final class EnumProperty<T extends Enum<T>> extends Property<T> {
    private EnumProperty(String name, Class<T> clazz, List<T> values) {
        super(name, clazz, values);
    }

    @SafeVarargs
    public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> clazz, T... values) {
        // An empty value list is accepted here; Minecraft throws for it.
        return new EnumProperty<>(name, clazz, List.of(values));
    }
}
