/*
 * Serverbound command for a Patriot ECS block, with the action and value as VarInts. The receiver
 * ignores it when the chunk is unloaded or a different block entity is there. Unless the action is
 * 0, the player must be within 8 blocks (squared distance 64) of the block center before
 * PatriotEcsBlockEntity.command runs.
 */
package net.beltarel.redbutton.network;

import net.beltarel.redbutton.RedButton;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Command for a Patriot ECS block: an action code and its value. */
public record PatriotCommandPayload(BlockPos pos, int action, int value) implements CustomPacketPayload {

    public static final Type<PatriotCommandPayload> TYPE = new Type<>(RedButton.id("patriot_command"));

    public static final StreamCodec<RegistryFriendlyByteBuf, PatriotCommandPayload> CODEC =
            StreamCodec.of(
                    (buf, p) -> {
                        buf.writeBlockPos(p.pos);
                        buf.writeVarInt(p.action);
                        buf.writeVarInt(p.value);
                    },
                    buf -> new PatriotCommandPayload(buf.readBlockPos(), buf.readVarInt(), buf.readVarInt())
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
