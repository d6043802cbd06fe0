// Stand-in for Minecraft's Unit: a single-value marker type.
package net.minecraft.util;

public enum Unit {
    INSTANCE
}
