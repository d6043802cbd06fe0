package net.beltarel.redbutton.client.render;

import net.beltarel.redbutton.missile.MissileType;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * The render state of a launcher.
 */
public class LauncherRenderState extends BlockEntityRenderState {
   /** The loaded missile, {@code null} in an empty launcher. */
   public @Nullable MissileType missile;
   /**
    * Zero by default.
    */
   public Vec3 offset = Vec3.ZERO;
   /** Flight direction, up by default. */
   public Vec3 direction = new Vec3(0, 1, 0);
   /** Countdown value, -1 by default. */
   public int countdown = -1;
   /**
    * Zero until set.
    */
   public float time;
}
