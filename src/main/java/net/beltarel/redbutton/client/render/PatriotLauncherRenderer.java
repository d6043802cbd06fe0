package net.beltarel.redbutton.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.beltarel.redbutton.RedButton;
import net.beltarel.redbutton.block.entity.PatriotLauncherBlockEntity;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * The PATRIOT launcher: a turntable on top of the block turning around Y with the
 * azimuth, and a canister tilting around X with the elevation, pushed up by a ram.
 * Empty cells show on the muzzle end of the canister.
 */
public class PatriotLauncherRenderer implements BlockEntityRenderer<PatriotLauncherBlockEntity, PatriotLauncherRenderer.State> {

    private static final RenderType SIDE = RenderTypes.entityCutout(RedButton.id("textures/block/patriot_canister_side.png"));
    private static final RenderType END = RenderTypes.entityCutout(RedButton.id("textures/block/patriot_canister_end.png"));
    private static final RenderType CELL = RenderTypes.entityCutout(RedButton.id("textures/block/patriot_cell_empty.png"));
    private static final RenderType STEEL = RenderTypes.entityCutout(RedButton.id("textures/block/patriot_turntable.png"));

    /** Canister cross-section. */
    private static final float W = 0.5f;
    private static final float H = 0.8f;
    /** Canister length along its +Z axis. */
    private static final float L = 1.9f;

    public static class State extends BlockEntityRenderState {
        float azimuth;
        float elevation;
        int loaded;
    }

    public PatriotLauncherRenderer(BlockEntityRendererProvider.Context ctx) {
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(PatriotLauncherBlockEntity be, State state, float partialTicks, Vec3 cameraPosition,
                                   ModelFeatureRenderer.@Nullable CrumblingOverlay crumblingOverlay) {
        BlockEntityRenderer.super.extractRenderState(be, state, partialTicks, cameraPosition, crumblingOverlay);
        // A NaN azimuth draws the stow azimuth, and a NaN previous value reuses the current one so
        // that frame has no interpolation sweep.
        double a = Double.isNaN(be.azimuth) ? be.stowAzimuth() : be.azimuth;
        double prevA = Double.isNaN(be.prevAzimuth) ? a : be.prevAzimuth;
        // Wrapping the delta turns the short way across the seam: prevA 350 and a 10 give a delta
        // of 20, so at partialTicks 0.5 the angle is 360, not 180.
        state.azimuth = (float) (prevA + Mth.wrapDegrees(a - prevA) * partialTicks);
        state.elevation = (float) Mth.lerp(partialTicks, be.prevElevation, be.elevation);
        state.loaded = be.loaded();
        if (be.getLevel() != null) {
            // Light is sampled one block above the launcher, and only when a level is present;
            // otherwise the value left by the base extraction stays.
            state.lightCoords = LightCoordsUtil.getLightCoords(be.getLevel(), be.getBlockPos().above());
        }
    }

    @Override
    public void submit(State state, PoseStack poseStack, SubmitNodeCollector submits, CameraRenderState cam) {
        int light = state.lightCoords;
        poseStack.pushPose();
        poseStack.translate(0.5, 0.0, 0.5);
        poseStack.rotate(Axis.YP.rotationDegrees(state.azimuth)); // azimuth turns the turntable

        // turntable + chassis pedestal — rotates with azimuth only
        submits.submitCustomGeometry(poseStack, STEEL, (pose, b) -> {
            box(pose, b, light, -0.42f, 0.5625f, -0.42f, 0.42f, 0.62f, 0.42f); // disc
            box(pose, b, light, -0.30f, 0.62f, -0.48f, 0.30f, 0.68f, -0.30f);  // pedestal
        });

        // ---- elevation chassis: a group at the cradle pivot, tilting around X ----
        double hy = PatriotLauncherBlockEntity.HINGE_Y;     // cradle pivot height: top of the pedestal
        double hb = PatriotLauncherBlockEntity.HINGE_BACK;  // pivot distance behind the turntable centre
        double rad = Math.toRadians(state.elevation);

        // the ram runs from a foot on the turntable to a point 0.65 along the canister,
        // so it is computed from the elevation instead of living in the tilted group.
        Vec3 ramBase = new Vec3(0.0, 0.62, -hb + 0.80);
        // This is the canister point 0.65 along +Z after the pivot tilt. At elevation 0 the tip is
        // (0, 0.68, 0.23) against a base of (0, 0.62, 0.38), so the ram is about 0.16 long; at 90
        // it reaches (0, 1.33, -0.42), about 1.07 long.
        Vec3 ramTip = new Vec3(0.0,
                hy + 0.65 * Math.sin(rad),
                -hb + 0.65 * Math.cos(rad));
        Vec3 ram = ramTip.subtract(ramBase);
        float rl = (float) ram.length();
        // Very short rams are not drawn, so normalize never runs on a near-zero vector.
        if (rl > 0.02) {
            poseStack.pushPose();
            poseStack.translate(ramBase.x, ramBase.y, ramBase.z);
            MissileRenderer.orient(poseStack, ram.normalize());
            submits.submitCustomGeometry(poseStack, STEEL,
                    (pose, b) -> box(pose, b, light, -0.05f, 0.0f, -0.05f, 0.05f, rl, 0.05f));
            poseStack.popPose();
        }

        // translate/rotate onto the cradle pivot. -elevation in X tilts the +Z barrel up.
        poseStack.translate(0.0, hy, -hb);
        // Translate comes before rotate so the canister tilts around the cradle pivot, not the
        // turntable centre.
        poseStack.rotate(Axis.XP.rotationDegrees(-state.elevation));

        // the canister: a rectangular tube running along +Z
        submits.submitCustomGeometry(poseStack, SIDE, (pose, b) -> {
            // +X
            quad(b, pose, light, 1, 0, 0, W, 0, L, W, 0, 0, W, H, 0, W, H, L, 1, 1, 0, 0);
            // -X
            quad(b, pose, light, -1, 0, 0, -W, 0, 0, -W, 0, L, -W, H, L, -W, H, 0, 1, 1, 0, 0);
            // +Y top
            quad(b, pose, light, 0, 1, 0, W, H, 0, -W, H, 0, -W, H, L, W, H, L, 1, 1, 0, 0);
            // -Y bottom
            quad(b, pose, light, 0, -1, 0, W, 0, L, -W, 0, L, -W, 0, 0, W, 0, 0, 1, 1, 0, 0);
        });
        // muzzle end (+Z) and base end (-Z)
        submits.submitCustomGeometry(poseStack, END, (pose, b) -> {
            // These UVs run 1 to 0, mirroring the end texture compared with the side faces.
            quad(b, pose, light, 0, 0, 1, -W, 0, L, W, 0, L, W, H, L, -W, H, L, 1, 1, 0, 0);
            quad(b, pose, light, 0, 0, -1, W, 0, 0, -W, 0, 0, -W, H, 0, W, H, 0, 1, 1, 0, 0);
        });

        // ---- empty cells: one per missing round, drawn just in front of the muzzle end ----
        int empty = PatriotLauncherBlockEntity.CAPACITY - state.loaded;
        if (empty > 0) {
            submits.submitCustomGeometry(poseStack, CELL, (pose, b) -> {
                for (int i = 0; i < empty; i++) {
                    int col = i % 4;          // -X -> +X
                    int row = 3 - i / 4;      // top row first
                    // Cells are a quarter of the 2W width and a quarter of H, inset 0.02 per side:
                    // column 2 spans x 0.02 to 0.23, row 3 spans y 0.62 to 0.78.
                    float x0 = -W + col * (W / 2) + 0.02f;
                    float x1 = x0 + (W / 2) - 0.04f;
                    float y0 = row * (H / 4) + 0.02f;
                    float y1 = y0 + (H / 4) - 0.04f;
                    // The small offset keeps the cells in front of the muzzle end face so the two
                    // do not z-fight.
                    float z = L + 0.004f;
                    quad(b, pose, light, 0, 0, 1, x0, y0, z, x1, y0, z, x1, y1, z, x0, y1, z, 0, 1, 1, 0);
                }
            });
        }
        // Matches the push before the turntable; the ram's own push and pop are balanced inside
        // its branch.
        poseStack.popPose();
    }

    /**
     * Six faces with outward normals, each mapped to the full 0..1 texture.
     */
    private static void box(PoseStack.Pose pose, VertexConsumer b, int light,
                            float x0, float y0, float z0, float x1, float y1, float z1) {
        quad(b, pose, light, 0, 0, 1, x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1, 0, 1, 1, 0);
        quad(b, pose, light, 0, 0, -1, x1, y0, z0, x0, y0, z0, x0, y1, z0, x1, y1, z0, 0, 1, 1, 0);
        quad(b, pose, light, 1, 0, 0, x1, y0, z1, x1, y0, z0, x1, y1, z0, x1, y1, z1, 0, 1, 1, 0);
        quad(b, pose, light, -1, 0, 0, x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0, 0, 1, 1, 0);
        quad(b, pose, light, 0, 1, 0, x0, y1, z1, x1, y1, z1, x1, y1, z0, x0, y1, z0, 0, 1, 1, 0);
        quad(b, pose, light, 0, -1, 0, x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1, 0, 1, 1, 0);
    }

    /** One quad; (ax,ay,az) is the u0,v0 corner and the rest go around the face. */
    private static void quad(VertexConsumer b, PoseStack.Pose pose, int light,
                             float nx, float ny, float nz,
                             float ax, float ay, float az,
                             float bx, float by, float bz,
                             float cx, float cy, float cz,
                             float dx, float dy, float dz,
                             float u0, float v0, float u1, float v1) {
        vertex(b, pose, ax, ay, az, u0, v0, nx, ny, nz, light);
        vertex(b, pose, bx, by, bz, u1, v0, nx, ny, nz, light);
        vertex(b, pose, cx, cy, cz, u1, v1, nx, ny, nz, light);
        vertex(b, pose, dx, dy, dz, u0, v1, nx, ny, nz, light);
    }

    private static void vertex(VertexConsumer b, PoseStack.Pose pose, float x, float y, float z,
                               float u, float v, float nx, float ny, float nz, int light) {
        b.addVertex(pose, x, y, z).setColor(0xFFFFFFFF).setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, nx, ny, nz);
    }

    @Override
    public boolean shouldRenderOffScreen() {
        // The canister reaches past the block's bounds, so it is drawn even when the block itself
        // is off-screen.
        return true;
    }

    @Override
    public int getViewDistance() {
        return 256;
    }
}
