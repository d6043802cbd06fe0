package net.beltarel.redbutton.missile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Tracks the components of a SAM site per dimension: placed radar pedestals
 * and placed launchers. Components within {@link #LINK_RANGE} of a queried
 * position are returned, nearest first.
 */
public final class PatriotLinks {
    /** Maximum distance from the queried position for a component to be returned. */
    public static final double LINK_RANGE = 160.0;

    /**
     * Keys are dimension ids, so the same coordinates in two dimensions never link to each other.
     */
    private static final Map<ResourceKey<Level>, Set<BlockPos>> RADARS = new ConcurrentHashMap<>();
    private static final Map<ResourceKey<Level>, Set<BlockPos>> LAUNCHERS = new ConcurrentHashMap<>();

    private PatriotLinks() {
    }

    public static void radar(Level level, BlockPos pos, boolean present) {
        set(RADARS, level, pos, present);
    }

    public static void launcher(Level level, BlockPos pos, boolean present) {
        set(LAUNCHERS, level, pos, present);
    }

    private static void set(Map<ResourceKey<Level>, Set<BlockPos>> map, Level level, BlockPos pos, boolean present) {
        // A set is created for the dimension even when removing, so a removal before any add
        // leaves an empty set behind.
        Set<BlockPos> set = map.computeIfAbsent(level.dimension(), k -> ConcurrentHashMap.newKeySet());
        if (present) {
            // Stored as an immutable copy so a later mutation of the caller's position cannot move
            // the entry; removal matches by coordinates.
            set.add(pos.immutable());
        } else {
            set.remove(pos);
        }
    }

    public static List<BlockPos> radars(Level level, BlockPos center) {
        return near(RADARS, level, center);
    }

    public static List<BlockPos> launchers(Level level, BlockPos center) {
        return near(LAUNCHERS, level, center);
    }

    /**
     * Every registered component near the querying site, nearest first.
     */
    private static List<BlockPos> near(Map<ResourceKey<Level>, Set<BlockPos>> map, Level level, BlockPos center) {
        List<BlockPos> out = new ArrayList<>();
        // A dimension with nothing registered yields an empty list.
        Set<BlockPos> set = map.get(level.dimension());
        if (set != null) {
            for (BlockPos p : set) {
                // Squared distances avoid a square root; the bound is 160 * 160 = 25600.
                if (p.distSqr(center) <= LINK_RANGE * LINK_RANGE) {
                    out.add(p);
                }
            }
        }
        // Sorted after filtering; ties keep no defined order.
        out.sort((a, b) -> Double.compare(a.distSqr(center), b.distSqr(center)));
        return out;
    }

    /**
     * Drops every dimension's radars and launchers at once.
     */
    public static void clear() {
        RADARS.clear();
        LAUNCHERS.clear();
    }
}
