/*
 * Renders the radar dish on the client in two phases. extractRenderState copies the block entity's
 * previous and current dish angles into a State, interpolated by the partial tick, and takes light
 * from the block above. submit then moves to the top centre of the block, turns about Y by that
 * angle and submits the baked model. The model is baked in the constructor from the layer named by
 * LAYER, so that layer must be registered with createLayer before any renderer is built.
 */
package net.beltarel.redbutton.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.beltarel.redbutton.RedButton;
import net.beltarel.redbutton.block.entity.RadarBlockEntity;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.util.Mth;
import net.minecraft.util.Unit;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Draws the radar station's dish on top of the block, turning about its mast with the
 * {@link RadarBlockEntity}'s dish angle.
 */
public class RadarRenderer implements BlockEntityRenderer<RadarBlockEntity, RadarRenderer.State> {

    /**
     * bakeLayer in the constructor looks up this key, so it must match the key used when
     * registering createLayer.
     */
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(RedButton.id("radar_dish"), "main");
    private static final Identifier TEXTURE = RedButton.id("textures/block/radar_dish.png");

    /** The dish bearing in degrees, lerped between ticks. */
    public static class State extends BlockEntityRenderState {
        /**
         * Degrees about the vertical axis, written once per frame by extractRenderState and read
         * by submit.
         */
        float angle;
    }

    private final Model.Simple model;

    public RadarRenderer(BlockEntityRendererProvider.Context context) {
        // entityCutout drops fully transparent texels, so the texture can shape the dish edges.
        this.model = new Model.Simple(context.bakeLayer(LAYER), RenderTypes::entityCutout);
    }

    /** A short mast with a tilted dish on it, standing up along +Y from the block's top. */
    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The mast is 2 by 6 by 2 pixels centred on the origin, so after submit's translate it
        // stands on the middle of the top face.
        root.addOrReplaceChild("mast", CubeListBuilder.create().texOffs(0, 0)
                .addBox(-1f, 0f, -1f, 2f, 6f, 2f), PartPose.ZERO);
        // The dish leans back 20 degrees, so it looks up at the sky it sweeps.
        root.addOrReplaceChild("dish", CubeListBuilder.create().texOffs(0, 8)
                .addBox(-7f, 4f, -1f, 14f, 9f, 1f), PartPose.rotation(-0.35f, 0f, 0f));
        // The texture sheet is 32 by 32 pixels, with the mast at offset 0,0 and the dish at 0,8;
        // the texture file must follow that layout.
        return LayerDefinition.create(mesh, 32, 32);
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(RadarBlockEntity radar, State state, float partialTicks,
                                   Vec3 cameraPosition, ModelFeatureRenderer.@Nullable CrumblingOverlay breakProgress) {
        // The super call fills the base render state first; lightCoords is set after it, so the
        // light from above is the value submit uses.
        BlockEntityRenderer.super.extractRenderState(radar, state, partialTicks, cameraPosition, breakProgress);
        // clientTick keeps prev below the current angle after a wrap, so this always turns forward.
        state.angle = Mth.lerp(partialTicks, radar.prevDishAngle, radar.dishAngle);
        // Without a level, the light stays as the base state left it.
        if (radar.getLevel() != null) {
            // The dish stands above the block, so light is taken from there.
            state.lightCoords = LightCoordsUtil.getLightCoords(radar.getLevel(), radar.getBlockPos().above());
        }
    }

    @Override
    public void submit(State state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        poseStack.pushPose();
        // Moves the origin to the centre of the top face, so the mast rises from there and the
        // turn is about the block's centre.
        poseStack.translate(0.5, 1.0, 0.5);
        // An angle of 90 turns the dish a quarter turn about the vertical axis.
        poseStack.rotate(Axis.YP.rotationDegrees(state.angle));
        collector.submitModel(model, Unit.INSTANCE, poseStack, TEXTURE, state.lightCoords, OverlayTexture.NO_OVERLAY, 0);
        // popPose undoes the translate and the turn, so later draws get the stack back unchanged.
        poseStack.popPose();
    }

    @Override
    public boolean shouldRenderOffScreen() {
        // The dish reaches above the block's bounds.
        return true;
    }
}
