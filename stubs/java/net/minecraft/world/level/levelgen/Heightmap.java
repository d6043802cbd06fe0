// Stand-in for Minecraft's Heightmap: which blocks count for a column's height.
package net.minecraft.world.level.levelgen;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;

public final class Heightmap {
    private Heightmap() {
    }

    public enum Types {
        WORLD_SURFACE, MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES, OCEAN_FLOOR;

        /** Whether a block counts as the top of the column for this map. */
        public boolean isOpaque(BlockState state) {
            return switch (this) {
                case WORLD_SURFACE -> !state.isAir();
                case MOTION_BLOCKING -> state.blocksMotion() || !state.getFluidState().isEmpty();
                // Leaves are found by the LEAVES tag here; Minecraft tests for a LeavesBlock
                // instead.
                case MOTION_BLOCKING_NO_LEAVES -> (state.blocksMotion() || !state.getFluidState().isEmpty()) && !state.is(BlockTags.LEAVES);
                case OCEAN_FLOOR -> state.blocksMotion();
            };
        }
    }
}
