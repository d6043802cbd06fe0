// Stand-in for Minecraft's redstone Orientation. As in the game without the experimental redstone,
// neighbour updates pass null for it.
package net.minecraft.world.level.redstone;

public final class Orientation {
    private Orientation() {
    }
}
