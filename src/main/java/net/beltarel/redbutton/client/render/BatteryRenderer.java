/*
 * Renders the interceptors loaded in a battery block. extractRenderState copies the ammo count,
 * capped at four, and the light above the block into a State, and submit then places one
 * interceptor model per loaded tube.
 */
package net.beltarel.redbutton.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.beltarel.redbutton.block.entity.InterceptorBatteryBlockEntity;
import net.beltarel.redbutton.missile.MissileType;
import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Draws up to four loaded interceptors standing on top of an
 * {@link InterceptorBatteryBlockEntity}, one per tube.
 */
public class BatteryRenderer implements BlockEntityRenderer<InterceptorBatteryBlockEntity, BatteryRenderer.State> {

   // Tube centers in block pixels on the top face
   private static final double[][] TUBES = {{4, 4}, {12, 4}, {4, 12}, {12, 12}};

   /**
    * Snapshot filled by extractRenderState and read by submit.
    */
   public static class State extends BlockEntityRenderState {
      int loaded;
   }

   private final Model.Simple model;

   public BatteryRenderer(BlockEntityRendererProvider.Context context) {
      this.model = new Model.Simple(context.bakeLayer(MissileModels.LAYERS.get(MissileType.INTERCEPTOR)), RenderTypes::entityCutout);
   }

   @Override
   public State createRenderState() {
      return new State();
   }

   @Override
   public void extractRenderState(InterceptorBatteryBlockEntity battery, State state, float partialTicks,
                                  Vec3 cameraPosition, ModelFeatureRenderer.@Nullable CrumblingOverlay breakProgress) {
      BlockEntityRenderer.super.extractRenderState(battery, state, partialTicks, cameraPosition, breakProgress);
      // Capped at four because TUBES has four entries; an ammo count of 5 would otherwise index
      // TUBES[4] and throw.
      state.loaded = Math.min(4, battery.ammo());
      if (battery.getLevel() != null) {
         // Light is sampled at the block above, where the missiles stand; without a level, the
         // value set by the default extraction is kept.
         state.lightCoords = LightCoordsUtil.getLightCoords(battery.getLevel(), battery.getBlockPos().above());
      }
   }

   @Override
   public void submit(State state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
      for (int i = 0; i < state.loaded; i++) {
         poseStack.pushPose();
         // Tube coordinates are in sixteenths of a block, so tube {12, 4} sits at x 0.75, z 0.25,
         // with the missile base 0.55 above the block origin.
         poseStack.translate(TUBES[i][0] / 16.0, 0.55, TUBES[i][1] / 16.0);
         // Each missile points straight up and is drawn with outline colour 0.
         MissileRenderer.submitMissile(poseStack, collector, this.model,
               MissileModels.TEXTURES.get(MissileType.INTERCEPTOR), new Vec3(0, 1, 0), state.lightCoords, 0);
         poseStack.popPose();
      }
   }

   /**
    * Drawing goes ahead even when the block's own bounds are off screen, since the missiles reach
    * above it.
    */
   @Override
   public boolean shouldRenderOffScreen() {
      return true;
   }
}
