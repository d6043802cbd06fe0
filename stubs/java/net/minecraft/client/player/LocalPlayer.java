// Stand-in for Minecraft's LocalPlayer (host not served by any registry): the client twin of the server player,
// sharing its inventory and cooldowns and following its position, rotation and sneaking.
package net.minecraft.client.player;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class LocalPlayer extends Player {
    private final ServerPlayer serverPlayer;

    public LocalPlayer(ClientLevel level, ServerPlayer serverPlayer) {
        super(level, serverPlayer.getGameProfile(), serverPlayer);
        this.serverPlayer = serverPlayer;
        followServer();
    }

    /** Copies the server player's position, rotation and sneaking (called each mirror sync). */
    public void followServer() {
        snapTo(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ(), serverPlayer.getYRot(), serverPlayer.getXRot());
        setShiftKeyDown(serverPlayer.isShiftKeyDown());
    }

    /** The block (or miss) the player looks at within range. */
    public HitResult pick(double range, float partialTick, boolean fluids) {
        Vec3 from = getEyePosition();
        Vec3 to = from.add(getViewVector(partialTick).scale(range));
        return level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER,
                fluids ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE, this));
    }

    /** Shown on the HUD: goes the same way as the server's overlay messages (printed and recorded). */
    @Override
    public void sendOverlayMessage(Component message) {
        // Forwards to the server player instead of setting the HUD overlay text, as the game's
        // client does.
        serverPlayer.sendOverlayMessage(message);
    }

    /** Closes the open menu on the server and the screen here. */
    public void closeContainer() {
        if (containerMenu != null) {
            int id = containerMenu.containerId;
            // A queued direct close on the server replaces the close packet, and it runs only if
            // the same menu id is still open.
            ClientPlayNetworking.queueServerAction(() -> {
                if (serverPlayer.containerMenu != null && serverPlayer.containerMenu.containerId == id) {
                    serverPlayer.closeContainer();
                }
            });
        }
        containerMenu = null;
        Minecraft.getInstance().gui.setScreen(null);
    }
}
