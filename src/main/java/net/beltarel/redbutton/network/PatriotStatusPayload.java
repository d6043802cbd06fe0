/*
 * Serializes a Patriot ECS status snapshot for the client: position, two flags, salvo, radius,
 * four counters, then lists of tracks, interceptor blips, units and log lines. Every list uses one
 * layout, a VarInt count followed by that many entries. Each nested record is written field by
 * field inside writeList and rebuilt in the same order by readList. A mismatch in field order or
 * type between the two sides shifts every later read.
 */
package net.beltarel.redbutton.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.beltarel.redbutton.RedButton;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** ECS status sent to the client; each list is capped at 256 entries when written. */
public record PatriotStatusPayload(
        BlockPos pos, boolean open, boolean hold, int salvo, int radius,
        int kills, int misses, int leakers, int fired,
        List<TrackInfo> tracks,
        List<Blip> interceptors,
        List<Unit> units,
        List<Component> log
) implements CustomPacketPayload {

    public record TrackInfo(int id, int type, float dx, float dz, float alt, float tti, int state) {}
    public record Blip(float dx, float dz, float alt) {}
    public record Unit(int kind, float dx, float dz, float yaw, int loaded, int queued) {}

    public static final Type<PatriotStatusPayload> TYPE = new Type<>(RedButton.id("patriot_status"));

    /**
     * Sends the smaller of the size and 256 as the count, then only that many entries. A list of
     * 300 sends count 256 and drops the last 44, so the client never sees them.
     */
    private static <T> void writeList(FriendlyByteBuf buf, List<T> list, Consumer<T> w) {
        int n = Math.min(list.size(), 256);
        buf.writeVarInt(n);
        for (int i = 0; i < n; i++) w.accept(list.get(i));
    }

    /**
     * Reads the count, then calls r that many times. Each r lambda below captures the same buf, so
     * entries come off the buffer in wire order right after their count.
     */
    private static <T> List<T> readList(FriendlyByteBuf buf, Supplier<T> r) {
        int n = buf.readVarInt();
        List<T> out = new ArrayList<>(n);
        for (int i = 0; i < n; i++) out.add(r.get());
        return out;
    }

    /**
     * The decoder depends on Java evaluating constructor arguments left to right. That makes the
     * reads in the argument list happen in exactly the order the encoder writes them, including
     * the four lists at the end.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PatriotStatusPayload> CODEC =
            StreamCodec.of(
                    (buf, p) -> {
                        buf.writeBlockPos(p.pos);
                        buf.writeBoolean(p.open);
                        buf.writeBoolean(p.hold);
                        buf.writeVarInt(p.salvo);
                        buf.writeVarInt(p.radius);
                        buf.writeVarInt(p.kills);
                        buf.writeVarInt(p.misses);
                        buf.writeVarInt(p.leakers);
                        buf.writeVarInt(p.fired);
                        // The entry lambdas capture buf from the enclosing lambda instead of
                        // receiving it, which is why writeList takes a plain Consumer of the
                        // element.
                        writeList(buf, p.tracks, t -> {
                            buf.writeVarInt(t.id); buf.writeVarInt(t.type);
                            buf.writeFloat(t.dx); buf.writeFloat(t.dz);
                            buf.writeFloat(t.alt); buf.writeFloat(t.tti);
                            buf.writeVarInt(t.state);
                        });
                        writeList(buf, p.interceptors, b -> {
                            buf.writeFloat(b.dx); buf.writeFloat(b.dz); buf.writeFloat(b.alt);
                        });
                        writeList(buf, p.units, u -> {
                            buf.writeVarInt(u.kind);
                            buf.writeFloat(u.dx); buf.writeFloat(u.dz); buf.writeFloat(u.yaw);
                            buf.writeVarInt(u.loaded); buf.writeVarInt(u.queued);
                        });
                        // Log lines use the vanilla component stream codec, the same one
                        // CountdownPayload uses for its label.
                        writeList(buf, p.log, s -> ComponentSerialization.STREAM_CODEC.encode(buf, s));
                    },
                    buf -> new PatriotStatusPayload(
                            buf.readBlockPos(),
                            buf.readBoolean(), buf.readBoolean(),
                            buf.readVarInt(), buf.readVarInt(),
                            buf.readVarInt(), buf.readVarInt(), buf.readVarInt(), buf.readVarInt(),
                            readList(buf, () -> new TrackInfo(buf.readVarInt(), buf.readVarInt(),
                                    buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat(),
                                    buf.readVarInt())),
                            readList(buf, () -> new Blip(buf.readFloat(), buf.readFloat(), buf.readFloat())),
                            readList(buf, () -> new Unit(buf.readVarInt(), buf.readFloat(), buf.readFloat(),
                                    buf.readFloat(), buf.readVarInt(), buf.readVarInt())),
                            readList(buf, () -> ComponentSerialization.STREAM_CODEC.decode(buf))
                    )
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
