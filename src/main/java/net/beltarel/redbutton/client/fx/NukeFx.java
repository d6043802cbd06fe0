/*
 * Shows nuclear detonations on the client. start registers an instance, raises the flash and plays
 * a sound delayed by the player's distance. tickAll, run once per client tick, fades the flash,
 * ages every instance, drops finished ones and jitters the camera. Each instance builds a mushroom
 * cloud from its crater radius, with every stage keyed to its age. The static flash, flashColor,
 * shake and shakeTicks are shared by all instances, so the newest blast sets the tint and a later
 * shock arrival replaces a running shake.
 */
package net.beltarel.redbutton.client.fx;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.beltarel.redbutton.client.particle.RedButtonParticle;
import net.beltarel.redbutton.client.particle.RedButtonParticles;
import net.beltarel.redbutton.missile.MissileType;
import net.beltarel.redbutton.registry.ModSounds;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

public final class NukeFx {
    private static final List<NukeFx> ACTIVE = new ArrayList<>();

    /** Speed of sound in blocks/tick (~343 m/s at 20 Hz). */
    private static final double SOUND_SPEED = 17.15;
    /** White-out multiplier 0..1, decays each tick. */
    public static float flash;
    /** 0xRRGGBB the white-out is tinted with. */
    public static int flashColor = 0xFFFBEA;
    /** Camera shake strength, fading out over shakeTicks. */
    private static float shake;
    private static int shakeTicks;

    private final Vec3 center;
    private final MissileType type;
    private final double scale;
    private final double stemTop;
    private final int shockArrival;
    private final double distance;
    private final boolean fusion;
    private final RedButtonParticle.Style cloud;
    private int age;

    private NukeFx(Vec3 center, MissileType type, double distance) {
        this.center = center;
        this.type = type;
        // Scale is 1 at crater radius 20. At that radius, stemTop, the height the cap climbs
        // toward, is 20*4.2+30 = 114.
        this.scale = type.craterRadius() / 20.0;
        this.stemTop = type.craterRadius() * 4.2 + 30;
        this.distance = distance;
        // the shock is held back by the speed of sound instead of appearing at once
        this.shockArrival = (int) (distance / SOUND_SPEED);
        this.fusion = type.isFusion();
        this.cloud = fusion ? RedButtonParticles.FUSION_CLOUD : RedButtonParticles.NUKE_CLOUD;
    }

    /** Starts the effect for a detonation at center; the sound is delayed by the distance. */
    public static void start(Vec3 center, MissileType type) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null) {
            return;
        }
        double d = player.position().distanceTo(center);
        NukeFx fx = new NukeFx(center, type, d);
        ACTIVE.add(fx);

        // the flash is seen at once, the sound arrives later;
        // players close to the blast get the near sound
        float intensity = (float) Mth.clamp(1.25 - d / (type.blastRadius() * 10), 0.2, 1.0);
        flash = Math.max(flash, type.isFusion() ? 1f : intensity);
        flashColor = type.isFusion() ? 0xEAF6FF : 0xFFFBEA;
        boolean near = d < type.blastRadius() * 2.5;
        float volume = (float) Mth.clamp(1.6 - d / (type.blastRadius() * 14), 0.3, 1.0);
        SimpleSoundInstance sound = new SimpleSoundInstance(
                (near ? ModSounds.NUKE_NEAR : ModSounds.NUKE_FAR).value().location(),
                SoundSource.HOSTILE, volume, near ? 1f : 0.9f,
                SoundInstance.createUnseededRandom(), false, 0,
                SoundInstance.Attenuation.NONE, 0, 0, 0, true);
        mc.getSoundManager().playDelayed(sound, fx.shockArrival);
    }

    public static void tickAll() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            ACTIVE.clear();
            flash = 0;
            return;
        }
        // The flash fades by 0.025 per tick, so a full 1.0 flash is gone after 40 ticks.
        flash = Math.max(0, flash - 0.025f);
        Iterator<NukeFx> it = ACTIVE.iterator();
        while (it.hasNext()) {
            if (!it.next().tick(mc.level)) {
                it.remove();
            }
        }
        // jitter the camera while the shock wave shake lasts
        if (shakeTicks > 0 && mc.player != null && !mc.isPaused()) {
            shakeTicks--;
            // Strength falls linearly from shake toward 0 over the 80 ticks. The counter does not
            // advance while the game is paused.
            float s = shake * shakeTicks / 80.0f;
            RandomSource r = mc.level.getRandom();
            mc.player.setYRot(mc.player.getYRot() + (r.nextFloat() - 0.5f) * s);
            mc.player.setXRot(Mth.clamp(mc.player.getXRot() + (r.nextFloat() - 0.5f) * s, -90.0f, 90.0f));
        }
    }

    /** @return false once the effect is over or the sprites are not loaded. */
    private boolean tick(ClientLevel level) {
        age++;
        // age is incremented first, so the first tick is age 1 and a shockArrival of 0 shakes at
        // once. Example: blastRadius 50 at distance 200 gives 6-2 = 4.
        if (age == shockArrival + 1) {
            // the shock wave reaches the player: shake the camera, stronger when closer
            shake = (float) Mth.clamp(6.0 - distance / (type.blastRadius() * 2.0), 0.4, 6.0);
            shakeTicks = 80;
        }
        SpriteSet glow = RedButtonParticles.glowSprites;
        SpriteSet smoke = RedButtonParticles.smokeSprites;
        if (glow == null || smoke == null) {
            // If the sprites are not loaded, the effect ends at once.
            return false;
        }
        RandomSource r = level.getRandom();
        double cr = type.craterRadius();
        int t = age;

        double grow = Math.min(1, t / 150.0);                       // 0..1 over ~7.5 s
        // rise approaches stemTop and reaches about 63% of it at t = 65 (1-e^-1).
        double rise = stemTop * (1 - Math.exp(-t / 65.0));          // cap climb, asymptotic
        double capY = center.y + cr * 0.8 + rise;
        // For cr 20, capR widens from 12 to 28 and the tube from 7 to 10 as grow reaches 1 at t =
        // 150.
        double capR = cr * (0.6 + 0.8 * grow);
        double tube = cr * (0.35 + 0.15 * grow);

        // expanding fireball - upper hemisphere only
        if (fusion && t <= 12) {
            for (int i = 0; i < 60; i++) {
                Vec3 d = randomUnit(r);
                // Reflecting y keeps points above the center. The cube root of a uniform value
                // spreads them evenly through the volume instead of bunching them at the middle.
                d = new Vec3(d.x, Math.abs(d.y), d.z);
                Vec3 p = center.add(d.scale(cr * (0.4 + 0.08 * t) * Math.cbrt(r.nextDouble())));
                spawn(level, RedButtonParticles.FUSION_GLOW, glow, p, d.scale(0.6 * scale), 2.0 + scale);
            }
        }
        if (t <= 20) {
            double fr = cr * (0.5 + 0.5 * t / 20.0);
            for (int i = 0; i < 30; i++) {
                Vec3 d = randomUnit(r);
                d = new Vec3(d.x, Math.abs(d.y), d.z);
                Vec3 p = center.add(d.scale(fr * Math.cbrt(r.nextDouble())));
                spawn(level, RedButtonParticles.NUKE_FIREBALL, glow, p, d.scale(0.12 * scale), 1.0 + scale * 0.8);
            }
        }

        // rolling cap of the mushroom
        if (t > 8 && t < (fusion ? 560 : 240)) {
            // Puffs drop from 20 to 10 to 3 per tick. The 3-per-tick stage only happens for
            // fusion, because the ordinary cap stops at 240.
            int n = t < 100 ? 20 : t < 240 ? 10 : 3;
            for (int i = 0; i < n; i++) {
                double a = r.nextDouble() * Math.PI * 2;
                double b = r.nextDouble() * Math.PI * 2;
                boolean core = t < 60 && r.nextFloat() < 0.3f;
                // a runs around the vertical axis and b around the tube. The square root gives
                // even coverage of the tube's cross-section, and y is squashed by 0.6. Core puffs
                // sit on a ring 0.8 as wide.
                double tr = tube * Math.sqrt(r.nextDouble()) * (core ? 0.6 : 1.0);
                double ring = capR * (core ? 0.8 : 1.0) + Math.cos(b) * tr;
                Vec3 p = new Vec3(center.x + Math.cos(a) * ring, capY + Math.sin(b) * tr * 0.6, center.z + Math.sin(a) * ring);
                // velocity rolls around the tube of the ring instead of pointing outward
                Vec3 roll = new Vec3(Math.cos(a) * Math.sin(b), -Math.cos(b) * 0.6, Math.sin(a) * Math.sin(b))
                        .scale(0.10 * scale);
                // This lift is the time derivative of rise, so puffs climb at the same rate as the
                // cap and stay with it.
                Vec3 lift = new Vec3(0, stemTop / 65.0 * Math.exp(-t / 65.0), 0);
                if (core) {
                    spawn(level, RedButtonParticles.NUKE_FIREBALL, glow, p, roll.add(lift), 1.1 + scale);
                } else {
                    spawn(level, cloud, smoke, p, roll.add(lift), 0.9 + scale * 0.8);
                }
            }
            // fill the inside of the cap
            for (int i = 0; i < 2; i++) {
                double a = r.nextDouble() * Math.PI * 2;
                double rr = capR * Math.sqrt(r.nextDouble());
                Vec3 p = new Vec3(center.x + Math.cos(a) * rr, capY + tube * 0.45, center.z + Math.sin(a) * rr);
                spawn(level, cloud, smoke, p, new Vec3(0, stemTop / 65.0 * Math.exp(-t / 65.0), 0), 1.0 + scale);
            }
        }

        // stem - flared at the base and just below the cap, hot near the top early on.
        // Fusion stems keep going past 260 ticks with fewer puffs.
        if (t > 12 && t < (fusion ? 600 : 260)) {
            double stemR = cr * 0.2;
            // The stem ends just under the cap's tube. The floor of 1 keeps frac defined.
            double height = Math.max(1, capY - center.y - tube * 0.4);
            for (int i = 0; i < (t < 260 ? 9 : 3); i++) {
                double h = r.nextDouble() * height;
                double frac = h / height;
                double a = r.nextDouble() * Math.PI * 2;
                // The flare factor is 1.9 at the ground and falls to 1.0 at 15% height. It stays
                // at 1.0 through the middle, then widens to 1.75 at the very top, where the stem
                // meets the cap.
                double flare = frac < 0.15 ? 1.9 - frac * 6 : frac > 0.85 ? 1.0 + (frac - 0.85) * 5 : 1.0;
                double rr = stemR * Math.sqrt(r.nextDouble()) * flare;
                Vec3 p = new Vec3(center.x + Math.cos(a) * rr, center.y + h, center.z + Math.sin(a) * rr);
                Vec3 v = new Vec3(-Math.cos(a) * 0.02, 0.12 * scale + 0.05, -Math.sin(a) * 0.02);
                boolean hot = t < 50 && frac > 0.6;
                spawn(level, hot ? RedButtonParticles.NUKE_FIREBALL : cloud, hot ? glow : smoke,
                        p, v, 0.55 + scale * 0.45);
            }
        }

        // ground shock - races out in the first seconds
        if (t > 3 && t < 60) {
            for (int i = 0; i < 24; i++) {
                double a = r.nextDouble() * Math.PI * 2;
                double rr = cr * (0.6 + r.nextDouble() * 0.5);
                // Surge puffs start 0.6 to 1.1 crater radii out and move outward at 1.4 to 2.3
                // times max(0.6, scale).
                double speed = (1.4 + r.nextDouble() * 0.9) * Math.max(0.6, scale);
                Vec3 p = new Vec3(center.x + Math.cos(a) * rr, center.y + 1 + r.nextDouble() * 3, center.z + Math.sin(a) * rr);
                spawn(level, RedButtonParticles.NUKE_SURGE, smoke, p,
                        new Vec3(Math.cos(a) * speed, 0.02, Math.sin(a) * speed), 0.8 + scale * 0.6);
            }
        }

        // outward-moving ring high above the ground, large blasts only
        if (cr >= 30 && t > 20 && t < 40) {
            for (int i = 0; i < 20; i++) {
                double a = r.nextDouble() * Math.PI * 2;
                // The ring starts at 2.2 crater radii and widens by 0.06 crater radii per tick, at
                // a height of 1.6 crater radii.
                double rr = cr * 2.2 + (t - 20) * cr * 0.06;
                Vec3 p = new Vec3(center.x + Math.cos(a) * rr, center.y + cr * 1.6, center.z + Math.sin(a) * rr);
                spawn(level, RedButtonParticles.MISSILE_SMOKE, smoke, p,
                        new Vec3(Math.cos(a) * 0.3, 0, Math.sin(a) * 0.3), 3.0 + scale);
            }
        }

        // Instances last 280 ticks, or 640 for fusion. tickAll removes an instance once this
        // returns false.
        return t < (fusion ? 640 : 280);
    }

    private void spawn(ClientLevel level, RedButtonParticle.Style style, SpriteSet sprites, Vec3 p, Vec3 v, double size) {
        RedButtonParticle particle = new RedButtonParticle(level, p.x, p.y, p.z, v.x, v.y, v.z,
                style, sprites, level.getRandom());
        particle.scale((float) size);
        Minecraft.getInstance().particleEngine.add(particle);
    }

    private static Vec3 randomUnit(RandomSource r) {
        // A z drawn evenly from [-1,1], combined with an even angle, gives directions spread
        // evenly over the unit sphere.
        double z = r.nextDouble() * 2 - 1;
        double a = r.nextDouble() * Math.PI * 2;
        double s = Math.sqrt(1 - z * z);
        return new Vec3(s * Math.cos(a), z, s * Math.sin(a));
    }
}
