/*
 * Carries a countdown from server to client: a long key, a chat label, a tick count and an int
 * kind. RedButtonNetworking.init registers it as clientbound. The encoder writes the fields in
 * record order. The decoder reads them back in that same order, because Java evaluates constructor
 * arguments left to right.
 */
package net.beltarel.redbutton.network;

import net.beltarel.redbutton.RedButton;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record CountdownPayload(long key, Component label, int ticks, int kind)
        implements CustomPacketPayload {

    public static final Type<CountdownPayload> TYPE = new Type<>(RedButton.id("countdown"));

    public static final StreamCodec<RegistryFriendlyByteBuf, CountdownPayload> CODEC =
            StreamCodec.of(
                    (buf, p) -> {
                        buf.writeLong(p.key);
                        ComponentSerialization.STREAM_CODEC.encode(buf, p.label);
                        // The tick count is written one higher and the decoder subtracts one, so a
                        // value of -1 travels as 0 in a single VarInt byte. Both sides must keep
                        // this shift.
                        buf.writeVarInt(p.ticks + 1);
                        buf.writeVarInt(p.kind);
                    },
                    buf -> new CountdownPayload(buf.readLong(),
                            ComponentSerialization.STREAM_CODEC.decode(buf),
                            buf.readVarInt() - 1, buf.readVarInt())
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
