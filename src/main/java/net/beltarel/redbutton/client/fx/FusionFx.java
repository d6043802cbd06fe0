/*
 * Runs the fusion-strike effects on the client. Each one holds a ground base point, a length in
 * ticks and an age. start registers an effect only while a player exists. tickAll runs each client
 * tick: it ages every effect, spawns its particles, drops finished ones and writes glow and
 * glowWhite, which DesignatorClient.extractFlash reads. render runs each frame and draws four
 * nested spheres per effect. Ball centre, radius and brightness all come from FusionPulse as
 * functions of progress k (0..1), and render interpolates k with the partial tick.
 */
package net.beltarel.redbutton.client.fx;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.beltarel.redbutton.RedButton;
import net.beltarel.redbutton.client.particle.RedButtonParticle;
import net.beltarel.redbutton.client.particle.RedButtonParticles;
import net.beltarel.redbutton.missile.FusionPulse;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

/**
 * Client effect of a fusion strike: a rising blue-white plasma ball with sparks, glow
 * particles, ground rings and a screen flash.
 */
public final class FusionFx {

    /**
     * start adds to this list, tickAll removes finished entries or clears it when the world goes
     * away, and render iterates it.
     */
    private static final List<FusionFx> ACTIVE = new ArrayList<>();

    /** Textured plasma shells. */
    private static final RenderType PLASMA = RenderTypes.eyes(RedButton.id("textures/entity/fusion_ball.png"));
    /** Untextured bloom shells. */
    private static final RenderType LIGHT = RenderTypes.lightning();

    /**
     * Each sphere has 22 bands of 44 slices, 968 quads; since every quad is sent twice for
     * two-sided drawing, that makes 7744 vertices per shell.
     */
    private static final int RINGS = 22;
    private static final int SEGMENTS = 44;

    /**
     * Screen-flash strength, recomputed each tick from the brightest fusion ball in view,
     * after FusionPulse's line-of-sight dazzle is applied.
     */
    public static float glow;

    /** 0..1: how close to white the current flash is. */
    public static float glowWhite;

    private final Vec3 base;
    private final int length;
    /**
     * Counts ticks since start; tick increments it before checking whether the effect has ended.
     */
    private int age;

    private FusionFx(Vec3 base, int length) {
        this.base = base;
        this.length = length;
    }

    public static void start(Vec3 base, int length) {
        if (Minecraft.getInstance().player != null) {
            // The floor of 20 ticks keeps progress from dividing by zero and lets at least one
            // ground ring fire at age 20; a length of 5 becomes 20.
            ACTIVE.add(new FusionFx(base, Math.max(20, length)));
        }
    }

    /** Normalised effect time 0..1, including the partial tick. */
    private double progress(float partial) {
        // For example, age 10, partial 0.5 and length 40 give 0.2625; the clamp holds k at 1 once
        // age + partial passes length.
        return Mth.clamp((age + partial) / length, 0f, 1f);
    }

    /** Ticks all effects, drops finished ones and updates the screen flash. */
    public static void tickAll() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) {
            // Resetting glow to 0 is enough to stop the flash, because extractFlash draws only
            // when glow is above 0.
            ACTIVE.clear();
            glow = 0f;
            return;
        }

        float g = 0f;
        float white = 0f;
        Iterator<FusionFx> it = ACTIVE.iterator();
        while (it.hasNext()) {
            FusionFx fx = it.next();
            // tick runs before progress, so k here already counts this tick's age increment.
            if (!fx.tick(mc.level)) {
                it.remove();
                continue;
            }

            double k = fx.progress(0f);
            double b = FusionPulse.brightness(k);
            double seen = FusionPulse.dazzle(
                    mc.level, mc.player.getEyePosition(), mc.player.getViewVector(1f), fx.base, k);
            // Only the strongest effect counts. Its whiteness comes from raw brightness, not the
            // dazzled value: b 0.55 gives white 0.5, and any b of 0.85 or more gives 1.
            if (b * seen > g) {
                g = (float) (b * seen);
                // Whiteness ramps in with brightness above 0.25.
                white = (float) Mth.clamp((b - 0.25) / 0.60, 0.0, 1.0);
            }
        }
        glow = g;
        glowWhite = white;
    }

    /** Advances the effect and spawns this tick's particles; false once it has finished. */
    private boolean tick(ClientLevel level) {
        age++;
        // With length 20, the effect ticks 20 times and is dropped on the 21st call; it is also
        // dropped as soon as the glow sprites are not loaded.
        if (age > length || RedButtonParticles.glowSprites == null) {
            return false;
        }
        RandomSource r = level.getRandom();
        double k = progress(0f);
        double radius = FusionPulse.ballRadius(k);
        Vec3 c = FusionPulse.ballCentre(base, k);

        // Sparks and glow wisps off the ball's surface.
        int sparks = (int) (6 + 40 * k);
        for (int i = 0; i < sparks; i++) {
            Vec3 d = unit(r);
            // Sparks start between 0.98 and 1.04 radii out and fly outward along the surface
            // normal at 0.8.
            Vec3 p = c.add(d.scale(radius * (0.98 + 0.06 * r.nextDouble())));
            level.addParticle(ParticleTypes.ELECTRIC_SPARK, true, true,
                    p.x, p.y, p.z, d.x * 0.8, d.y * 0.8, d.z * 0.8);
        }
        int wisps = (int) (4 + 30 * k);
        for (int i = 0; i < wisps; i++) {
            Vec3 d = unit(r);
            Vec3 p = c.add(d.scale(radius * (1.00 + 0.08 * r.nextDouble())));
            // Wisps sit just outside the surface, at 1.00 to 1.08 radii, with speed 0.3 to 0.9 and
            // a size that grows with the radius.
            spawn(level, RedButtonParticles.FUSION_GLOW, p, d.scale(0.3 + 0.6 * k), 2.0 + radius * 0.06);
        }

        // Every 20 ticks, a ring of glow racing outward over the ground.
        if (age % 20 == 0) {
            // At radius 20 the ring is 27 blocks out and has 94 particles; they start half a block
            // above the base and spread outward at 1.4 per tick.
            double ring = radius * 1.15 + 4;
            int n = (int) (40 + ring * 2);
            for (int i = 0; i < n; i++) {
                double a = Math.TAU * i / n;
                Vec3 p = base.add(Math.cos(a) * ring, 0.5, Math.sin(a) * ring);
                spawn(level, RedButtonParticles.FUSION_GLOW, p,
                        new Vec3(Math.cos(a) * 1.4, 0.02, Math.sin(a) * 1.4), 3.0 + 6.0 * k);
            }
        }
        return true;
    }

    public static void render(LevelRenderContext context) {
        if (ACTIVE.isEmpty()) {
            return;
        }
        float partial = Minecraft.getInstance().getDeltaTracker().getGameTimeDeltaPartialTick(false);
        CameraRenderState camera = context.levelState().cameraRenderState;
        PoseStack pose = context.poseStack();
        // Wall-clock time for the surface animation.
        double time = (System.currentTimeMillis() % 100000L) / 1000.0;

        // Taking milliseconds modulo 100000 wraps the animation clock every 100 seconds, which
        // keeps the double small.
        for (FusionFx fx : ACTIVE) {
            double k = fx.progress(partial);
            float radius = (float) FusionPulse.ballRadius(k);
            Vec3 c = FusionPulse.ballCentre(fx.base, k);
            double b = FusionPulse.brightness(k);
            // Slight pulsing of the ball's scale.
            double throb = 1.0 + 0.03 * Math.sin(time * (4.0 + 14.0 * k));

            pose.pushPose();
            // The translation is relative to the camera, so geometry is built around the ball
            // centre in camera space; the push/pop pair keeps it from leaking to the next effect.
            pose.translate(c.x - camera.pos.x, c.y - camera.pos.y, c.z - camera.pos.z);

            // Blue → light blue → white as brightness rises.
            int body = color(lerp3(new double[]{40, 90, 255}, new double[]{110, 215, 255},
                            new double[]{255, 255, 255}, b), 0.55 + 0.40 * b);
            // Opacity rises with brightness: body 0.55 to 0.95, core 0.85 to 1.0, halo 0.18 to
            // 0.43 and corona 0.06 to 0.22.
            int core = color(lerp3(new double[]{150, 210, 255}, new double[]{230, 250, 255},
                            new double[]{255, 255, 255}, b), 0.85 + 0.15 * b);
            int halo = color(new double[]{60 + 160 * b, 140 + 110 * b, 255}, 0.18 + 0.25 * b);
            int corona = color(new double[]{90 + 160 * b, 170 + 85 * b, 255}, 0.06 + 0.16 * b);

            float uScroll = (float) (time * 0.05);
            // Drawn inside out: core at 0.55 of the radius scrolling twice as fast, then the body,
            // halo at 1.12 and corona at 1.32; the corona does not throb.
            sphere(context, pose, PLASMA, (float) (radius * 0.55 * throb), core, uScroll * 2);
            sphere(context, pose, PLASMA, (float) (radius * throb), body, uScroll);
            // Bloom shells outside the surface.
            sphere(context, pose, LIGHT, (float) (radius * 1.12 * throb), halo, 0f);
            sphere(context, pose, LIGHT, (float) (radius * 1.32), corona, 0f);
            pose.popPose();
        }
    }

    /**
     * A UV sphere, centred at the pose origin, radius {@code r}, UVs 0..3 around per 0..1.5
     * down so the scrolling plasma wraps several times over the surface.
     */
    private static void sphere(LevelRenderContext context, PoseStack pose, RenderType type,
                               float r, int color, float u0) {
        // Only LIGHT is treated as untextured; any other render type gets UV, overlay, light and
        // normal.
        boolean textured = type != LIGHT;
        context.submitNodeCollector().submitCustomGeometry(pose, type,
                (p, buffer) -> {
                    // Band i covers latitudes t0 to t1, so band 0 runs from -90° to about -81.8°.
                    for (int i = 0; i < RINGS; i++) {
                        double t0 = Math.PI * i / RINGS - Math.PI / 2;
                        double t1 = Math.PI * (i + 1) / RINGS - Math.PI / 2;
                        for (int j = 0; j < SEGMENTS; j++) {
                            double a0 = Math.TAU * j / SEGMENTS;
                            double a1 = Math.TAU * (j + 1) / SEGMENTS;
                            // Across the 44 slices u rises by 3, so the plasma texture repeats
                            // three times around the sphere.
                            float ua = u0 + j / (float) SEGMENTS * 3.0f;
                            float ub = u0 + (j + 1) / (float) SEGMENTS * 3.0f;
                            float va = i / (float) RINGS * 1.5f;
                            float vb = (i + 1) / (float) RINGS * 1.5f;
                            float[] q00 = point(r, t0, a0);
                            float[] q01 = point(r, t0, a1);
                            float[] q11 = point(r, t1, a1);
                            float[] q10 = point(r, t1, a0);
                            // The first four vertices give the outward-facing quad.
                            vertex(buffer, p, q00, ua, va, color, textured);
                            vertex(buffer, p, q01, ub, va, color, textured);
                            vertex(buffer, p, q11, ub, vb, color, textured);
                            vertex(buffer, p, q10, ua, vb, color, textured);
                            // Reversed winding, so the shell is also visible from inside.
                            vertex(buffer, p, q10, ua, vb, color, textured);
                            vertex(buffer, p, q11, ub, vb, color, textured);
                            vertex(buffer, p, q01, ub, va, color, textured);
                            vertex(buffer, p, q00, ua, va, color, textured);
                        }
                    }
                });
    }

    /** Latitude runs -PI/2..PI/2 (i==0 is the bottom of the sphere), longitude 0..TAU. */
    private static float[] point(float r, double lat, double lon) {
        // Y is the vertical axis, so latitude sets height and longitude turns in the x-z plane.
        return new float[]{
                (float) (r * Math.cos(lat) * Math.cos(lon)),
                (float) (r * Math.sin(lat)),
                (float) (r * Math.cos(lat) * Math.sin(lon))
        };
    }

    private static void vertex(VertexConsumer buffer, PoseStack.Pose p, float[] q,
                               float u, float v, int color, boolean textured) {
        if (!textured) {
            // Untextured vertices carry only position and colour.
            buffer.addVertex(p, q[0], q[1], q[2]).setColor(color);
            return;
        }
        // Outward unit normal, full brightness.
        float len = (float) Math.sqrt(q[0] * q[0] + q[1] * q[1] + q[2] * q[2]) + 1e-6f;
        buffer.addVertex(p, q[0], q[1], q[2]).setColor(color).setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(LightCoordsUtil.FULL_BRIGHT)
                .setNormal(p, q[0] / len, q[1] / len, q[2] / len);
    }

    /** Three-stop blend: {@code a} at 0, {@code m} at 0.5, {@code c} at 1. */
    private static double[] lerp3(double[] a, double[] m, double[] c, double t) {
        double[] out = new double[3];
        for (int i = 0; i < 3; i++) {
            // For example, t = 0.25 lands halfway from a to m; for the body at b = 0.25 that gives
            // (65, 152.5, 255).
            out[i] = t < 0.5 ? Mth.lerp(t * 2, a[i], m[i]) : Mth.lerp((t - 0.5) * 2, m[i], c[i]);
        }
        return out;
    }

    private static int color(double[] rgb, double alpha) {
        // Each channel is clamped and then truncated; alpha 0.55 becomes 140.
        return ((int) (Mth.clamp(alpha, 0, 1) * 255) << 24)
                | ((int) Mth.clamp(rgb[0], 0, 255) << 16)
                | ((int) Mth.clamp(rgb[1], 0, 255) << 8)
                | (int) Mth.clamp(rgb[2], 0, 255);
    }

    /**
     * The particle is built directly with the glow sprites and added to the particle engine rather
     * than through level.addParticle, which is why tick first checks that glowSprites is loaded.
     */
    private void spawn(ClientLevel level, RedButtonParticle.Style style, Vec3 p, Vec3 v, double size) {
        RedButtonParticle particle = new RedButtonParticle(level, p.x, p.y, p.z, v.x, v.y, v.z,
                style, RedButtonParticles.glowSprites, level.getRandom());
        particle.scale((float) size);
        Minecraft.getInstance().particleEngine.add(particle);
    }

    private static Vec3 unit(RandomSource r) {
        // A uniform z in -1..1 and a uniform angle give a direction spread evenly over the unit
        // sphere.
        double z = r.nextDouble() * 2 - 1;
        double a = r.nextDouble() * Math.PI * 2;
        double s = Math.sqrt(1 - z * z);
        return new Vec3(s * Math.cos(a), z, s * Math.sin(a));
    }
}
