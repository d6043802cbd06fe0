/*
 * Draws the missile sitting on a single launcher block. Each frame, extractRenderState copies the
 * block entity's loaded or briefly shown ghost missile, launch origin, direction, countdown and
 * light into a LauncherRenderState, and submit reads only that state. The hull and plume are drawn
 * through MissileRenderer's static helpers, using models baked once per renderer from
 * MissileModels. As the countdown nears zero, the missile shakes and then shows its exhaust.
 */
package net.beltarel.redbutton.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;

import net.beltarel.redbutton.block.entity.LauncherBlockEntity;
import net.beltarel.redbutton.missile.MissileType;
import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/** Renders the missile loaded on a launcher, along its launch direction. */
public class LauncherRenderer implements BlockEntityRenderer<LauncherBlockEntity, LauncherRenderState> {
    private final Map<MissileType, Model.Simple> models;
    private final Model.Simple exhaust;

    public LauncherRenderer(BlockEntityRendererProvider.Context context) {
        this.models = MissileModels.bake(context::bakeLayer);
        this.exhaust = new Model.Simple(context.bakeLayer(MissileModels.EXHAUST), RenderTypes::eyes);
    }

    @Override
    public LauncherRenderState createRenderState() {
        return new LauncherRenderState();
    }

    @Override
    public void extractRenderState(LauncherBlockEntity launcher, LauncherRenderState state, float partialTicks,
            Vec3 cameraPosition, ModelFeatureRenderer.@Nullable CrumblingOverlay breakProgress) {
        BlockEntityRenderer.super.extractRenderState(launcher, state, partialTicks, cameraPosition, breakProgress);
        Level level = launcher.getLevel();

        MissileType loaded = launcher.loadedType();
        // With nothing loaded, a ghost type (an ordinal, negative when absent) is shown until the
        // game time reaches ghostUntil. Without a level, the ghost is never shown.
        if (loaded == null && launcher.ghostType() >= 0 && level != null && level.getGameTime() < launcher.ghostUntil()) {
            loaded = MissileType.byOrdinal(launcher.ghostType());
        }
        state.missile = loaded;
        Vec3 origin = launcher.launchOrigin();
        // Stored relative to the block's lower corner because submit translates from the block's
        // own origin.
        state.offset = origin.subtract(Vec3.atLowerCornerOf(launcher.getBlockPos()));
        state.direction = launcher.launchDirection();
        state.countdown = launcher.countdown();
        // Partial ticks keep the shake and plume flicker smooth between ticks. With no level, time
        // stays 0.
        state.time = level == null ? 0 : level.getGameTime() + partialTicks;
        // Without a level, lightCoords is not assigned and keeps whatever value the state already
        // holds.
        if (level != null) {
            state.lightCoords = LightCoordsUtil.getLightCoords(level, launcher.getBlockPos().above());
        }
    }

    @Override
    public void submit(LauncherRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        if (state.missile == null) {
            return;
        }
        poseStack.pushPose();
        poseStack.translate(state.offset.x, state.offset.y, state.offset.z);
        // Shake grows as the countdown falls: countdown 10 gives amplitude 0.012 * 10 / 20 =
        // 0.006, and countdown 0 gives the full 0.012. A negative countdown means no shake.
        if (state.countdown >= 0 && state.countdown < 20) {
            float twitch = 0.012F * (20 - state.countdown) / 20.0F;
            poseStack.translate(Math.sin(state.time * 3.1) * twitch, 0.0, Math.cos(state.time * 2.3) * twitch);
        }
        MissileRenderer.submitMissile(poseStack, collector, models.get(state.missile), MissileModels.TEXTURES.get(state.missile),
                state.direction, state.lightCoords, 0);
        // The plume shows only in the last 12 countdown steps, inside the 20-step shake window.
        if (state.countdown >= 0 && state.countdown < 12) {
            MissileRenderer.submitExhaust(poseStack, collector, exhaust, state.missile, state.direction, state.time);
        }
        poseStack.popPose();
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
