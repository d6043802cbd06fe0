/*
 * Renders bomblet entities. extractRenderState turns the entity's motion into a unit direction,
 * and submit draws the bomblet model along it with the entity's light and outline colour.
 */
package net.beltarel.redbutton.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.beltarel.redbutton.entity.BombletEntity;
import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.phys.Vec3;

/**
 * Draws a {@link BombletEntity} pointing along its motion, or straight
 * down while it is nearly still.
 */
public class BombletRenderer extends EntityRenderer<BombletEntity, MissileRenderState> {

   private final Model.Simple model;

   public BombletRenderer(EntityRendererProvider.Context context) {
      super(context);
      // Uses the dedicated bomblet layer rather than a per-type missile layer.
      this.model = new Model.Simple(context.bakeLayer(MissileModels.BOMBLET), RenderTypes::entityCutout);
   }

   @Override
   public MissileRenderState createRenderState() {
      return new MissileRenderState();
   }

   @Override
   public void extractRenderState(BombletEntity entity, MissileRenderState state, float partialTicks) {
      super.extractRenderState(entity, state, partialTicks);
      Vec3 movement = entity.getDeltaMovement();
      // A squared length under 1.0e-6 means a speed below 0.001 per tick. Instead of normalizing
      // such a near-zero vector, the bomblet points straight down.
      state.direction = movement.lengthSqr() < 1.0e-6 ? new Vec3(0, -1, 0) : movement.normalize();
   }

   @Override
   public void submit(MissileRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
      MissileRenderer.submitMissile(poseStack, collector, this.model, MissileModels.BOMBLET_TEXTURE,
            state.direction, state.lightCoords, state.outlineColor);
      // The base renderer's submit still runs after the model.
      super.submit(state, poseStack, collector, camera);
   }
}
