// Stand-in for Minecraft's MenuType (host not served by any registry): a registered kind of menu with its client factory.
package net.minecraft.world.inventory;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.player.Inventory;

public class MenuType<T extends AbstractContainerMenu> {
    private final MenuSupplier<T> constructor;

    /**
     * This stub takes no feature flag set, whereas the game's constructor also takes the features
     * the menu type requires.
     */
    public MenuType(MenuSupplier<T> constructor) {
        this.constructor = constructor;
    }

    /** Builds the client side menu. */
    public T create(int containerId, Inventory inventory) {
        return constructor.create(containerId, inventory);
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.MENU.getKey(this));
    }

    @FunctionalInterface
    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory inventory);
    }
}
