// Stand-in for Minecraft's LevelReader: block reads plus the world's height range.
package net.minecraft.world.level;

import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockGetter {
    int getMinY();

    int getMaxY();

    int getHeight(Heightmap.Types type, int x, int z);

    boolean isClientSide();
}
