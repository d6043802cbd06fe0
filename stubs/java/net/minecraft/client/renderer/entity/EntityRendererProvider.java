// Stand-in for Minecraft's EntityRendererProvider (host not served by any registry): builds a renderer.
package net.minecraft.client.renderer.entity;

import net.fabricmc.fabric.api.client.rendering.v1.ModelLayerRegistry;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T, ?> create(Context context);

    /** What a renderer gets when it is built. */
    class Context {
        /**
         * Bakes through the registry, not from a loaded model set as in the game.
         */
        public ModelPart bakeLayer(ModelLayerLocation location) {
            return ModelLayerRegistry.bakeLayer(location);
        }
    }
}
