/*
 * Describes a client-side visual effect by kind, position, a second vector and an int parameter,
 * sent from server to client. Server code calls send, which builds one payload and delivers it to
 * every player in the level within a horizontal radius. For the LASER beam in handleDesignate, dir
 * holds the beam's end point rather than a direction.
 */
package net.beltarel.redbutton.network;

import net.beltarel.redbutton.RedButton;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public record FxPayload(Kind kind, Vec3 pos, Vec3 dir, int param)
        implements CustomPacketPayload {

    public enum Kind {
        LAUNCH,
        EXPLOSION_HE,
        EXPLOSION_FRAG,
        INCENDIARY,
        CLUSTER_POP,
        BOMBLET,
        BUNKER_BUSTER,
        NUKE,
        SHOT_DOWN,
        LASER,
        INTERCEPTOR_LAUNCH,
        FUSION_CHARGE;
    }

    public static final Type<FxPayload> TYPE = new Type<>(RedButton.id("fx"));

    public static final StreamCodec<RegistryFriendlyByteBuf, FxPayload> CODEC =
            StreamCodec.of(
                    (buf, p) -> {
                        // Kind travels as its ordinal, so both sides must share the same constant
                        // order. A read ordinal outside the enum throws
                        // ArrayIndexOutOfBoundsException.
                        buf.writeVarInt(p.kind.ordinal());
                        Vec3.STREAM_CODEC.encode(buf, p.pos);
                        Vec3.STREAM_CODEC.encode(buf, p.dir);
                        buf.writeVarInt(p.param);
                    },
                    buf -> new FxPayload(Kind.values()[buf.readVarInt()],
                            Vec3.STREAM_CODEC.decode(buf), Vec3.STREAM_CODEC.decode(buf),
                            buf.readVarInt())
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /** Sends the effect to every player whose horizontal distance to pos is within range. */
    public static void send(ServerLevel level, Kind kind, Vec3 pos, Vec3 dir, int param, double range) {
        FxPayload payload = new FxPayload(kind, pos, dir, param);
        // Height is ignored and squared values avoid a square root. With range 160, a player 100
        // blocks east and 120 north sees 10000 + 14400 = 24400 ≤ 25600, so they get the effect at
        // any Y.
        for (ServerPlayer player : level.players()) {
            double dx = player.getX() - pos.x;
            double dz = player.getZ() - pos.z;
            if (dx * dx + dz * dz <= range * range) {
                ServerPlayNetworking.send(player, payload);
            }
        }
    }
}
