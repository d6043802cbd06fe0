// Stand-in for Minecraft's PositionPath: a position an entity is told to move to.
package net.minecraft.world.entity;

import net.minecraft.world.phys.Vec3;

public record PositionPath(Vec3 position) {
}
