// Stand-in for Fabric API's ExtendedMenuProvider (host not served by any registry): a menu provider with open data.
package net.fabricmc.fabric.api.menu.v1;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;

public interface ExtendedMenuProvider<D> extends MenuProvider {
    /** The data sent to the client when the menu opens (asked after createMenu). */
    D getScreenOpeningData(ServerPlayer player);
}
