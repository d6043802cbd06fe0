// Working stand-in for the optional Fission mod's API (not served by any registry): keeps the reactors placed through add.
package net.beltarel.fission.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public final class FissionApi {
    /** A reactor: its controller, the bounds of its core and its fuelled channels. */
    public record Reactor(BlockPos controller, BlockPos coreMin, BlockPos coreMax, int fuelled) {
    }

    private static final Map<ServerLevel, List<Reactor>> REACTORS = new HashMap<>();

    private FissionApi() {
    }

    /** Places a reactor in a level (what building one in the real mod does). */
    public static void add(ServerLevel level, Reactor reactor) {
        REACTORS.computeIfAbsent(level, l -> new ArrayList<>()).add(reactor);
    }

    /** Reactors whose controller lies within {@code radius} of {@code center}. */
    public static List<Reactor> reactorsNear(ServerLevel level, BlockPos center, double radius) {
        return REACTORS.getOrDefault(level, List.of()).stream()
                .filter(r -> r.controller().distSqr(center) <= radius * radius).toList();
    }

    /** Sets the reactor at {@code controller} off: an explosion sized by violence and fuel; false if there is none. */
    public static boolean destroy(ServerLevel level, BlockPos controller, double violence, String why) {
        List<Reactor> list = REACTORS.getOrDefault(level, List.of());
        for (Reactor r : list) {
            if (!r.controller().equals(controller)) continue;
            list.remove(r);
            float power = (float) (violence * (4 + r.fuelled() * 0.5));
            level.explode(null, controller.getX() + 0.5, controller.getY() + 0.5, controller.getZ() + 0.5, power,
                    Level.ExplosionInteraction.TNT);
            return true;
        }
        return false;
    }
}
