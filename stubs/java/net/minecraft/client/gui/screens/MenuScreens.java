// Stand-in for Minecraft's MenuScreens (host not served by any registry): screen factories per menu type, and the
// hook that opens the screen for a menu the server opened.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    public static <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void register(
            MenuType<? extends M> type, ScreenConstructor<M, U> constructor) {
        // The game's map replaces the old entry before throwing; here the first registration is
        // kept.
        if (SCREENS.putIfAbsent(type, constructor) != null) {
            throw new IllegalStateException("Duplicate registration for " + type);
        }
    }

    /** Stand-in hook (called when a menu opens): builds the registered screen and shows it; nothing without a client. */
    @SuppressWarnings("unchecked")
    public static void openScreen(MenuType<?> type, AbstractContainerMenu clientMenu, Component title) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.player == null) return;
        ScreenConstructor<AbstractContainerMenu, ?> constructor =
                (ScreenConstructor<AbstractContainerMenu, ?>) SCREENS.get(type);
        // The game only logs a warning and opens nothing for an unregistered type; this stub
        // throws.
        if (constructor == null) throw new IllegalStateException("No screen registered for menu type " + type);
        Screen screen = constructor.create(clientMenu, mc.player.getInventory(), title);
        mc.player.containerMenu = clientMenu;
        mc.gui.setScreen(screen);
    }

    /** Builds a screen for a menu. */
    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen & MenuAccess<T>> {
        U create(T menu, Inventory inventory, Component title);
    }
}
