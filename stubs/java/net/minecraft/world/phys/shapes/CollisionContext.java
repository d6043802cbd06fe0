// Stand-in for Minecraft's CollisionContext: who a shape is asked for (an entity or nobody).
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;
import org.jspecify.annotations.Nullable;

/**
 * Unlike Minecraft's CollisionContext, this stub declares no queries such as isDescending.
 */
public interface CollisionContext {
    static CollisionContext empty() {
        return EntityContext.EMPTY;
    }

    static CollisionContext of(Entity entity) {
        return new EntityContext(entity);
    }

    /** The entity the context is for, null for the empty one. */
    record EntityContext(@Nullable Entity entity) implements CollisionContext {
        static final EntityContext EMPTY = new EntityContext(null);
    }
}
