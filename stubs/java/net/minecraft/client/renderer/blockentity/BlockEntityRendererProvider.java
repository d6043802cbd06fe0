// Stand-in for Minecraft's BlockEntityRendererProvider (host not served by any registry): builds a renderer.
package net.minecraft.client.renderer.blockentity;

import net.fabricmc.fabric.api.client.rendering.v1.ModelLayerRegistry;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity, S extends BlockEntityRenderState> {
    BlockEntityRenderer<T, S> create(Context context);

    /** What a renderer gets when it is built. */
    class Context {
        /**
         * Bakes through the registry directly; the game's context bakes from its loaded model set.
         */
        public ModelPart bakeLayer(ModelLayerLocation location) {
            return ModelLayerRegistry.bakeLayer(location);
        }
    }
}
