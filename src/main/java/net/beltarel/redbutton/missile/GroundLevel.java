package net.beltarel.redbutton.missile;

import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * The ground level around a strike, cached per (x, z) column.
 *
 * <p>Each column is probed directly, walking down from the leaf-ignoring heightmap.
 * Water is never ground: a column that meets fluid before terrain has no ground of
 * its own.</p>
 *
 * <p>A column with no ground takes the median of the nearest ring of columns around
 * it that has ground in at least two of its points.</p>
 */
final class GroundLevel {
    /** Radii of the fallback rings, in blocks, closest first. */
    private static final int[] GRADE_RINGS = {3, 6, 12, 24, 48};
    /** The eight ring points at unit radius. */
    private static final int[] RING_DX = {1, 1, 0, -1, -1, -1, 0, 1};
    private static final int[] RING_DZ = {0, 1, 1, 1, 0, -1, -1, -1};
    /** "No ground in this column". Below any real grade. */
    static final int NO_GROUND = Integer.MIN_VALUE;

    private final ServerLevel level;
    /**
     * Both maps are keyed by column with y fixed at 0. grades holds the final answer and
     * openGround the raw probe. Both keep NO_GROUND results as well.
     */
    private final Long2IntOpenHashMap grades = new Long2IntOpenHashMap();
    private final Long2IntOpenHashMap openGround = new Long2IntOpenHashMap();

    GroundLevel(ServerLevel level) {
        this.level = level;
    }

    /**
     * The column's own ground level, or, where it has none, the median of the nearest
     * ring with ground in at least two of its points. Stays {@link #NO_GROUND} if no
     * ring qualifies.
     */
    int grade(int x, int z) {
        long key = BlockPos.asLong(x, 0, z);
        // containsKey is needed because a missing key reads back as 0, which is also a real grade.
        if (grades.containsKey(key)) return grades.get(key);
        int grade = openGround(x, z);
        if (grade == NO_GROUND) {
            // No ground here: take the median of the closest ring that has some.
            int[] found = new int[8];
            for (int radius : GRADE_RINGS) {
                int count = 0;
                for (int i = 0; i < RING_DX.length; ++i) {
                    int open = openGround(x + radius * RING_DX[i], z + radius * RING_DZ[i]);
                    if (open != NO_GROUND) found[count++] = open;
                }
                if (count >= 2) {
                    Arrays.sort(found, 0, count);
                    // An even count takes the upper median: ground at 60, 62, 64 and 70 gives
                    // found[2] = 64.
                    grade = found[count / 2];
                    break;
                }
            }
        }
        grades.put(key, grade);
        return grade;
    }

    /**
     * The column's ground y, raised by the structure blocks (at most two) standing on it,
     * or {@link #NO_GROUND} if the chunk is not loaded or the short walk down meets no
     * terrain first.
     */
    private int openGround(int x, int z) {
        long key = BlockPos.asLong(x, 0, z);
        if (openGround.containsKey(key)) return openGround.get(key);
        int open = NO_GROUND;
        // An unloaded chunk is never loaded here. It reads as no ground and stays that way in the
        // cache.
        if (level.hasChunk(x >> 4, z >> 4)) {
            BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
            // The heightmap gives the y just above the top block, hence the minus one.
            int surface = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1;
            int structure = 0;
            // This checks at most 12 blocks. From a surface of 70 it checks 70 down to 59, and it
            // never checks the minimum y itself.
            for (int y = surface; y > Math.max(level.getMinY(), surface - 12); --y) {
                BlockState state = level.getBlockState(cursor.set(x, y, z));
                if (NuclearBlast.isTerrain(level, cursor, state)) {
                    // Terrain at 64 under two structure blocks gives 66.
                    open = y + structure;
                    break;
                }
                if (StructuralCollapse.isStructure(level, cursor, state)) {
                    // More than two blocks of structure: the column has no ground of its own.
                    if (++structure > 2) break;
                } else if (structure > 0 || !state.getFluidState().isEmpty()) {
                    // Something other than structure below structure, or fluid: no ground.
                    break;
                }
            }
        }
        openGround.put(key, open);
        return open;
    }

}
