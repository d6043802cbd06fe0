/*
 * Renders interceptor entities. extractRenderState converts the interpolated yaw and pitch into a
 * direction vector and records the flight time and missile type. submit then draws the type's
 * model at full brightness, followed by its exhaust.
 */
package net.beltarel.redbutton.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.beltarel.redbutton.entity.InterceptorEntity;
import net.beltarel.redbutton.missile.MissileType;
import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Draws a flying interceptor, full bright, along its heading, with its
 * exhaust behind it.
 */
public class InterceptorRenderer extends EntityRenderer<InterceptorEntity, MissileRenderState> {

   private final Model.Simple model;
   private final Model.Simple pac3;
   private final Model.Simple exhaust;

   public InterceptorRenderer(EntityRendererProvider.Context context) {
      super(context);
      this.model = new Model.Simple(context.bakeLayer(MissileModels.LAYERS.get(MissileType.INTERCEPTOR)), RenderTypes::entityCutout);
      // PAC3 interceptors get their own model and every other type uses the interceptor model,
      // while textures are looked up by type.
      this.pac3 = new Model.Simple(context.bakeLayer(MissileModels.LAYERS.get(MissileType.PAC3)), RenderTypes::entityCutout);
      // The exhaust uses the eyes render type, which Minecraft uses for glowing, unlit parts.
      this.exhaust = new Model.Simple(context.bakeLayer(MissileModels.EXHAUST), RenderTypes::eyes);
   }

   @Override
   public MissileRenderState createRenderState() {
      return new MissileRenderState();
   }

   /**
    * Returning false keeps interceptors drawn even outside the view frustum.
    */
   @Override
   protected boolean affectedByCulling(InterceptorEntity entity) {
      return false;
   }

   @Override
   public void extractRenderState(InterceptorEntity entity, MissileRenderState state, float partialTicks) {
      super.extractRenderState(entity, state, partialTicks);
      float yaw = entity.getYRot(partialTicks) * Mth.DEG_TO_RAD;
      float pitch = entity.getXRot(partialTicks) * Mth.DEG_TO_RAD;
      // Yaw and pitch in radians map to a unit vector. Yaw 0 and pitch 0 give (0, 0, 1), while
      // pitch 90 degrees gives (0, 1, 0) whatever the yaw.
      state.direction = new Vec3(Math.sin(yaw) * Math.cos(pitch), Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
      if (state.direction.lengthSqr() < 1.0e-4) {
         state.direction = new Vec3(0, 1, 0);
      }
      // Fractional tick count, passed to submitExhaust as the flight time.
      state.flight = entity.tickCount + partialTicks;
      state.type = entity.missileType();
   }

   @Override
   public void submit(MissileRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
      boolean pac3 = state.type == MissileType.PAC3;
      MissileRenderer.submitMissile(poseStack, collector, pac3 ? this.pac3 : this.model,
            MissileModels.TEXTURES.get(state.type), state.direction, LightCoordsUtil.FULL_BRIGHT, state.outlineColor);
      MissileRenderer.submitExhaust(poseStack, collector, this.exhaust, state.type, state.direction, state.flight);
      super.submit(state, poseStack, collector, camera);
   }
}
