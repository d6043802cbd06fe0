/*
 * Serverbound settings for a block at pos: countdown in seconds, delay in ticks and a HUD flag.
 * The receiver in RedButtonNetworking accepts it only within 8 blocks of the block center. It
 * forwards delayTicks only to a control panel, while launchers and octuple launchers get the other
 * two values.
 */
package net.beltarel.redbutton.network;

import net.beltarel.redbutton.RedButton;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Countdown, delay and HUD settings for a launcher or control panel. */
public record TimingPayload(BlockPos pos, int countdownSeconds, int delayTicks, boolean hud)
        implements CustomPacketPayload {

    public static final Type<TimingPayload> TYPE = new Type<>(RedButton.id("timing"));

    public static final StreamCodec<RegistryFriendlyByteBuf, TimingPayload> CODEC =
            StreamCodec.of(
                    (buf, p) -> {
                        buf.writeBlockPos(p.pos);
                        // The two values use different units: countdownSeconds is in seconds while
                        // delayTicks is in game ticks, so a delay of 40 is two seconds at 20 ticks
                        // per second.
                        buf.writeVarInt(p.countdownSeconds);
                        buf.writeVarInt(p.delayTicks);
                        buf.writeBoolean(p.hud);
                    },
                    buf -> new TimingPayload(buf.readBlockPos(),
                            buf.readVarInt(), buf.readVarInt(), buf.readBoolean())
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
