// Stand-in for Minecraft's WorldBorder: a square centred on 0,0.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    /**
     * The size and centre are fixed here; Minecraft's border can move and resize.
     */
    private final double size = 5.9999968E7;

    public boolean isWithinBounds(BlockPos pos) {
        return isWithinBounds(pos.getX(), pos.getZ());
    }

    public boolean isWithinBounds(double x, double z) {
        double half = size / 2;
        return x + 1 > -half && x < half && z + 1 > -half && z < half;
    }
}
