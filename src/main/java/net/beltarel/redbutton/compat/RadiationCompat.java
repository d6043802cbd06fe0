package net.beltarel.redbutton.compat;

import net.beltarel.redbutton.RedButton;
import net.beltarel.redbutton.missile.MissileType;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * The bridge that irradiates the area around a nuclear detonation. Every Radiation call goes through
 * here, so the rest of the mod never names Radiation and runs the same with it absent.
 */
public final class RadiationCompat {

    /** Whether Radiation with its public API is present. */
    private static final boolean PRESENT = detect();

    private RadiationCompat() {
    }

    /** Whether Radiation is here, judged once at class load and announced in the log. */
    private static boolean detect() {
        // When Radiation is not installed this returns false without a log line.
        if (!FabricLoader.getInstance().isModLoaded("radiation")) {
            return false;
        }
        try {
            // Probes for the class without initialising it.
            Class.forName("dev.radiation.api.RadiationApi", false, RadiationCompat.class.getClassLoader());
            RedButton.LOGGER.info("Radiation mod found: nuclear detonations will irradiate the area");
            return true;
        } catch (ClassNotFoundException e) {
            RedButton.LOGGER.warn("Radiation mod is too old (needs 1.1.0 or newer); nuclear detonations will not irradiate anything");
            return false;
        }
    }

    /** Whether the area can be irradiated. */
    public static boolean active() {
        return PRESENT;
    }

    /** Adds the warhead's ground-zero radiation source. No-op without Radiation. */
    public static void irradiateGroundZero(ServerLevel level, BlockPos center, MissileType type) {
        // PRESENT is checked first, so RadiationBridge, which names Radiation directly, is never
        // loaded without it.
        if (PRESENT) {
            RadiationBridge.irradiateGroundZero(level, center, type);
        }
    }

    /**
     * Releases the fallout cloud. On a Radiation that predates the cloud this only logs instead of
     * failing: an old build means a missing feature, not a crash.
     */
    public static void releaseCloud(ServerLevel level, BlockPos center, MissileType type) {
        if (PRESENT) {
            try {
                // A missing API method surfaces as NoSuchMethodError when the bridge's call is
                // linked. Only this call is guarded; the others rely on the presence check alone.
                RadiationBridge.releaseCloud(level, center, type);
            } catch (NoSuchMethodError e) {
                RedButton.LOGGER.info("Radiation mod older than 1.5.0: no fallout cloud");
            }
        }
    }

    /** Gives a player a dose of radiation. No-op without Radiation. */
    public static void dose(ServerPlayer player, float rads) {
        if (PRESENT) {
            RadiationBridge.dose(player, rads);
        }
    }
}
