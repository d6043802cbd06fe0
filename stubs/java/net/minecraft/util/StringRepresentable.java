// Stand-in for Minecraft's StringRepresentable: values with a lower-case serialized name.
package net.minecraft.util;

/**
 * Declares no getSerializedName, unlike the game's interface, which requires it.
 */
public interface StringRepresentable {
}
