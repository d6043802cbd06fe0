// Stand-in for Minecraft's EntityDataSerializer: marks the value type of a synched entity data entry.
package net.minecraft.network.syncher;

/**
 * Has no codec or copy method, unlike the game's serializers, so values are held as they are and
 * never encoded.
 */
public interface EntityDataSerializer<T> {
}
