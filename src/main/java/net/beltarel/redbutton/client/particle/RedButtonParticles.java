/*
 * Holds the fixed Style values for each particle effect and wires them into Fabric's particle
 * provider registry. Each Style constant is passed unchanged to RedButtonParticle.provider, so
 * tuning an effect means editing its constant here. register must run before particles of these
 * types are spawned. Its fireball and cloud factories also store their sprite sets in the two
 * static fields, for code that builds particles directly through RedButtonParticle.create.
 */
package net.beltarel.redbutton.client.particle;

import net.beltarel.redbutton.registry.ModParticles;
import net.fabricmc.fabric.api.client.particle.v1.ParticleProviderRegistry;
import net.minecraft.client.particle.SpriteSet;

/**
 * The particle styles of the mod in one place -- every colour, size and
 * timing lives in these values. Physics live in {@link RedButtonParticle}.
 */
public final class RedButtonParticles {

   // ---- Missile exhaust --------------------------------------------------------------------
   /** Grey, billowing in-flight exhaust. */
   public static final RedButtonParticle.Style MISSILE_SMOKE = new RedButtonParticle.Style(
         160, 260, 0.45F, 0.75F, 4.0F,
         0xF4F4F2, 0xB8B8BC, 0.82F, 0.05F, 0.45F, 0.94F, 0.0012F,
         false, false, 0.08F);
   /** Short hot flame licks. */
   public static final RedButtonParticle.Style ROCKET_FLAME = new RedButtonParticle.Style(
         4, 8, 0.5F, 0.8F, 0.35F,
         0xFFF4C0, 0xFF5A10, 0.95F, 0.0F, 0.3F, 0.9F, 0.0F,
         true, false, 0.1F);

   // ---- Launch cloud -------------------------------------------------------------------------
   public static final RedButtonParticle.Style LAUNCH_SMOKE = new RedButtonParticle.Style(
         140, 240, 0.9F, 1.4F, 3.0F,
         0xE6E4E0, 0x9C9A98, 0.90F, 0.04F, 0.50F, 0.92F, 0.0009F,
         false, false, 0.10F);

   // ---- Nuke ---------------------------------------------------------------------------------
   /** A hot, bright core that shifts through fire colours. */
   public static final RedButtonParticle.Style NUKE_FIREBALL = new RedButtonParticle.Style(
         50, 110, 6.0F, 10.0F, 1.5F,
         0xFFF8E0, 0xB0401A, 0.95F, 0.0F, 0.50F, 0.96F, 0.004F,
         true, false, 0.12F);
   /** Slow, heavy, long-lived cloud. */
   public static final RedButtonParticle.Style NUKE_CLOUD = new RedButtonParticle.Style(
         700, 1100, 7.0F, 11.0F, 1.8F,
         0x7E6A5A, 0x5C5652, 0.95F, 0.03F, 0.70F, 0.985F, 0.0F,
         false, false, 0.12F);
   /**
    * A surge particle lives 260 to 419 ticks, since the lifetime adds nextInt(max - min) to the
    * minimum. One that starts at size 5.0 grows toward 12.0 by the 2.4 factor, fades in over the
    * first 5% of its life and fades out after 55%.
    */
   public static final RedButtonParticle.Style NUKE_SURGE = new RedButtonParticle.Style(
         260, 420, 4.0F, 6.0F, 2.4F,
         0xB8A890, 0x8E8478, 0.80F, 0.05F, 0.55F, 0.965F, 0.0006F,
         false, false, 0.12F);

   // ---- Laser ----------------------------------------------------------------------------------
   /** Short-lived red beads. */
   public static final RedButtonParticle.Style LASER = new RedButtonParticle.Style(
         3, 5, 0.06F, 0.09F, 1.0F,
         0xFF2020, 0xFF0000, 1.0F, 0.0F, 0.6F, 1.0F, 0.0F,
         true, false, 0.0F);

   // ---- Shrapnel -------------------------------------------------------------------------------
   /** Hot flecks that sink as they fly. */
   public static final RedButtonParticle.Style SHRAPNEL = new RedButtonParticle.Style(
         12, 24, 0.3F, 0.42F, 0.45F,
         0xFFF4C0, 0xFF6020, 1.0F, 0.0F, 0.6F, 0.95F, -0.015F,
         true, false, 0.1F);

   // ---- Fusion ---------------------------------------------------------------------------------
   public static final RedButtonParticle.Style FUSION_BEAM = new RedButtonParticle.Style(
         8, 16, 1.2F, 2.0F, 1.4F,
         0xF2FCFF, 0x58B8FF, 0.9F, 0.0F, 0.4F, 1.0F, 0.0F,
         true, false, 0.06F);
   /**
    * A fade-in of 0.15 starts alpha at zero, so on a 20-tick life it reaches the full 0.75 at tick
    * 3. The colour moves from near white to blue and reaches the end colour at about 71% of life,
    * because the ramp uses t * 1.4.
    */
   public static final RedButtonParticle.Style FUSION_GLOW = new RedButtonParticle.Style(
         16, 34, 2.0F, 3.6F, 1.8F,
         0xDDF6FF, 0x2C7CFF, 0.75F, 0.15F, 0.45F, 0.94F, 0.0F,
         true, false, 0.08F);
   /** Very long-lived cloud. */
   public static final RedButtonParticle.Style FUSION_CLOUD = new RedButtonParticle.Style(
         4400, 5600, 8.0F, 13.0F, 2.2F,
         0x8A7666, 0x6A6460, 0.95F, 0.02F, 0.85F, 0.99F, 0.0F,
         false, false, 0.12F);

   /**
    * Sprite set of the cloud type, assigned only when the registry invokes the NUKE_CLOUD factory;
    * null before that.
    */
   public static SpriteSet smokeSprites;
   /**
    * Sprite set of the fireball type, assigned the same way by the NUKE_FIREBALL factory.
    */
   public static SpriteSet glowSprites;

   /**
    * Not instantiable; every member here is static.
    */
   private RedButtonParticles() {
   }

   /**
    * Registers a provider for each of the mod's particle types, and keeps
    * the fireball and cloud sprite sets so they can be shared with
    * {@link RedButtonParticle#create}.
    */
   public static void register() {
      ParticleProviderRegistry registry = ParticleProviderRegistry.getInstance();
      // Each factory receives the sprite set loaded for its type and returns a provider bound to
      // one fixed style.
      registry.register(ModParticles.MISSILE_SMOKE, sprites -> RedButtonParticle.provider(MISSILE_SMOKE, sprites));
      registry.register(ModParticles.ROCKET_FLAME, sprites -> RedButtonParticle.provider(ROCKET_FLAME, sprites));
      registry.register(ModParticles.LAUNCH_SMOKE, sprites -> RedButtonParticle.provider(LAUNCH_SMOKE, sprites));
      // These two factories capture their sprite sets as a side effect, so the static fields are
      // filled only once the registry has called them.
      registry.register(ModParticles.NUKE_FIREBALL, sprites -> {
         glowSprites = sprites;
         return RedButtonParticle.provider(NUKE_FIREBALL, sprites);
      });
      registry.register(ModParticles.NUKE_CLOUD, sprites -> {
         smokeSprites = sprites;
         return RedButtonParticle.provider(NUKE_CLOUD, sprites);
      });
      registry.register(ModParticles.NUKE_SURGE, sprites -> RedButtonParticle.provider(NUKE_SURGE, sprites));
      registry.register(ModParticles.LASER, sprites -> RedButtonParticle.provider(LASER, sprites));
      registry.register(ModParticles.SHRAPNEL, sprites -> RedButtonParticle.provider(SHRAPNEL, sprites));
   }

}
