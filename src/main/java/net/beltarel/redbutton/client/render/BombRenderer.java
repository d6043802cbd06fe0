/*
 * Renders the missile stored in a bomb block. extractRenderState records the missile type, the
 * FACING value and the light above the block, and submit lays the matching baked model along that
 * facing. Nothing is drawn while the type is null.
 */
package net.beltarel.redbutton.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;

import net.beltarel.redbutton.block.BombBlock;
import net.beltarel.redbutton.block.entity.BombBlockEntity;
import net.beltarel.redbutton.missile.MissileType;
import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.Direction;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Draws the missile lying on top of a {@link BombBlockEntity}, if it holds
 * one, pointing the way the block faces.
 */
public class BombRenderer implements BlockEntityRenderer<BombBlockEntity, BombRenderer.State> {

   public static class State extends BlockEntityRenderState {
      @Nullable MissileType type;
      /**
       * Default used until the first extraction reads the block's FACING.
       */
      Direction facing = Direction.NORTH;
   }

   private final Map<MissileType, Model.Simple> models;

   public BombRenderer(BlockEntityRendererProvider.Context context) {
      // One baked model per missile type; submit picks the model by the stored type.
      this.models = MissileModels.bake(context::bakeLayer);
   }

   @Override
   public State createRenderState() {
      return new State();
   }

   @Override
   public void extractRenderState(BombBlockEntity bomb, State state, float partialTicks, Vec3 camera,
                                  ModelFeatureRenderer.@Nullable CrumblingOverlay breaking) {
      BlockEntityRenderer.super.extractRenderState(bomb, state, partialTicks, camera, breaking);
      state.type = bomb.type();
      state.facing = bomb.getBlockState().getValue(BombBlock.FACING);
      if (bomb.getLevel() != null) {
         // Light comes from the block above, where the missile lies; with no level, the default
         // extraction's value stays.
         state.lightCoords = LightCoordsUtil.getLightCoords(bomb.getLevel(), bomb.getBlockPos().above());
      }
   }

   @Override
   public void submit(State state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
      if (state.type == null) {
         return;
      }
      // Lay the missile along the facing axis, centered on the block, with
      // its body resting 0.3 above the block's base.
      double len = state.type.dims().length();
      double r = state.type.dims().radius();
      // Only the horizontal steps of the facing are used, so the missile always lies flat.
      Vec3 dir = new Vec3(state.facing.getStepX(), 0, state.facing.getStepZ());
      poseStack.pushPose();
      // Moving the origin back half a length against dir centres the body. Facing east with length
      // 2 gives x = 0.5 - 1.0 = -0.5 and z = 0.5, and adding r lifts the axis by the radius.
      poseStack.translate(0.5 - dir.x * len / 2.0, 0.3 + r, 0.5 - dir.z * len / 2.0);
      MissileRenderer.submitMissile(poseStack, collector, this.models.get(state.type),
            MissileModels.TEXTURES.get(state.type), dir, state.lightCoords, 0);
      poseStack.popPose();
   }

   /**
    * The missile is drawn even when the block's own bounds are out of view.
    */
   @Override
   public boolean shouldRenderOffScreen() {
      return true;
   }
}
