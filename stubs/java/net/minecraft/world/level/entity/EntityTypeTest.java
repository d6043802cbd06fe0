// Stand-in for Minecraft's EntityTypeTest: a cast test used by the level's entity lookups.
package net.minecraft.world.level.entity;

import org.jspecify.annotations.Nullable;

public interface EntityTypeTest<B, T extends B> {
    /** The entity as T, or null when it is not one. */
    @Nullable T tryCast(B entity);

    Class<? extends B> getBaseClass();

    static <B, T extends B> EntityTypeTest<B, T> forClass(Class<T> clazz) {
        return new EntityTypeTest<>() {
            @Override
            public @Nullable T tryCast(B entity) {
                return clazz.isInstance(entity) ? clazz.cast(entity) : null;
            }

            @Override
            public Class<? extends B> getBaseClass() {
                return clazz;
            }
        };
    }
}
