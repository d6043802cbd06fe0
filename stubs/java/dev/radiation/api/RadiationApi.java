// Working stand-in for the optional Radiation mod's API (not served by any registry): keeps its sources, clouds and doses.
package dev.radiation.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public final class RadiationApi {
    /** How a source's rate falls with distance. */
    public enum Falloff { LINEAR, QUADRATIC }

    public record Source(ServerLevel level, String id, Vec3 pos, float rate, float radius, Falloff falloff, boolean persistent) {
    }

    public record Cloud(ServerLevel level, Vec3 pos, double strength, double radius, double altitude) {
    }

    private static final Map<String, Source> SOURCES = new LinkedHashMap<>();
    private static final List<Cloud> CLOUDS = new ArrayList<>();
    private static final Map<UUID, Float> DOSES = new HashMap<>();

    private RadiationApi() {
    }

    /** Adds (or replaces) a source under {@code id}; returns its id. */
    public static String addSource(ServerLevel level, String id, Vec3 pos, float rate, float radius, Falloff falloff,
                                   boolean persistent) {
        SOURCES.put(id, new Source(level, id, pos, rate, radius, falloff, persistent));
        return id;
    }

    public static void releaseCloud(ServerLevel level, Vec3 pos, double strength, double radius, double altitude) {
        CLOUDS.add(new Cloud(level, pos, strength, radius, altitude));
    }

    /** Adds to the player's accumulated dose. */
    public static void irradiate(ServerPlayer player, float rads) {
        DOSES.merge(player.getUUID(), rads, Float::sum);
    }

    public static List<Source> sources() {
        return List.copyOf(SOURCES.values());
    }

    public static List<Cloud> clouds() {
        return List.copyOf(CLOUDS);
    }

    public static float dose(ServerPlayer player) {
        return DOSES.getOrDefault(player.getUUID(), 0f);
    }
}
