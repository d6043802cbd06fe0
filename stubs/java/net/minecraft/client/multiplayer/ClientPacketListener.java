// Stand-in for Minecraft's ClientPacketListener (host not served by any registry): the client's connection handle.
package net.minecraft.client.multiplayer;

/**
 * Has no members, unlike the game's listener, which handles the connection's packets.
 */
public class ClientPacketListener {
}
