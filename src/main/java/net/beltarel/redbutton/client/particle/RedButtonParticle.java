package net.beltarel.redbutton.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

/**
 * One particle implementation for every effect in the mod.
 * Behaviour is pure data: a {@link RedButtonParticle.Style} describes how
 * each kind of particle rises, changes colour, fades and grows, and the
 * mod's styles live in {@link RedButtonParticles}.
 */
public class RedButtonParticle extends SingleQuadParticle {

   /**
    * Everything that defines how one kind of particle behaves. Colours are
    * {@code 0xRRGGBB}; fade values are fractions of the particle's
    * lifetime; {@code buoyancy} is Y acceleration per tick (negative sinks).
    */
   public record Style(
         int minLife, int maxLife,
         float minSize, float maxSize, float growth,
         int startColor, int endColor,
         float alpha, float fadeInFraction, float fadeOutStart,
         float friction, float buoyancy,
         boolean fullBright, boolean animateSprite, float colorJitter
   ) {
   }

   private final Style style;
   private final SpriteSet sprites;
   private final float startSize;
   private final float endSize;
   private final float baseAlpha;
   /**
    * Per-particle brightness factor, rolled once in the constructor and reapplied every tick so a
    * particle's colour stays steady rather than flickering.
    */
   private float jitter = 1.0F;

   public RedButtonParticle(
         ClientLevel level, double x, double y, double z,
         double xSpeed, double ySpeed, double zSpeed,
         Style style, SpriteSet sprites, RandomSource random
   ) {
      super(level, x, y, z, sprites.get(random));
      this.style = style;
      this.sprites = sprites;
      this.xd = xSpeed;
      this.yd = ySpeed;
      this.zd = zSpeed;
      this.hasPhysics = false;
      this.friction = style.friction();
      this.gravity = 0.0F;
      // The result is in [minLife, maxLife - 1], for example 4 to 7 for ROCKET_FLAME. The guard
      // gives exactly minLife when maxLife is not above minLife, because nextInt throws on a zero
      // or negative bound.
      this.lifetime = style.minLife() + (style.maxLife() > style.minLife()
            ? random.nextInt(style.maxLife() - style.minLife()) : 0);
      this.startSize = Mth.lerp(random.nextFloat(), style.minSize(), style.maxSize());
      this.endSize = this.startSize * style.growth();
      this.quadSize = this.startSize;
      this.baseAlpha = style.alpha();
      // A particle that fades in starts invisible, and tick() raises its alpha from there.
      this.alpha = style.fadeInFraction() > 0.0F ? 0.0F : this.baseAlpha;
      this.roll = random.nextFloat() * Mth.TWO_PI;
      this.oRoll = this.roll;
      // The factor is spread evenly around 1. With colorJitter 0.1 it lies between 0.95 and 1.05.
      float jitter = 1.0F + (random.nextFloat() - 0.5F) * style.colorJitter();
      this.applyColor(0.0F, jitter);
      if (style.animateSprite()) {
         this.setSpriteFromAge(sprites);
      }
   }

   /** Re-derives RGB from the style's colour ramp at age fraction {@code t}. */
   private void applyColor(float t, float jitter) {
      this.jitter = jitter;
      int start = this.style.startColor();
      int end = this.style.endColor();
      float r = Mth.lerp(t, (start >> 16 & 0xFF) / 255.0F, (end >> 16 & 0xFF) / 255.0F) * jitter;
      float g = Mth.lerp(t, (start >> 8 & 0xFF) / 255.0F, (end >> 8 & 0xFF) / 255.0F) * jitter;
      float b = Mth.lerp(t, (start & 0xFF) / 255.0F, (end & 0xFF) / 255.0F) * jitter;
      // Clamped because a jitter factor above 1 can push a channel past 1.
      this.setColor(Mth.clamp(r, 0.0F, 1.0F), Mth.clamp(g, 0.0F, 1.0F), Mth.clamp(b, 0.0F, 1.0F));
   }

   @Override
   public void tick() {
      this.xo = this.x;
      this.yo = this.y;
      this.zo = this.z;
      this.oRoll = this.roll;
      // The check uses the age before the increment, so the particle is drawn up to age ==
      // lifetime (t = 1.0) and is removed on the tick after that, before it moves.
      if (this.age++ >= this.lifetime) {
         this.remove();
         return;
      }

      float t = (float) this.age / (float) this.lifetime;
      this.yd += this.style.buoyancy();
      this.move(this.xd, this.yd, this.zd);
      this.xd *= this.friction;
      this.yd *= this.friction;
      this.zd *= this.friction;
      // Roll drifts 0.004 rad per tick, and the starting half-turn fixes the direction: up when
      // past pi, down otherwise.
      this.roll += 0.004F * (this.roll > Math.PI ? 1 : -1);

      // Growth eases out: fast billowing at first, then slow settling.
      float grow = 1.0F - (1.0F - t) * (1.0F - t);
      // Worked example: at t = 0.5, grow is 0.75, so the size is three quarters of the way to
      // endSize.
      this.quadSize = Mth.lerp(grow, this.startSize, this.endSize);
      // The colour ramp reaches endColor at t ≈ 0.71 (1 / 1.4) and holds it after that.
      this.applyColor(Math.min(1.0F, t * 1.4F), this.jitter);

      // With fadeInFraction 0.05, the particle reaches full alpha after 5% of its life.
      float fadeIn = this.style.fadeInFraction() > 0.0F ? Math.min(1.0F, t / this.style.fadeInFraction()) : 1.0F;
      // Linear from 1 at fadeOutStart to 0 at t = 1. Before fadeOutStart it stays at 1.
      float fadeOut = t > this.style.fadeOutStart()
            ? 1.0F - (t - this.style.fadeOutStart()) / (1.0F - this.style.fadeOutStart()) : 1.0F;
      this.alpha = this.baseAlpha * fadeIn * Mth.clamp(fadeOut, 0.0F, 1.0F);

      if (this.style.animateSprite()) {
         this.setSpriteFromAge(this.sprites);
      }
   }

   @Override
   protected int getLightCoords(float partialTicks) {
      if (this.style.fullBright()) {
         // Packed full block light and full sky light (15 each).
         return LightCoordsUtil.FULL_BRIGHT;
      }
      // Keep the world's block light, but force sky light to full.
      int world = super.getLightCoords(partialTicks);
      return LightCoordsUtil.pack(LightCoordsUtil.block(world), 15);
   }

   @Override
   protected Layer getLayer() {
      // Translucent because alpha changes over the particle's life.
      return Layer.TRANSLUCENT;
   }

   /** Provider that spawns particles of the given style with the given sprites. */
   public static ParticleProvider<SimpleParticleType> provider(Style style, SpriteSet sprites) {
      return (options, level, x, y, z, xSpeed, ySpeed, zSpeed, random) ->
            new RedButtonParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, style, sprites, random);
   }

   /** A motionless particle at a position, for explicit spawns. */
   public static Particle create(ClientLevel level, double x, double y, double z, Style style, SpriteSet sprites) {
      // Each call makes a fresh RandomSource, so size, roll and jitter are rolled independently
      // for every spawn.
      return new RedButtonParticle(level, x, y, z, 0.0, 0.0, 0.0, style, sprites, RandomSource.create());
   }
}
