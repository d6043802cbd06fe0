// Stand-in for Minecraft's integrated server: one flat overworld, the player list and the server tick.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import org.jspecify.annotations.Nullable;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private boolean stopped;

    /**
     * The gameDir argument is ignored, and only the overworld exists.
     */
    public MinecraftServer(Path gameDir) {
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public @Nullable ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    /** One server tick: the levels, then the players (menus), then the end-of-tick handlers. */
    public void tickServer() {
        for (ServerLevel level : levels.values()) level.tick();
        for (ServerPlayer player : new ArrayList<>(playerList.getPlayers())) {
            if (!player.isRemoved()) player.tick();
        }
        // Only END_SERVER_TICK fires here; the game with Fabric also fires START_SERVER_TICK.
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /** Stops the server once, firing the stopped event. */
    public void stopServer() {
        if (stopped) return;
        stopped = true;
        // Closing the levels unloads what is left in them (players leave on their own).
        for (ServerLevel level : levels.values()) {
            for (Entity e : level.entityList()) if (!(e instanceof Player)) e.setRemoved(Entity.RemovalReason.UNLOADED_TO_CHUNK);
        }
        // Only SERVER_STOPPED fires; the game also fires SERVER_STOPPING first and saves its
        // levels.
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
    }
}
