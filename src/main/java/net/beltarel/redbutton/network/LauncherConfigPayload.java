/*
 * Holds the configured block's position, a target position, a flag saying whether a target is set,
 * an engage altitude and a spread. The receiver in RedButtonNetworking drops it if the player is
 * more than 10 blocks away or the chunk is unloaded. Otherwise it passes the last four fields to
 * whichever of three block entity types is at pos.
 */
package net.beltarel.redbutton.network;

import net.beltarel.redbutton.RedButton;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Configuration sent from the client to a launcher, control panel or octuple launcher. */
public record LauncherConfigPayload(BlockPos pos, BlockPos target, boolean hasTarget,
        int engageAltitude, int spread) implements CustomPacketPayload {

    public static final Type<LauncherConfigPayload> TYPE = new Type<>(RedButton.id("launcher_config"));

    public static final StreamCodec<RegistryFriendlyByteBuf, LauncherConfigPayload> CODEC =
            StreamCodec.of(
                    (buf, p) -> {
                        buf.writeBlockPos(p.pos);
                        // The target is encoded whether or not hasTarget is set, so the decoder
                        // always reads a position here.
                        buf.writeBlockPos(p.target);
                        buf.writeBoolean(p.hasTarget);
                        buf.writeVarInt(p.engageAltitude);
                        buf.writeVarInt(p.spread);
                    },
                    buf -> new LauncherConfigPayload(buf.readBlockPos(), buf.readBlockPos(),
                            buf.readBoolean(), buf.readVarInt(), buf.readVarInt())
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
