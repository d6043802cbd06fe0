/*
 * Registers three menu types on Fabric's ExtendedMenuType, which sends an OpenData payload to the
 * client when a menu opens. The client decodes it with that menu's STREAM_CODEC and passes it,
 * with the window id and player inventory, to the menu constructor.
 */
package net.beltarel.redbutton.registry;

import net.beltarel.redbutton.RedButton;
import net.beltarel.redbutton.menu.ControlPanelMenu;
import net.beltarel.redbutton.menu.LauncherMenu;
import net.beltarel.redbutton.menu.OctupleLauncherMenu;
import net.fabricmc.fabric.api.menu.v1.ExtendedMenuType;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;

public final class ModMenus {

    /**
     * The typed lambda parameters fix the OpenData type, which ties the codec's output to the
     * constructor's argument.
     */
    public static final MenuType<LauncherMenu> LAUNCHER = Registry.register(
            BuiltInRegistries.MENU,
            RedButton.id("launcher"),
            new ExtendedMenuType<>(
                    (int id, Inventory inv, LauncherMenu.OpenData data) -> new LauncherMenu(id, inv, data),
                    LauncherMenu.OpenData.STREAM_CODEC));

    public static final MenuType<ControlPanelMenu> CONTROL_PANEL = Registry.register(
            BuiltInRegistries.MENU,
            RedButton.id("launch_control_panel"),
            new ExtendedMenuType<>(
                    (int id, Inventory inv, ControlPanelMenu.OpenData data) -> new ControlPanelMenu(id, inv, data),
                    ControlPanelMenu.OpenData.STREAM_CODEC));

    public static final MenuType<OctupleLauncherMenu> OCTUPLE_LAUNCHER = Registry.register(
            BuiltInRegistries.MENU,
            RedButton.id("octuple_launcher"),
            new ExtendedMenuType<>(
                    (int id, Inventory inv, OctupleLauncherMenu.OpenData data) -> new OctupleLauncherMenu(id, inv, data),
                    OctupleLauncherMenu.OpenData.STREAM_CODEC));

    private ModMenus() {
    }

    /**
     * Has no body; calling it forces class initialization and so runs the three registrations.
     */
    public static void init() {
    }
}
