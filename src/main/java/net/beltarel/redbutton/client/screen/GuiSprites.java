package net.beltarel.redbutton.client.screen;

import net.beltarel.redbutton.RedButton;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

/**
 * Helper for the sprites in {@code textures/gui/fire_controls.png}, a 256x256
 * texture.
 */
public final class GuiSprites {

    public static final Identifier SHEET = RedButton.id("textures/gui/fire_controls.png");
    public static final int SHEET_SIZE = 256;

    // widget sizes in atlas pixels
    public static final int RED_BUTTON = 28;
    public static final int BIG_BUTTON = 40;
    public static final int FLAP = 34;
    public static final int FLAP_OPEN_H = 12;
    public static final int GLASS = 46;
    public static final int GLASS_OPEN_H = 14;

    private GuiSprites() {
    }

    public static void blit(GuiGraphicsExtractor graphics, int x, int y, int u, int v, int w, int h) {
        // Sprite offsets and sizes are in sheet pixels of the 256 x 256 texture.
        graphics.blit(RenderPipelines.GUI_TEXTURED, SHEET, x, y, u, v, w, h, SHEET_SIZE, SHEET_SIZE);
    }

    /** small red button; state 0 = up, 1 = hover, 2 = pressed. */
    public static void redButton(GuiGraphicsExtractor g, int x, int y, int state) {
        // Row v = 0 holds up, hover and pressed side by side at u = 0, 28, 56.
        blit(g, x, y, state * RED_BUTTON, 0, RED_BUTTON, RED_BUTTON);
    }

    /** bigger red button revealed by the glass cover. */
    public static void bigButton(GuiGraphicsExtractor g, int x, int y, int state) {
        // This row starts below the 28-pixel red buttons. The states sit at u = 0, 40, 80, and the
        // row ends at v = 68.
        blit(g, x, y, state * BIG_BUTTON, RED_BUTTON, BIG_BUTTON, BIG_BUTTON);
    }

    /** closed protective flap. */
    public static void flapClosed(GuiGraphicsExtractor g, int x, int y, boolean hover) {
        // The hover copy is at u = 68, two flap widths right. The open flap sits between them at u
        // = 34.
        blit(g, x, y, hover ? 68 : 0, 68, FLAP, FLAP);
    }

    /** the flap swung up, revealing the button beneath. */
    public static void flapOpen(GuiGraphicsExtractor g, int x, int y) {
        blit(g, x, y, FLAP, 68, FLAP, FLAP_OPEN_H);
    }

    public static void glassClosed(GuiGraphicsExtractor g, int x, int y, boolean hover) {
        // Row v = 102 starts below the flap row (68 + 34). Hover is at u = 92 (2 x 46), and the
        // open cover is at u = 46.
        blit(g, x, y, hover ? 92 : 0, 102, GLASS, GLASS);
    }

    public static void glassOpen(GuiGraphicsExtractor g, int x, int y) {
        blit(g, x, y, GLASS, 102, GLASS, GLASS_OPEN_H);
    }

    /** status lamps; color selects one of the 8x8 lamp sprites, 0 = off. */
    public static void lamp(GuiGraphicsExtractor g, int x, int y, int color) {
        // Row v = 150 starts below the glass row, which ends at 148. Colour 3 selects u = 24.
        blit(g, x, y, color * 8, 150, 8, 8);
    }

    /** checkbox sprite. */
    public static void checkbox(GuiGraphicsExtractor g, int x, int y, boolean checked, boolean hover) {
        // Four 10-pixel cells: unchecked, checked, then the hovered pair at u = 20 and 30.
        blit(g, x, y, (checked ? 10 : 0) + (hover ? 20 : 0), 160, 10, 10);
    }
}
