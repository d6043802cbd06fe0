package net.beltarel.redbutton.util;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import net.beltarel.redbutton.block.ControlCableBlock;
import net.beltarel.redbutton.block.LauncherBlock;
import net.beltarel.redbutton.block.OctupleLauncherBlock;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * BFS over connected control cables from an origin block: returns the
 * matching devices reachable on the wire, nearest first. Callers match
 * their own blocks with {@link #find}, and every scan is capped so a
 * huge cable mesh can't stall the server.
 */
public final class CableNetwork {
    /** Hard cap on explored cable blocks per scan. */
    public static final int MAX_CABLES = 4096;

    private CableNetwork() {}

    /** The launchers reachable from {@code origin}, nearest first. */
    public static List<BlockPos> findLaunchers(final Level level, final BlockPos origin) {
        return find(level, origin, state -> state.getBlock() instanceof LauncherBlock);
    }

    /**
     * The cable-connected blocks matching {@code wanted}, nearest first.
     * A matched block is resolved to its core via {@link
     * OctupleLauncherBlock#core} and deduplicated, so a multi-block
     * device bordering the network in several places yields one entry.
     */
    public static List<BlockPos> find(final Level level, final BlockPos origin,
                                      final Predicate<BlockState> wanted) {
        final Set<BlockPos> visited = new HashSet<>();
        final List<BlockPos> devices = new ArrayList<>();
        final ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        // The origin is marked visited up front, so a cable loop leading back to it never matches
        // it or expands through it.
        visited.add(origin);
        for (final Direction d : Direction.values()) {
            // Neighbours are seeded directly, so a device touching the origin is found with no
            // cable in between.
            queue.add(origin.relative(d));
        }
        int cables = 0;
        // Only expanded cables count toward the cap. Each adds at most six entries, so the queue
        // stays under 6 + 6 × 4096 = 24582 positions.
        while (!queue.isEmpty() && cables < MAX_CABLES) {
            final BlockPos pos = queue.poll();
            // Duplicate queue entries are dropped here. Unloaded positions are skipped without
            // loading their chunk.
            if (!visited.add(pos) || !level.isLoaded(pos)) continue;
            final BlockState state = level.getBlockState(pos);
            // A matched block is never expanded, so devices don't relay the network.
            if (wanted.test(state)) {
                final BlockPos device = OctupleLauncherBlock.core(pos, state);
                if (!devices.contains(device)) devices.add(device);
            } else if (state.getBlock() instanceof ControlCableBlock) {
                // Only cables extend the network: non-matching blocks
                // are walls for the scan.
                cables++;
                for (final Direction d : Direction.values()) {
                    final BlockPos next = pos.relative(d);
                    if (!visited.contains(next)) queue.add(next);
                }
            }
        }
        // The sort uses straight-line squared distance from the origin to each core, not cable
        // path length. Ties keep discovery order.
        devices.sort(Comparator.comparingDouble(p -> p.distSqr(origin)));
        return devices;
    }
}
