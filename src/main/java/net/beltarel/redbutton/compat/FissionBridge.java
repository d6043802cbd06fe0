package net.beltarel.redbutton.compat;

import java.util.List;

import net.beltarel.fission.api.FissionApi;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * The part of the fission bridge that links against Fission's API
 * ({@code net.beltarel.fission.api.FissionApi}). Only called once {@link FissionCompat} has found that
 * API; it just forwards the calls to it.
 */
final class FissionBridge {

    /**
     * This class names FissionApi directly, so reach it only through FissionCompat's presence
     * check. Without Fission its calls fail with NoClassDefFoundError.
     */
    private FissionBridge() {
    }

    static List<FissionCompat.Reactor> reactorsNear(ServerLevel level, BlockPos center, double radius) {
        // Fission's results are copied into Reactor records, so no Fission type leaves this class.
        return FissionApi.reactorsNear(level, center, radius).stream()
                .map(r -> new FissionCompat.Reactor(r.controller(), r.coreMin(), r.coreMax(), r.fuelled()))
                .toList();
    }

    static boolean destroy(ServerLevel level, BlockPos controller, double violence, String why) {
        return FissionApi.destroy(level, controller, violence, why);
    }
}
