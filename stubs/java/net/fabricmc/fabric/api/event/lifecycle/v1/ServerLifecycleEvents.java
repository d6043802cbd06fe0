// Stand-in for Fabric API's ServerLifecycleEvents (host not served by any registry): fired by the start's stop().
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleEvents {
    /**
     * Only SERVER_STOPPED exists here; Fabric API also has SERVER_STARTING, SERVER_STARTED and
     * SERVER_STOPPING.
     */
    public static final Event<ServerStopped> SERVER_STOPPED = EventFactory.createArrayBacked(ServerStopped.class,
            handlers -> server -> {
                for (ServerStopped h : handlers) h.onServerStopped(server);
            });

    private ServerLifecycleEvents() {
    }

    @FunctionalInterface
    public interface ServerStopped {
        void onServerStopped(MinecraftServer server);
    }
}
