/*
 * Draws an eight-rail launch pad. Each slot has a rail that tilts during a launch sequence, the
 * missile loaded in it, and a shake and plume as that slot's firing time approaches.
 * extractRenderState turns the block entity's sequence start, armed mask and per-slot types into
 * three per-slot arrays, using the block entity's static raise, order and fireTick functions.
 * submit reads only those arrays plus time and light. Rails are raw box geometry built here, while
 * missiles and plumes go through MissileRenderer's helpers.
 */
package net.beltarel.redbutton.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Map;

import net.beltarel.redbutton.RedButton;
import net.beltarel.redbutton.block.entity.OctupleLauncherBlockEntity;
import net.beltarel.redbutton.missile.MissileType;
import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/** Octuple launch pad: eight rails, each oriented along its own direction, with their loaded missiles and exhaust. */
public class OctupleLauncherRenderer implements BlockEntityRenderer<OctupleLauncherBlockEntity, OctupleLauncherRenderer.State> {
    private static final Identifier RAIL = RedButton.id("textures/block/launch_ramp_rail.png");
    private static final RenderType RAIL_TYPE = RenderTypes.entityCutout(RAIL);
    /**
     * Rail length in blocks, measured from the pivot along the rail direction.
     */
    private static final float RAIL_LENGTH = 3f;

    private final Map<MissileType, Model.Simple> models;
    private final Model.Simple exhaust;

    /**
     * Arrays are indexed by slot 0 to SLOTS - 1. raise is the rail's tilt input for railDirection,
     * and toFire holds the ticks left until that slot fires.
     */
    public static class State extends BlockEntityRenderState {
        final @Nullable MissileType[] types = new MissileType[OctupleLauncherBlockEntity.SLOTS];
        final float[] raise = new float[OctupleLauncherBlockEntity.SLOTS];
        final float[] toFire = new float[OctupleLauncherBlockEntity.SLOTS];
        float time;
    }

    public OctupleLauncherRenderer(BlockEntityRendererProvider.Context context) {
        this.models = MissileModels.bake(context::bakeLayer);
        this.exhaust = new Model.Simple(context.bakeLayer(MissileModels.EXHAUST), RenderTypes::eyes);
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(OctupleLauncherBlockEntity be, State state, float partialTicks, Vec3 camera,
            ModelFeatureRenderer.@Nullable CrumblingOverlay breaking) {
        BlockEntityRenderer.super.extractRenderState(be, state, partialTicks, camera, breaking);
        Level level = be.getLevel();
        // Kept in double: a float cannot hold a partial tick on top of a game time in the millions.
        double now = level == null ? 0.0 : level.getGameTime() + (double) partialTicks;
        state.time = (float) now;
        long start = be.sequenceStart();
        int mask = be.armedMask();
        // Count of armed slots, combined with each slot's rank to get its firing tick.
        int n = Integer.bitCount(mask);
        for (int i = 0; i < OctupleLauncherBlockEntity.SLOTS; i++) {
            // The type is copied for every slot, armed or not, so loaded missiles show even
            // without a sequence.
            state.types[i] = be.typeIn(i);
            float t = start < 0 ? -1f : (float) (now - start); // -1 while no launch sequence is running
            state.raise[i] = start < 0 ? 0f : OctupleLauncherBlockEntity.raise(mask, i, t);
            // k is the slot's rank among armed slots, negative for an unarmed slot.
            int k = OctupleLauncherBlockEntity.order(mask, i);
            // 999 stands for never: it is far above the 20- and 10-tick windows in submit, so no
            // shake or plume. Otherwise, if fireTick gives 40 and 25 ticks have passed, toFire is
            // 15. At 0 or below the slot has fired, and both effects stop.
            state.toFire[i] = start < 0 || k < 0 ? 999f : OctupleLauncherBlockEntity.fireTick(n, k) - t;
        }
        if (level != null) {
            state.lightCoords = LightCoordsUtil.getLightCoords(level, be.getBlockPos().above());
        }
    }

    @Override
    public void submit(State state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        // Copied into a local for the geometry callback.
        int light = state.lightCoords;
        for (int i = 0; i < OctupleLauncherBlockEntity.SLOTS; i++) {
            Vec3 dir = OctupleLauncherBlockEntity.railDirection(i, state.raise[i]);
            Vec3 r = OctupleLauncherBlockEntity.radial(i);
            poseStack.pushPose();
            // Each rail pivots PIVOT_RADIUS out from the block centre along its radial direction,
            // at PIVOT_HEIGHT.
            poseStack.translate(0.5 + r.x * OctupleLauncherBlockEntity.PIVOT_RADIUS, OctupleLauncherBlockEntity.PIVOT_HEIGHT,
                    0.5 + r.z * OctupleLauncherBlockEntity.PIVOT_RADIUS);
            // Rail box in the rail's own frame.
            poseStack.pushPose();
            // This rotation is popped before the missile offset below, so the lift applies in the
            // block-aligned frame and submitMissile orients the hull itself.
            MissileRenderer.orient(poseStack, dir);
            collector.submitCustomGeometry(poseStack, RAIL_TYPE, (pose, buffer) -> rail(pose, buffer, light));
            poseStack.popPose();
            // Missile lifted off the rail, shaking as its launch approaches.
            MissileType type = state.types[i];
            if (type != null) {
                Vec3 lift = OctupleLauncherBlockEntity.railUp(i, state.raise[i]);
                // The hull centre sits RAIL_GAP plus its radius off the rail axis, so wider
                // missiles ride higher instead of sinking into the rail.
                Vec3 offset = lift.scale(OctupleLauncherBlockEntity.RAIL_GAP + type.dims().radius());
                poseStack.translate(offset.x, offset.y, offset.z);
                float toFire = state.toFire[i];
                if (toFire < 20f && toFire > 0f) {
                    // Shake starts 20 ticks before firing and grows: toFire 15 gives 0.01 * 5 / 20
                    // = 0.0025. Adding i to the phase keeps the eight missiles out of step.
                    float twitch = 0.01f * (20f - toFire) / 20f;
                    poseStack.translate(Math.sin(state.time * 3.1 + i) * twitch, 0.0, Math.cos(state.time * 2.3 + i) * twitch);
                }
                MissileRenderer.submitMissile(poseStack, collector, models.get(type), MissileModels.TEXTURES.get(type), dir, light, 0);
                // The plume shows only in the last 10 ticks before firing.
                if (toFire < 10f && toFire > 0f) {
                    MissileRenderer.submitExhaust(poseStack, collector, exhaust, type, dir, state.time);
                }
            }
            // Undoes the pivot and lift translations so the next slot starts from the block
            // origin.
            poseStack.popPose();
        }
    }

    private static void rail(PoseStack.Pose pose, VertexConsumer b, int light) {
        // Half-width in blocks, giving a rail 0.18 blocks square and 3 blocks long along +Y, which
        // orient has already turned to the rail direction.
        float w = 0.09f;
        box(pose, b, light, -w, 0, -w, w, RAIL_LENGTH, w);
    }

    // Axis-aligned box, one textured quad per face.
    private static void box(PoseStack.Pose pose, VertexConsumer b, int light, float x0, float y0, float z0, float x1, float y1, float z1) {
        // Each face lists its outward normal, then its corners counter-clockwise as seen from
        // outside.
        quad(b, pose, light, 0, 0, 1, x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1); // front
        quad(b, pose, light, 0, 0, -1, x1, y0, z0, x0, y0, z0, x0, y1, z0, x1, y1, z0); // back
        quad(b, pose, light, 1, 0, 0, x1, y0, z1, x1, y0, z0, x1, y1, z0, x1, y1, z1); // right
        quad(b, pose, light, -1, 0, 0, x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0); // left
        quad(b, pose, light, 0, 1, 0, x0, y1, z1, x1, y1, z1, x1, y1, z0, x0, y1, z0); // top
        quad(b, pose, light, 0, -1, 0, x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1); // bottom
    }

    private static void quad(VertexConsumer b, PoseStack.Pose pose, int light,
                             float nx, float ny, float nz,
                             float ax, float ay, float az, float bx, float by, float bz,
                             float cx, float cy, float cz, float dx, float dy, float dz) {
        // Corners get UVs (0,0), (1,0), (1,1), (0,1) in order, so the whole rail texture stretches
        // across every face whatever its size.
        vertex(b, pose, ax, ay, az, 0, 0, nx, ny, nz, light);
        vertex(b, pose, bx, by, bz, 1, 0, nx, ny, nz, light);
        vertex(b, pose, cx, cy, cz, 1, 1, nx, ny, nz, light);
        vertex(b, pose, dx, dy, dz, 0, 1, nx, ny, nz, light);
    }

    private static void vertex(VertexConsumer b, PoseStack.Pose pose, float x, float y, float z, float u, float v, float nx, float ny, float nz, int light) {
        // White vertex colour leaves the texture unchanged, and the normal goes through the pose
        // so lighting follows the rail's rotation.
        b.addVertex(pose, x, y, z).setColor(0xFFFFFFFF).setUv(u, v).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, nx, ny, nz);
    }

    @Override
    public boolean shouldRenderOffScreen() {
        return true;
    }

    @Override
    public int getViewDistance() {
        return 256;
    }
}
