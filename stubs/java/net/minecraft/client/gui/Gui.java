// Stand-in for Minecraft's Gui (host not served by any registry): holds the open screen and the HUD switch.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import org.jspecify.annotations.Nullable;

/**
 * The real game keeps the open screen and setScreen on Minecraft itself, and hides the HUD through
 * the hideGui option.
 */
public class Gui {
    public final Hud hud = new Hud();
    private final Minecraft minecraft;
    private @Nullable Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public @Nullable Screen screen() {
        return screen;
    }

    /** Closes the open screen (removed()) and opens the given one (laid out for the window), or none. */
    public void setScreen(@Nullable Screen next) {
        Screen old = screen;
        screen = null;
        if (old != null) old.removed();
        screen = next;
        if (next != null) next.init(minecraft, Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT);
    }

    /** The HUD's visibility (F1). */
    public static class Hud {
        public boolean hidden;

        public boolean isHidden() {
            return hidden;
        }
    }
}
