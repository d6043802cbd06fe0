// Stand-in for Fabric API's ModelLayerRegistry (host not served by any registry): model layers baked on request.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;

public final class ModelLayerRegistry {
    private static final Map<ModelLayerLocation, TexturedLayerDefinitionProvider> LAYERS = new HashMap<>();

    private ModelLayerRegistry() {
    }

    public static void registerModelLayer(ModelLayerLocation location, TexturedLayerDefinitionProvider provider) {
        LAYERS.put(location, provider);
    }

    /** Stand-in: builds and bakes a registered layer; an unknown layer fails as in the game. */
    public static ModelPart bakeLayer(ModelLayerLocation location) {
        TexturedLayerDefinitionProvider provider = LAYERS.get(location);
        if (provider == null) throw new IllegalArgumentException("No model for layer " + location);
        return provider.createModelData().bakeRoot();
    }

    @FunctionalInterface
    public interface TexturedLayerDefinitionProvider {
        LayerDefinition createModelData();
    }
}
