// Stand-in for Minecraft's EntityTypeTest: a cast test used by the level's entity lookups.
package net.minecraft.world.level.entity;

import org.jspecify.annotations.Nullable;

public interface EntityTypeTest<B, T extends B> {
    /** The entity as T, or null when it is not one. */
    @Nullable T tryCast(B entity);
}
