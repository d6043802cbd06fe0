// Stand-in for Minecraft's ClickType (host not served by any registry): the kind of slot click.
package net.minecraft.world.inventory;

/**
 * This stub has only two click types; the game's ClickType also has SWAP, CLONE, THROW,
 * QUICK_CRAFT and PICKUP_ALL.
 */
public enum ClickType {
    PICKUP,
    QUICK_MOVE
}
