// Stand-in for Minecraft's UUIDUtil: the UUID codec (four ints, as the game stores it).
package net.minecraft.core;

import com.mojang.serialization.Codec;
import java.util.UUID;
import net.minecraft.nbt.IntArrayTag;

public final class UUIDUtil {
    /**
     * An array not four ints long decodes to null here; the game's codec gives an error result.
     */
    public static final Codec<UUID> CODEC = Codec.of(u -> new IntArrayTag(new int[] {
            (int) (u.getMostSignificantBits() >> 32), (int) u.getMostSignificantBits(),
            (int) (u.getLeastSignificantBits() >> 32), (int) u.getLeastSignificantBits()}),
            t -> t instanceof IntArrayTag a && a.getAsIntArray().length == 4 ? new UUID(
                    (long) a.getAsIntArray()[0] << 32 | a.getAsIntArray()[1] & 0xFFFFFFFFL,
                    (long) a.getAsIntArray()[2] << 32 | a.getAsIntArray()[3] & 0xFFFFFFFFL) : null);

    private UUIDUtil() {
    }
}
