// Stand-in for Fabric API's ClientPlayNetworking (host not served by any registry): payloads to the server and client receivers.
package net.fabricmc.fabric.api.client.networking.v1;

import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.impl.Start;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

public final class ClientPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();
    /** Stand-in: decoded payloads from the server waiting for the client's turn in the tick. */
    public static final List<CustomPacketPayload> pending = new ArrayList<>();
    /** Stand-in: every payload that reached the client, in order. */
    public static final List<CustomPacketPayload> delivered = new ArrayList<>();

    private ClientPlayNetworking() {
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(
            CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    /** Encodes and decodes the payload through its serverbound codec and queues it for the server, from the player. */
    public static void send(CustomPacketPayload payload) {
        // Nothing is written to a connection: the payload is round-tripped through its codec and
        // queued to run on the server's next tick.
        Start game = Start.current();
        if (game == null) {
            throw new IllegalStateException("Cannot send packets when not in game!");
        }
        CustomPacketPayload sent = PayloadTypeRegistry.serverboundPlay()
                .transmit(payload, new RegistryFriendlyByteBuf(Unpooled.buffer()));
        ServerPlayNetworking.pending.add(() -> ServerPlayNetworking.receive(game.player, sent));
    }

    /** Stand-in: a client action (menu click, close) for the server, kept in order with the payloads. */
    public static void queueServerAction(Runnable action) {
        ServerPlayNetworking.pending.add(action);
    }

    /** Stand-in: a decoded payload for a player; only the start's player has a client here. */
    public static void queue(ServerPlayer to, CustomPacketPayload payload) {
        Start game = Start.current();
        if (game != null && game.player == to) {
            pending.add(payload);
        }
    }

    /** Stand-in: hands the queued server payloads to the client receivers (step 4 of a tick). */
    @SuppressWarnings("unchecked")
    public static void deliver(Minecraft client) {
        while (!pending.isEmpty()) {
            CustomPacketPayload payload = pending.removeFirst();
            delivered.add(payload);
            var handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(payload.type().id());
            if (handler != null) {
                handler.receive(payload, new Context(client, client.player));
            }
        }
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    /**
     * A record with only client and player; Fabric API's Context is an interface that also gives a
     * responseSender.
     */
    public record Context(Minecraft client, LocalPlayer player) {
    }
}
