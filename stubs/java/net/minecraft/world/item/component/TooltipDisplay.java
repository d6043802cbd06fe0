// Stand-in for Minecraft's TooltipDisplay (host not served by any registry): which tooltip parts show.
package net.minecraft.world.item.component;

/**
 * This stub has no set of hidden components, which the game's record carries.
 */
public record TooltipDisplay(boolean hideTooltip) {
    public static final TooltipDisplay DEFAULT = new TooltipDisplay(false);
}
