/*
 * Turns each FxPayload into particles on the client. handle gets the loaded level, its random
 * source and the event position, then switches on the kind: most kinds spawn vanilla or mod
 * particles through level.addParticle, fireball builds RedButtonParticle instances and adds them
 * straight to the particle engine, and NUKE and FUSION_CHARGE pass the work to NukeFx and
 * FusionFx, which keep running effects ticked elsewhere. What param and dir carry depends on the
 * kind: a random seed, a radius, a type ordinal, a second point or a count switch.
 */
package net.beltarel.redbutton.client.fx;

import net.beltarel.redbutton.client.particle.RedButtonParticle;
import net.beltarel.redbutton.client.particle.RedButtonParticles;
import net.beltarel.redbutton.missile.MissileType;
import net.beltarel.redbutton.missile.Warheads;
import net.beltarel.redbutton.network.FxPayload;
import net.beltarel.redbutton.registry.ModParticles;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

/**
 * Client-side reactions to {@link FxPayload} packets: particle effects spawned at the
 * event position.
 */
public final class ClientFx {

    private ClientFx() {}

    public static void handle(FxPayload fx) {
        ClientLevel level = Minecraft.getInstance().level;
        // With no client level (for example on the title screen) the packet is dropped and nothing
        // is spawned.
        if (level == null) return;
        RandomSource r = level.getRandom();
        Vec3 p = fx.pos();

        switch (fx.kind()) {
            case LAUNCH -> launch(level, r, p, fx.dir());

            case EXPLOSION_HE -> {
                fireball(level, r, p, 1.6, 70);
            }

            case EXPLOSION_FRAG -> {
                // a flash plus a hail of shrapnel flying outward
                fireball(level, r, p, 0.9, 30);
                // Seeded from param, so the 220 fragment directions depend only on the payload and
                // are the same on every client that gets it; only the speeds come from the level's
                // random source.
                RandomSource rays = RandomSource.create(fx.param());
                for (int i = 0; i < 220; i++) {
                    Vec3 d = Warheads.fragmentDirection(rays);
                    for (int k = 0; k < 3; k++) {
                        // Each direction gets three shrapnel particles in speed bands, 1.4–2.0,
                        // 1.75–2.35 and 2.1–2.7, giving 660 particles in all.
                        double speed = 1.4 + k * 0.35 + r.nextDouble() * 0.6;
                        level.addParticle(ModParticles.SHRAPNEL, true, true,
                                p.x, p.y, p.z, d.x * speed, d.y * speed, d.z * speed);
                    }
                }
            }

            case INCENDIARY -> {
                fireball(level, r, p, 1.6, 60);
                // param is the burn radius in blocks here.
                int radius = fx.param();
                for (int i = 0; i < 900; i++) {
                    double a = r.nextDouble() * Math.PI * 2;
                    // The square root spreads points evenly over the disc's area; without it they
                    // would crowd the centre. With radius 8, half the points fall within about
                    // 5.66 blocks.
                    double rr = radius * Math.sqrt(r.nextDouble());
                    double x = p.x + Math.cos(a) * rr;
                    double z = p.z + Math.sin(a) * rr;
                    // flames licking upward
                    level.addParticle(ModParticles.ROCKET_FLAME, true, true,
                            x, p.y + r.nextDouble() * 2.0, z, 0, 0.05 + r.nextDouble() * 0.15, 0);
                    // Every fourth flame point also gets a lava particle, 225 of the 900.
                    if (i % 4 == 0) {
                        level.addParticle(ParticleTypes.LAVA, true, true,
                                x, p.y + 0.5, z, 0, 0, 0);
                    }
                }
            }

            case CLUSTER_POP -> {
                // bomblets separating from the canister — small clouds, a few sparks
                for (int i = 0; i < 40; i++) {
                    // 40 slow smoke puffs at speed 0.2 and 30 faster shards at 0.8, each in a
                    // random direction.
                    Vec3 v = randomUnit(r).scale(0.2);
                    level.addParticle(ModParticles.LAUNCH_SMOKE, true, true, p.x, p.y, p.z, v.x, v.y, v.z);
                }
                for (int i = 0; i < 30; i++) {
                    Vec3 v = randomUnit(r).scale(0.8);
                    level.addParticle(ModParticles.SHRAPNEL, true, true, p.x, p.y, p.z, v.x, v.y, v.z);
                }
            }

            case BUNKER_BUSTER -> {
                // a dust column at the entry point, the fireball down at the detonation depth
                Vec3 deep = fx.dir();
                for (int i = 0; i < 80; i++) {
                    double a = r.nextDouble() * Math.PI * 2;
                    double s = r.nextDouble() * 0.4;
                    level.addParticle(ModParticles.LAUNCH_SMOKE, true, true,
                            p.x, p.y, p.z, Math.cos(a) * s, 0.4 + r.nextDouble() * 0.8, Math.sin(a) * s);
                }
                // The fireball sits at the higher of the detonation depth and two blocks below the
                // entry point: entry y 64 and depth 50 puts it at 62.
                fireball(level, r, new Vec3(p.x, Math.max(deep.y, p.y - 2.0), p.z), 0.8, 20);
            }

            case SHOT_DOWN -> {
                fireball(level, r, p, 1.0, 40);
                // fragments flying in all directions
                for (int i = 0; i < 30; i++) {
                    // Fragment speeds range from 0.6 to 1.6.
                    Vec3 v = randomUnit(r).scale(0.6 + r.nextDouble());
                    level.addParticle(ModParticles.SHRAPNEL, true, true, p.x, p.y, p.z, v.x, v.y, v.z);
                }
            }

            case BOMBLET -> {
                fireball(level, r, p, 0.7, 18);
            }

            // For LASER, dir is the beam's end point, and the beam runs from pos to there.
            case LASER -> laser(level, r, p, fx.dir());

            // param is the missile type's ordinal, turned back into a MissileType for NukeFx.
            case NUKE -> NukeFx.start(p, MissileType.byOrdinal(fx.param()));

            case FUSION_CHARGE -> FusionFx.start(p, fx.param());

            case INTERCEPTOR_LAUNCH -> {
                // smoke ring at the launch cell; param 1 gives a smaller one
                int n = fx.param() == 1 ? 7 : 25;
                for (int i = 0; i < n; i++) {
                    double a = r.nextDouble() * Math.PI * 2;
                    level.addParticle(ModParticles.LAUNCH_SMOKE, true, true,
                            p.x, p.y, p.z, Math.cos(a) * 0.3, 0.05, Math.sin(a) * 0.3);
                }
            }
        }
    }

    /**
     * Smoke spreads flat along the ground while flames fan out from just above the base.
     */
    private static void launch(ClientLevel level, RandomSource r, Vec3 p, Vec3 dir) {
        // lateral ground cloud — barely rises
        for (int i = 0; i < 45; i++) {
            double a = r.nextDouble() * Math.PI * 2;
            double speed = 0.3 + r.nextDouble() * 0.5;
            level.addParticle(ModParticles.LAUNCH_SMOKE, true, true,
                    p.x, p.y + 0.3, p.z,
                    Math.cos(a) * speed, 0.03 + r.nextDouble() * 0.08, Math.sin(a) * speed);
        }
        // flames spreading out from the base
        for (int i = 0; i < 40; i++) {
            double a = r.nextDouble() * Math.PI * 2;
            double speed = 0.2 + r.nextDouble() * 0.4;
            level.addParticle(ModParticles.ROCKET_FLAME, true, true,
                    p.x, p.y + 0.2, p.z,
                    Math.cos(a) * speed, 0.05, Math.sin(a) * speed);
        }
    }

    /**
     * Fire style, built once and shared by every fireball call; it is used with the glow sprites.
     */
    private static final RedButtonParticle.Style FIREBALL = new RedButtonParticle.Style(
            18, 34, 6f, 9f, 1.5f,
            0xFFF0B0, 0x6A2A10, 0.95f,
            0.0f, 0.40f, 0.90f, 0.002f,
            true, false, 0.15f);

    /**
     * Smoke style for the sooty clouds that trail behind the fire.
     */
    private static final RedButtonParticle.Style SMOKE_COLUMN = new RedButtonParticle.Style(
            120, 220, 6f, 9f, 2.6f,
            0x6E6660, 0x9A9692, 0.90f,
            0.08f, 0.50f, 0.95f, 0.0015f,
            false, false, 0.15f);

    /** Particle fireball with a hot heart and a rising sooty cloud. */
    private static void fireball(ClientLevel level, RandomSource r, Vec3 p, double size, int count) {
        SpriteSet glow = RedButtonParticles.glowSprites;
        SpriteSet smoke = RedButtonParticles.smokeSprites;
        // Sprite sets are filled in by RedButtonParticles; until then this returns early and skips
        // the shards too.
        if (glow == null || smoke == null) return; // sprites not available yet

        Minecraft mc = Minecraft.getInstance();
        for (int i = 0; i < count; i++) {
            // flame jets in an upper half-shell
            Vec3 d = randomUnit(r);
            // The vertical part is folded upward into 0.1–0.9, so every jet rises while keeping
            // its horizontal heading; the vector is no longer unit length.
            d = new Vec3(d.x, Math.abs(d.y) * 0.8 + 0.1, d.z);
            // Jet speed is 0.12·size·(0.5–1.5); for size 1.6 that is about 0.096–0.288.
            Vec3 v = d.scale(0.12 * size * (0.5 + r.nextDouble()));
            var fire = new RedButtonParticle(level,
                    p.x + d.x * size, p.y + d.y * size, p.z + d.z * size,
                    v.x, v.y, v.z, FIREBALL, glow, r);
            fire.scale((float) (0.35 * size));
            // A ready-made particle instance goes straight to the particle engine rather than
            // through level.addParticle, which takes a particle type.
            mc.particleEngine.add(fire);

            // a slower sooty cloud chasing the fire
            if (i % 2 == 0) {
                var cloud = new RedButtonParticle(level,
                        p.x + d.x * size * 1.5, p.y + d.y * size * 2.0, p.z + d.z * size * 1.5,
                        v.x * 0.6, 0.08 * size + v.y * 0.5, v.z * 0.6,
                        SMOKE_COLUMN, smoke, r);
                cloud.scale((float) (0.30 * size));
                mc.particleEngine.add(cloud);
            }
        }
        // shards thrown outward and upward
        for (int i = 0; i < count / 2; i++) {
            Vec3 v = randomUnit(r).scale(0.5 + r.nextDouble() * size * 0.6);
            // The vertical velocity is made positive so that shards only fly upward.
            level.addParticle(ModParticles.SHRAPNEL, true, true, p.x, p.y + 0.5, p.z,
                    v.x, Math.abs(v.y), v.z);
        }
    }

    private static void laser(ClientLevel level, RandomSource r, Vec3 from, Vec3 to) {
        Vec3 delta = to.subtract(from);
        double len = delta.length();
        // One particle every 0.35 blocks, capped at 900; a 35-block beam gives 100. If from and to
        // coincide, n is 0 and only the impact burst appears.
        int n = (int) Math.min(900, len / 0.35);
        for (int i = 0; i < n; i++) {
            // i/n runs from 0 up to just short of 1, so the end point itself is covered by the
            // impact burst below.
            Vec3 p = from.add(delta.scale((double) i / n));
            level.addParticle(ModParticles.LASER, true, true, p.x, p.y, p.z, 0, 0, 0);
        }
        // hot impact at the target point
        for (int i = 0; i < 12; i++) {
            // Twelve particles scattered with Gaussian spread 0.1 around the target point.
            level.addParticle(ModParticles.LASER, true, true,
                    to.x + r.nextGaussian() * 0.1, to.y + r.nextGaussian() * 0.1, to.z + r.nextGaussian() * 0.1,
                    0, 0, 0);
        }
    }

    /**
     * Picks a uniformly random direction: a uniform height z in [-1, 1] and a uniform angle give
     * even coverage of the sphere, and s is the circle radius at that height, so the result has
     * length 1.
     */
    private static Vec3 randomUnit(RandomSource r) {
        double z = r.nextDouble() * 2.0 - 1.0;
        double a = r.nextDouble() * Math.PI * 2;
        double s = Math.sqrt(1.0 - z * z);
        return new Vec3(s * Math.cos(a), z, s * Math.sin(a));
    }
}
