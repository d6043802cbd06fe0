package net.beltarel.redbutton.compat;

import dev.radiation.api.RadiationApi;

import net.beltarel.redbutton.RedButton;
import net.beltarel.redbutton.missile.MissileType;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * The part of the radiation bridge that links against Radiation's API
 * ({@code dev.radiation.api.RadiationApi}). Only called once {@link RadiationCompat} has found that
 * API; it just forwards the operations to it.
 */
final class RadiationBridge {

    private RadiationBridge() {
    }

    /**
     * Adds a radiation source at ground zero with the warhead's peak rate.
     */
    static void irradiateGroundZero(ServerLevel level, BlockPos center, MissileType type) {
        float peak = peakRads(type);
        /* A quarter past the blast radius, falling off with the square of the distance. */
        float radius = type.blastRadius() * 1.25F;
        /*
         * Named after the warhead and the impact column, so strikes at different points get different
         * sources.
         */
        String warhead = type.isFusion() ? "nuke_fusion" : type.id();
        // The name uses only X and Z, so one warhead striking the same column at two heights
        // yields the same name. The source sits one block above the impact block's bottom centre.
        // Its radius is the blast radius times 1.25, e.g. 40 gives 50.
        String name = RadiationApi.addSource(level,
                warhead + "_" + center.getX() + "_" + center.getZ(),
                Vec3.atBottomCenterOf(center).add(0, 1, 0),
                peak, radius, RadiationApi.Falloff.QUADRATIC, false);
        RedButton.LOGGER.info("Ground zero irradiated: source '{}', {} rad/s, radius {}", name, peak, radius);
    }

    /** A player's dose straight through Radiation's API. */
    static void dose(ServerPlayer player, float rads) {
        RadiationApi.irradiate(player, rads);
    }

    /**
     * The fallout cloud, released 20 blocks above ground zero. Skipped for warheads with no peak rate.
     */
    static void releaseCloud(ServerLevel level, BlockPos center, MissileType type) {
        float peak = peakRads(type);
        if (peak <= 0) {
            return;
        }
        /* At least 12 blocks in radius; the altitude is capped at 550. */
        final double fall = 0.06;
        // A blast radius of 100 gives a 50-block radius, logged as 100 wide. Below 24 the 12-block
        // floor applies.
        double radius = Math.max(12, type.blastRadius() * 0.5);
        // A blast radius of 100 gives 275; the 550 cap takes over above about 267.
        double altitude = Math.min(550, 110 + type.blastRadius() * 1.65);
        // E.g. NUKE_FISSION: 60 × 0.06 = 3.6 rad/s.
        double strength = peak * fall;
        RadiationApi.releaseCloud(level, Vec3.atBottomCenterOf(center).add(0, 20, 0),
                strength, radius, altitude);
        RedButton.LOGGER.info("Fallout cloud: {} rad/s under it, {} blocks wide, {} blocks up",
                strength, radius * 2, altitude);
    }

    /** Peak ground-zero rate in rad/s; zero for warheads that leave no radiation. */
    static float peakRads(MissileType type) {
        // Any type not listed gets 0, which makes releaseCloud return early.
        return switch (type) {
            case NUKE_TACTICAL -> 30f;
            case NUKE_FISSION -> 60f;
            case NUKE_THERMONUCLEAR -> 120f;
            case NUKE_TSAR -> 250f;
            case FUSION_PULSE -> 25f;
            default -> 0f;
        };
    }
}
