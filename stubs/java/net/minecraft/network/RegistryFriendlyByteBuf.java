// Stand-in for Minecraft's RegistryFriendlyByteBuf (host not served by any registry): the buffer payloads are coded through.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    /**
     * Takes only the ByteBuf; the game's constructor also takes a RegistryAccess.
     */
    public RegistryFriendlyByteBuf(ByteBuf source) {
        super(source);
    }
}
