// Stand-in for Minecraft's LightCoordsUtil: packed block/sky light values (the stand-in has no lighting: full bright).
package net.minecraft.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public final class LightCoordsUtil {
    public static final int FULL_BRIGHT = pack(15, 15);

    private LightCoordsUtil() {
    }

    public static int pack(int block, int sky) {
        return block << 4 | sky << 20;
    }

    public static int block(int packed) {
        return packed >> 4 & 0xF;
    }

    public static int getLightCoords(Level level, BlockPos pos) {
        // Ignores level and position; the game reads the block and sky light there.
        return FULL_BRIGHT;
    }
}
