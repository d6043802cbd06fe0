// Stand-in for Minecraft's ByteBufCodecs (host not served by any registry): the list operation.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.FriendlyByteBuf;

public interface ByteBufCodecs {
    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return list(Integer.MAX_VALUE);
    }

    /** A list as its size then its elements; more than maxSize elements fail either way. */
    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list(int maxSize) {
        return codec -> StreamCodec.of((buf, list) -> {
            // This throws IllegalStateException on both encode and decode, where the game's list
            // codec throws its encoder and decoder exceptions.
            if (list.size() > maxSize) throw new IllegalStateException("List too long: " + list.size() + " > " + maxSize);
            FriendlyByteBuf.writeVarInt(buf, list.size());
            for (V v : list) codec.encode(buf, v);
        }, buf -> {
            int n = FriendlyByteBuf.readVarInt(buf);
            if (n > maxSize) throw new IllegalStateException("List too long: " + n + " > " + maxSize);
            List<V> out = new ArrayList<>(n);
            for (int i = 0; i < n; i++) out.add(codec.decode(buf));
            return out;
        });
    }
}
