// Stand-in for Minecraft's Packet (host not served by any registry): the marker type of packets to a listener.
package net.minecraft.network.protocol;

/**
 * Declares no methods, unlike the game's Packet, which has type and handle methods.
 */
public interface Packet<T> {
}
