// Stand-in for Minecraft's GlobalPos: a block position in a dimension.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import io.netty.buffer.ByteBuf;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public record GlobalPos(ResourceKey<Level> dimension, BlockPos pos) {
    /**
     * A tag lacking a dimension string or a pos decodes to null here, where the game's codec
     * reports an error result.
     */
    public static final Codec<GlobalPos> CODEC = Codec.of(g -> {
        CompoundTag t = new CompoundTag();
        t.putString("dimension", g.dimension.identifier().toString());
        t.put("pos", BlockPos.CODEC.toTag(g.pos));
        return t;
    }, t -> t instanceof CompoundTag c && c.getString("dimension").isPresent() && c.get("pos") != null
            ? of(ResourceKey.create(Registries.DIMENSION, Identifier.parse(c.getString("dimension").get())),
                    BlockPos.CODEC.fromTag(c.get("pos"))) : null);
    public static final StreamCodec<ByteBuf, GlobalPos> STREAM_CODEC = StreamCodec.of((buf, g) -> {
        FriendlyByteBuf.writeUtf(buf, g.dimension.identifier().toString());
        buf.writeLong(g.pos.asLong());
    }, buf -> {
        Identifier id = Identifier.parse(FriendlyByteBuf.readUtf(buf));
        return of(ResourceKey.create(Registries.DIMENSION, id), BlockPos.of(buf.readLong()));
    });

    public static GlobalPos of(ResourceKey<Level> dimension, BlockPos pos) {
        return new GlobalPos(dimension, pos.immutable());
    }
}
