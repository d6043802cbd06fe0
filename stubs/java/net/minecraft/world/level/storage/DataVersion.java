// Stand-in for Minecraft's DataVersion: the numeric data version.
package net.minecraft.world.level.storage;

public record DataVersion(int version) {
}
