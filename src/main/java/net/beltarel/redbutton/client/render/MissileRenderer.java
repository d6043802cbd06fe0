/*
 * Draws a missile entity in flight. extractRenderState places it on its FlightPath at the
 * interpolated flight time and decides whether the engine still burns; submit draws the hull and,
 * while burning, the plume. The static orient, submitMissile and submitExhaust helpers are shared
 * with the launcher renderers, so changing them also changes missiles on pads. Both drawing
 * helpers push and pop their own pose, leaving the caller's stack as they found it.
 */
package net.beltarel.redbutton.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;

import net.beltarel.redbutton.entity.MissileEntity;
import net.beltarel.redbutton.missile.FlightPath;
import net.beltarel.redbutton.missile.MissileType;
import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.util.Unit;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

/** Renders a missile flying on its flight path, oriented along its motion. */
public class MissileRenderer extends EntityRenderer<MissileEntity, MissileRenderState> {
    public static final int FULL_BRIGHT = LightCoordsUtil.FULL_BRIGHT;

    private final Map<MissileType, Model.Simple> models;
    private final Model.Simple exhaust;

    public MissileRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.models = MissileModels.bake(context::bakeLayer);
        this.exhaust = new Model.Simple(context.bakeLayer(MissileModels.EXHAUST), RenderTypes::eyes);
    }

    @Override
    public MissileRenderState createRenderState() {
        return new MissileRenderState();
    }

    @Override
    protected boolean affectedByCulling(MissileEntity entity) {
        return false;
    }

    @Override
    public void extractRenderState(MissileEntity entity, MissileRenderState state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        FlightPath path = entity.path();
        double elapsed = entity.flightTime(partialTicks);
        // Overwrites the coordinates set by the base class with the path position, so the model
        // follows the curve at the interpolated flight time.
        Vec3 position = path.positionAt(elapsed);
        state.x = position.x;
        state.y = position.y;
        state.z = position.z;
        state.direction = path.directionAt(elapsed);
        state.type = entity.missileType();
        state.flight = (float) elapsed;
        // The engine burns while boosting or while more than 30% of the path remains. With a total
        // length of 1000, remaining 400 burns, while remaining 250 does not unless still boosting.
        state.engineBurning = path.isBoosting(elapsed) || path.remaining(elapsed) > path.totalLength() * 0.3;
    }

    @Override
    public void submit(MissileRenderState state, PoseStack poseStack, SubmitNodeCollector collector,
            CameraRenderState camera) {
        poseStack.pushPose();
        submitMissile(poseStack, collector, models.get(state.type), MissileModels.TEXTURES.get(state.type),
                state.direction, state.lightCoords, state.outlineColor);
        if (state.engineBurning) {
            submitExhaust(poseStack, collector, exhaust, state.type, state.direction, state.flight);
        }
        poseStack.popPose();
        // Base entity submission runs after the missile's pose has been restored.
        super.submit(state, poseStack, collector, camera);
    }

    /** Rotates the pose so the model's +Y axis points along the given direction. */
    public static void orient(PoseStack poseStack, Vec3 dir) {
        // rotationTo takes the shortest rotation carrying +Y onto dir.
        poseStack.rotate(new Quaternionf().rotationTo(0f, 1f, 0f, (float) dir.x, (float) dir.y, (float) dir.z));
    }

    public static void submitMissile(PoseStack poseStack, SubmitNodeCollector collector, Model.Simple model,
            Identifier texture, Vec3 dir, int light, int outlineColor) {
        poseStack.pushPose();
        orient(poseStack, dir);
        // Flip to match the orientation of the baked model.
        poseStack.scale(-1f, -1f, 1f);
        // The outline colour reaches the hull only; the plume always passes 0.
        collector.submitModel(model, Unit.INSTANCE, poseStack, texture, light, OverlayTexture.NO_OVERLAY, outlineColor);
        poseStack.popPose();
    }

    /** A flickering, full-bright exhaust plume along the missile's direction. */
    public static void submitExhaust(PoseStack poseStack, SubmitNodeCollector collector, Model.Simple exhaust,
            MissileType type, Vec3 dir, float time) {
        poseStack.pushPose();
        orient(poseStack, dir);
        // Example: radius 0.65 gives base 0.65 * 16 / 2.6 = 4, so the 4-pixel outer box spans 16
        // pixels, one block.
        float base = (float) (type.dims().radius() * 16.0 / 2.6); // scales with the missile radius
        // Two sine waves of different rates make the length flicker between 0.72 and 1.28 times
        // its mean.
        float pulse = 1f + 0.18f * (float) Math.sin(time * 2.7) + 0.1f * (float) Math.sin(time * 7.3);
        float length = base * 2.2f * pulse * (type.isLaunchable() ? 1f : 1.4f); // non-launchable types get a longer plume
        // Width scales by base only, and length by base times 2.2 and pulse. With base 4, a
        // launchable plume averages 8.8 times the model's height.
        poseStack.scale(base, length, base);
        poseStack.scale(-1f, -1f, 1f); // same flip as the missile hull
        // Full brightness ignores the light around the missile, and the plume has no outline.
        collector.submitModel(exhaust, Unit.INSTANCE, poseStack, MissileModels.EXHAUST_TEXTURE,
                FULL_BRIGHT, OverlayTexture.NO_OVERLAY, 0);
        poseStack.popPose();
    }
}
