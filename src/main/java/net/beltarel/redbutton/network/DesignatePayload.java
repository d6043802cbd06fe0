/*
 * Serverbound request from a laser designator: the block to mark and which hand holds the item.
 * RedButtonNetworking.handleDesignate turns mainHand into the hand to inspect. It then checks that
 * hand's item, its cooldown and the distance to target before acting.
 */
package net.beltarel.redbutton.network;

import net.beltarel.redbutton.RedButton;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record DesignatePayload(BlockPos target, boolean mainHand) implements CustomPacketPayload {

    public static final Type<DesignatePayload> TYPE = new Type<>(RedButton.id("designate"));

    public static final StreamCodec<RegistryFriendlyByteBuf, DesignatePayload> CODEC =
            StreamCodec.of(
                    (buf, p) -> {
                        buf.writeBlockPos(p.target);
                        buf.writeBoolean(p.mainHand);
                    },
                    buf -> new DesignatePayload(buf.readBlockPos(), buf.readBoolean())
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
