/*
 * Draws the exhaust trail and launch smoke for one missile on the client, and plays its one-time
 * sounds. Every position comes from the missile's flight path at its current flight time, not from
 * where the entity stands. The engine roar plays on the first tick a missile is seen. The incoming
 * whistle can only play after the burning phase ends.
 */
package net.beltarel.redbutton.client.fx;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.beltarel.redbutton.client.sound.MissileFlightSound;
import net.beltarel.redbutton.entity.MissileEntity;
import net.beltarel.redbutton.missile.FlightPath;
import net.beltarel.redbutton.missile.MissileType;
import net.beltarel.redbutton.registry.ModParticles;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

/**
 * Both sets are backed by a WeakHashMap, so a missile that nothing else references drops out of
 * them without any cleanup call.
 */
public final class MissileTrails {
    /** Missiles that already got their engine roar. */
    private static final Set<MissileEntity> STARTED =
            Collections.newSetFromMap(new WeakHashMap<>());
    /** Missiles that already played the incoming whistle. */
    private static final Set<MissileEntity> WHISTLED =
            Collections.newSetFromMap(new WeakHashMap<>());

    private MissileTrails() {}

    public static void tick(MissileEntity missile) {
        Minecraft mc = Minecraft.getInstance();
        if (!(missile.level() instanceof ClientLevel level)) {
            return;
        }
        FlightPath path = missile.path();
        double t = missile.flightTime(0f);

        // engine roar - once per missile
        if (STARTED.add(missile)) {
            // Reached only on the first tick for a missile, because Set.add returns false once the
            // missile is already in the set.
            mc.getSoundManager().play(MissileFlightSound.engine(missile));
        }

        RandomSource random = level.getRandom();
        MissileType type = missile.missileType();
        Vec3 pos = path.positionAt(t);
        Vec3 prev = path.positionAt(Math.max(0, t - 1));
        Vec3 dir = path.directionAt(t);
        // The engine counts as burning while boosting or while more than 30% of the path length
        // remains. On a 1000-block path, the trail switches to glide wisps once 300 or fewer
        // blocks are left.
        boolean burning = path.isBoosting(t) || path.remaining(t) > path.totalLength() * 0.3;
        double width = Math.max(0.6, type.dims().radius() * 4);

        if (burning) {
            // hot exhaust between last and this position so the trail stays unbroken
            double seg = pos.distanceTo(prev);
            // One puff per 0.45 blocks of travel, clamped to 1..16. For a 2.0-block step,
            // ceil(4.44) = 5 puffs land at fractions 0, 0.2, 0.4, 0.6 and 0.8, each pulled 0.6
            // back along the heading.
            int n = (int) Math.min(16, Math.max(1, Math.ceil(seg / 0.45)));
            for (int i = 0; i < n; i++) {
                double f = (double) i / n;
                Vec3 p = prev.lerp(pos, f).subtract(dir.scale(0.6));
                level.addParticle(ModParticles.MISSILE_SMOKE, true, true,
                        p.x + random.nextGaussian() * 0.08 * width,
                        p.y + random.nextGaussian() * 0.08 * width,
                        p.z + random.nextGaussian() * 0.08 * width,
                        random.nextGaussian() * 0.015,
                        random.nextGaussian() * 0.015,
                        random.nextGaussian() * 0.015);
            }
            // flame just behind the missile
            for (int i = 0; i < 3; i++) {
                Vec3 p = pos.subtract(dir.scale(0.2 + random.nextDouble() * 0.6));
                Vec3 v = dir.scale(-0.25 - random.nextDouble() * 0.2);
                level.addParticle(ModParticles.ROCKET_FLAME, true, true,
                        p.x, p.y, p.z,
                        v.x + random.nextGaussian() * 0.03, v.y, v.z + random.nextGaussian() * 0.03);
            }
        } else if (missile.tickCount % 2 == 0) {
            // unpowered glide - thin wisp every other tick
            Vec3 p = pos.subtract(dir.scale(0.5));
            level.addParticle(ModParticles.MISSILE_SMOKE, true, true, p.x, p.y, p.z, 0, 0, 0);
        }

        // rising pillar from the pad while it is still low
        if (t < 45) {
            Vec3 start = path.start();
            int puffs = t < 15 ? 3 : 1;
            for (int i = 0; i < puffs; i++) {
                double angle = random.nextDouble() * Math.PI * 2;
                double speed = 0.2 + random.nextDouble() * 0.35;
                level.addParticle(ModParticles.LAUNCH_SMOKE, true, true,
                        start.x, start.y + 0.3, start.z,
                        Math.cos(angle) * speed, 0.02 + random.nextDouble() * 0.05, Math.sin(angle) * speed);
            }
            level.addParticle(ModParticles.LAUNCH_SMOKE, true, true,
                    start.x, start.y + 0.5, start.z,
                    random.nextGaussian() * 0.05, 0.6 + random.nextDouble() * 0.4, random.nextGaussian() * 0.05);
        }

        // incoming whistle, once - for a player near the target shortly before impact,
        // once the missile is no longer burning
        LocalPlayer player = mc.player;
        if (player != null && !burning && !WHISTLED.contains(missile)) {
            Vec3 target = path.target();
            // Remaining distance divided by current speed estimates the ticks left. Speed is
            // floored at 0.5, so a stalled missile gives a finite value.
            double remainingTicks = path.remaining(t) / Math.max(0.5, path.speedAt(t));
            double dx = player.getX() - target.x;
            double dz = player.getZ() - target.z;
            // Fires within 80 ticks of impact for a player within 200 blocks of the target on x
            // and z (40000 is 200 squared); height is ignored. Adding to WHISTLED stops it from
            // playing again.
            if (remainingTicks < 80 && dx * dx + dz * dz < 40000) {
                WHISTLED.add(missile);
                mc.getSoundManager().play(MissileFlightSound.incoming(missile));
            }
        }
    }
}
