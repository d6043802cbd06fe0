// Stand-in for Fabric API's ServerPlayNetworking (host not served by any registry): payloads to clients and server receivers.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();
    /** Stand-in: what the client sent (payloads, and the client's queued actions), run in order at the next tick. */
    public static final List<Runnable> pending = new ArrayList<>();
    /** Stand-in: every payload that reached the server, in order. */
    public static final List<CustomPacketPayload> delivered = new ArrayList<>();

    private ServerPlayNetworking() {
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(
            CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    /** Encodes and decodes the payload through its clientbound codec and queues it for the player's client. */
    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        // Nothing goes over a connection: the payload is round-tripped through its codec, then
        // dropped unless the player is the start's own player.
        ClientPlayNetworking.queue(player, PayloadTypeRegistry.clientboundPlay()
                .transmit(payload, new RegistryFriendlyByteBuf(Unpooled.buffer())));
    }

    /** Stand-in: runs what the client queued, in order (step 1 of a tick). */
    public static void deliver() {
        while (!pending.isEmpty()) {
            pending.removeFirst().run();
        }
    }

    /** Stand-in: hands a decoded payload from the player's client to its server receiver. */
    @SuppressWarnings("unchecked")
    public static void receive(ServerPlayer player, CustomPacketPayload payload) {
        delivered.add(payload);
        var handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(payload.type().id());
        if (handler != null) {
            handler.receive(payload, new Context(player.level().getServer(), player));
        }
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    /**
     * A record without the responseSender that Fabric API's Context interface provides.
     */
    public record Context(MinecraftServer server, ServerPlayer player) {
    }
}
