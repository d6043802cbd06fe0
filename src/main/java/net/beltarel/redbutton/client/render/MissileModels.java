/*
 * Fixes where every missile type's model layer and texture live, registers the layer definitions
 * with Fabric, and bakes per-type models for the renderers. The static block fills LAYERS and
 * TEXTURES for each MissileType when the class loads, so both maps hold an entry for every type
 * before registerLayers or bake reads them. Missile and bomblet geometry comes from
 * MissileModelData by id, while the exhaust plume is built here.
 */
package net.beltarel.redbutton.client.render;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Function;

import net.beltarel.redbutton.RedButton;
import net.beltarel.redbutton.missile.MissileType;
import net.fabricmc.fabric.api.client.rendering.v1.ModelLayerRegistry;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

/** Model layers and textures for each missile type, the bomblet and the exhaust plume. */
public final class MissileModels {
    public static final Map<MissileType, ModelLayerLocation> LAYERS = new EnumMap<>(MissileType.class);
    public static final Map<MissileType, Identifier> TEXTURES = new EnumMap<>(MissileType.class);
    public static final ModelLayerLocation BOMBLET = new ModelLayerLocation(RedButton.id("bomblet"), "main");
    public static final ModelLayerLocation EXHAUST = new ModelLayerLocation(RedButton.id("missile_exhaust"), "main");
    public static final Identifier BOMBLET_TEXTURE = RedButton.id("textures/entity/missile/bomblet.png");
    public static final Identifier EXHAUST_TEXTURE = RedButton.id("textures/entity/missile/exhaust.png");

    static {
        for (MissileType t : MissileType.values()) {
            // Names derive from the type's id, as missile_<id> and
            // textures/entity/missile/<id>.png, so asset files must follow that naming.
            LAYERS.put(t, new ModelLayerLocation(RedButton.id("missile_" + t.id()), "main"));
            TEXTURES.put(t, RedButton.id("textures/entity/missile/" + t.id() + ".png"));
        }
    }

    private MissileModels() {}

    public static void registerLayers() {
        for (MissileType t : MissileType.values()) {
            // The supplier captures the loop variable, so each layer gets its own type's geometry.
            ModelLayerRegistry.registerModelLayer(LAYERS.get(t), () -> MissileModelData.create(t.id()));
        }
        ModelLayerRegistry.registerModelLayer(BOMBLET, () -> MissileModelData.create("bomblet"));
        ModelLayerRegistry.registerModelLayer(EXHAUST, MissileModels::createExhaust);
    }

    private static LayerDefinition createExhaust() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // All boxes start at y = 0 and extend toward +Y in model pixels. A long 2-wide core, a
        // shorter 3-wide sleeve and a squat 4-wide shell make the plume thin out with distance.
        root.addOrReplaceChild("core", CubeListBuilder.create().texOffs(0, 0)
                .addBox(-1f, 0f, -1f, 2f, 10f, 2f), PartPose.ZERO);
        root.addOrReplaceChild("mid", CubeListBuilder.create().texOffs(8, 0)
                .addBox(-1.5f, 0f, -1.5f, 3f, 6f, 3f), PartPose.ZERO);
        // A copy of the sleeve turned 45 degrees about Y gives an eight-sided cross-section
        // instead of a square.
        root.addOrReplaceChild("mid45", CubeListBuilder.create().texOffs(8, 0)
                .addBox(-1.5f, 0f, -1.5f, 3f, 6f, 3f), PartPose.rotation(0f, (float) (Math.PI / 4), 0f));
        root.addOrReplaceChild("outer", CubeListBuilder.create().texOffs(0, 12)
                .addBox(-2f, 0f, -2f, 4f, 3f, 4f), PartPose.ZERO);
        // The texture offsets above assume this 32 by 32 texture.
        return LayerDefinition.create(mesh, 32, 32);
    }

    /**
     * Resolves each type's layer through the given baker, as the renderers pass their context's
     * bakeLayer, so registerLayers must have supplied those layers first. Every model uses the
     * cutout entity render type, with the texture supplied at submit time from TEXTURES.
     */
    public static Map<MissileType, Model.Simple> bake(Function<ModelLayerLocation, ModelPart> baker) {
        Map<MissileType, Model.Simple> map = new EnumMap<>(MissileType.class);
        for (MissileType t : MissileType.values()) {
            map.put(t, new Model.Simple(baker.apply(LAYERS.get(t)), RenderTypes::entityCutout));
        }
        return map;
    }
}
