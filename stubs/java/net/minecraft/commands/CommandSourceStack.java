// Stand-in for Minecraft's CommandSourceStack (host not served by any registry): who runs a command, where, with what rights.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

public class CommandSourceStack {
    private final ServerLevel level;
    private final Vec3 position;
    private final @Nullable Entity entity;
    private final int permissionLevel;
    /** Stand-in: every reply and failure told to this source, in order. */
    public final List<Component> replies = new ArrayList<>();

    public CommandSourceStack(ServerLevel level, Vec3 position, @Nullable Entity entity, int permissionLevel) {
        this.level = level;
        this.position = position;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public Vec3 getPosition() {
        return position;
    }

    public @Nullable Entity getEntity() {
        return entity;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    /**
     * The broadcastToOps flag is ignored here. In the game, true also relays the message to other
     * operators, subject to game rules.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        tell(message.get());
    }

    public void sendFailure(Component message) {
        tell(message);
    }

    /** A player hears it in chat (printed there); any other source prints it. */
    private void tell(Component message) {
        replies.add(message);
        if (entity instanceof ServerPlayer player) {
            player.sendSystemMessage(message);
        } else {
            System.out.println(message.getString());
        }
    }
}
