// Stand-in for Minecraft's ComponentSerialization: the network codec of components (structure kept, args as text, ints or components).
package net.minecraft.network.chat;

import io.netty.buffer.ByteBuf;
import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class ComponentSerialization {
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> STREAM_CODEC = StreamCodec.of(
            ComponentSerialization::write, ComponentSerialization::read);

    private ComponentSerialization() {
    }

    /**
     * A component that is not a MutableComponent is sent as a literal of its plain string, so its
     * structure and style are lost; the game's codec keeps them.
     */
    private static void write(ByteBuf buf, Component component) {
        MutableComponent c = component instanceof MutableComponent m ? m : Component.literal(component.getString());
        buf.writeBoolean(c.key != null);
        FriendlyByteBuf.writeUtf(buf, c.key != null ? c.key : c.text);
        if (c.key != null) {
            FriendlyByteBuf.writeVarInt(buf, c.args.length);
            for (Object a : c.args) {
                buf.writeByte(a instanceof Component ? 1 : a instanceof Integer ? 2 : 0);
                if (a instanceof Component ac) write(buf, ac);
                else if (a instanceof Integer n) FriendlyByteBuf.writeVarInt(buf, n);
                else FriendlyByteBuf.writeUtf(buf, String.valueOf(a));
            }
        }
        buf.writeBoolean(c.color != null);
        if (c.color != null) buf.writeInt(c.color);
        FriendlyByteBuf.writeVarInt(buf, c.formats.size());
        for (ChatFormatting f : c.formats) FriendlyByteBuf.writeVarInt(buf, f.ordinal());
        FriendlyByteBuf.writeVarInt(buf, c.siblings.size());
        for (Component s : c.siblings) write(buf, s);
    }

    private static MutableComponent read(ByteBuf buf) {
        boolean translatable = buf.readBoolean();
        String s = FriendlyByteBuf.readUtf(buf);
        MutableComponent c;
        if (translatable) {
            Object[] args = new Object[FriendlyByteBuf.readVarInt(buf)];
            for (int i = 0; i < args.length; i++) {
                byte kind = buf.readByte();
                args[i] = kind == 1 ? read(buf) : kind == 2 ? (Object) FriendlyByteBuf.readVarInt(buf) : FriendlyByteBuf.readUtf(buf);
            }
            c = Component.translatable(s, args);
        } else {
            c = Component.literal(s);
        }
        if (buf.readBoolean()) c.withColor(buf.readInt());
        // Formats are sent by ordinal, so both sides must share the same ChatFormatting order.
        for (int n = FriendlyByteBuf.readVarInt(buf); n > 0; n--) c.withStyle(ChatFormatting.values()[FriendlyByteBuf.readVarInt(buf)]);
        for (int n = FriendlyByteBuf.readVarInt(buf); n > 0; n--) c.append(read(buf));
        return c;
    }
}
