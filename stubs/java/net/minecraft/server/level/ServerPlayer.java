// Stand-in for Minecraft's ServerPlayer: the server's player (ticks cooldowns and the open menu, opens menus).
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.OptionalInt;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import org.jspecify.annotations.Nullable;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    /** Stand-in: the command permission level (4 for the operator). */
    public int permissionLevel;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile gameProfile) {
        super(level, gameProfile);
        this.server = server;
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    @Override
    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        return AbstractContainerMenu.open(this, provider);
    }

    public void closeContainer() {
        AbstractContainerMenu.close(this);
    }

    /** Also ticks the item cooldowns (shared with the client twin) and the open menu, closing it when no longer valid. */
    @Override
    public void tick() {
        super.tick();
        cooldowns.tick();
        if (containerMenu != null) {
            containerMenu.broadcastChanges();
            if (!containerMenu.stillValid(this)) closeContainer();
        }
    }
}
