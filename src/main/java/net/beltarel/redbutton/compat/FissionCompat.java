package net.beltarel.redbutton.compat;

import java.util.List;

import net.beltarel.redbutton.RedButton;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * The bridge that lets a nuclear blast set reactors off. Every Fission call goes through here, so the
 * rest of the mod never names Fission and runs the same with it absent.
 */
public final class FissionCompat {

    /** Whether Fission with its public API is present. */
    private static final boolean PRESENT = detect();

    private FissionCompat() {
    }

    /** A reactor: its controller, the bounds of its core and its fuel. */
    public record Reactor(BlockPos controller, BlockPos coreMin, BlockPos coreMax, int fuelled) {
    }

    /** Whether Fission is here, judged once at class load and announced in the log. */
    private static boolean detect() {
        // When Fission is not installed this returns false without a log line.
        if (!FabricLoader.getInstance().isModLoaded("fission")) {
            return false;
        }
        /*
         * A Fission without the public API costs nothing but the feature, so log it instead of
         * throwing.
         */
        try {
            // Checks for the class without initialising it, using the loader that loaded this mod.
            Class.forName("net.beltarel.fission.api.FissionApi", false, FissionCompat.class.getClassLoader());
            RedButton.LOGGER.info("Fission mod found: reactors destroyed by nuclear blasts will blow up");
            return true;
        } catch (ClassNotFoundException e) {
            RedButton.LOGGER.warn("Fission mod is too old (needs 1.3.0 or newer); nuclear blasts will not set off reactors");
            return false;
        }
    }

    /** Whether reactors can be set off here. */
    public static boolean active() {
        return PRESENT;
    }

    /**
     * The reactors Fission reports within the given radius. Empty, not an error, when Fission is
     * absent.
     */
    public static List<Reactor> reactorsNear(ServerLevel level, BlockPos center, double radius) {
        // When Fission is absent FissionBridge is never touched, so its Fission references are
        // never resolved.
        return PRESENT ? FissionBridge.reactorsNear(level, center, radius) : List.of();
    }

    /**
     * Sets a reactor off through Fission. Returns Fission's result, or false when Fission is absent.
     */
    public static boolean destroy(ServerLevel level, BlockPos controller, double violence, String why) {
        // The && skips the bridge entirely when Fission is absent.
        return PRESENT && FissionBridge.destroy(level, controller, violence, why);
    }
}
