// Stand-in for Minecraft's ClientGamePacketListener (host not served by any registry): type argument only.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
