// Stand-in for Minecraft's InterpolationHandler: applies position updates to a client entity (here at once).
package net.minecraft.world.entity;

import org.jspecify.annotations.Nullable;

public class InterpolationHandler {
    private final @Nullable Entity entity;

    public InterpolationHandler(Entity entity) {
        this.entity = entity;
    }

    InterpolationHandler() {
        this.entity = null;
    }

    /** Moves the entity to the given position (and rotation); returns whether the update was taken. */
    public boolean interpolateTo(@Nullable PositionPath position, float yRot, float xRot, boolean hasRotation) {
        // The update is applied at once, whereas Minecraft's handler spreads it over several
        // ticks.
        if (entity == null) return false;
        if (position != null) entity.setPos(position.position());
        if (hasRotation) {
            entity.setYRot(yRot);
            entity.setXRot(xRot);
        }
        return true;
    }

    /** A handler that takes no updates. */
    public static class NoOpInterpolationHandler extends InterpolationHandler {
        public NoOpInterpolationHandler() {
        }
    }
}
