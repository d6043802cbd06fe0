// Stand-in for Fabric API's ClientLifecycleEvents (host not served by any registry): fired by Minecraft.boot.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.client.Minecraft;

public final class ClientLifecycleEvents {
    /**
     * Only CLIENT_STARTED exists here; Fabric API also has CLIENT_STOPPING.
     */
    public static final Event<ClientStarted> CLIENT_STARTED = EventFactory.createArrayBacked(ClientStarted.class,
            handlers -> client -> {
                for (ClientStarted h : handlers) h.onClientStarted(client);
            });

    private ClientLifecycleEvents() {
    }

    @FunctionalInterface
    public interface ClientStarted {
        void onClientStarted(Minecraft client);
    }
}
