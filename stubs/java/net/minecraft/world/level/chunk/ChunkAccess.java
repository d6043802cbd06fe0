// Stand-in for Minecraft's ChunkAccess: a chunk of a level (every chunk of the stand-in is loaded).
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;

public abstract class ChunkAccess {
    private final ChunkPos pos;

    protected ChunkAccess(ChunkPos pos) {
        this.pos = pos;
    }
}
