/*
 * Draws a square covered button and turns clicks into a two-step open-then-fire interaction. A
 * click while closed only opens the cover. A click while open either presses the round button or
 * closes the cover. A press starts a 10-tick press timer, pulls the auto-close deadline forward
 * and runs the onFire callback. The owner must call tick once per game tick, which counts the
 * press timer down and closes the cover once the open counter passes AUTO_CLOSE_TICKS with no
 * press running. Rendering reads the same open and press state to pick sprite state 0, 1 or 2 and
 * the tooltip.
 */
package net.beltarel.redbutton.client.screen;

import net.beltarel.redbutton.registry.ModSounds;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;

/**
 * The covered fire button of the controls. Closed it is only a cover; clicking
 * the cover opens it, and with it open a click on the red button fires. The
 * cover closes again on its own, or by clicking beside the button.
 */
public class FireButtonWidget extends AbstractWidget {

    /** ticks the cover stays up before closing unprompted (8 seconds). */
    private static final int AUTO_CLOSE_TICKS = 160;

    /**
     * True selects the larger variant: a 46-pixel widget around a 40-pixel button instead of a
     * 34-pixel widget around a 28-pixel button, and a higher-pitched cover sound.
     */
    private final boolean glass;
    /**
     * Runs on every accepted press; armed is not checked here, since it only changes the tooltip
     * text.
     */
    private final Runnable onFire;

    private boolean open;
    /**
     * Counts ticks while open; every setOpen resets it to 0, and a press moves it close to the
     * limit.
     */
    private int openTicks;
    /**
     * Counts down from 10 after a press. While it is above zero the button draws as pressed,
     * auto-close is held off and another press is not accepted.
     */
    private int pressTicks;
    /** whether the tooltip offers firing or reports "not ready". */
    private boolean armed = true;

    public FireButtonWidget(int x, int y, boolean glass, Runnable onFire) {
        // Width and height are both the cover size, so the widget is square and the button is
        // centred inside it.
        super(x, y, glass ? GuiSprites.GLASS : GuiSprites.FLAP,
                glass ? GuiSprites.GLASS : GuiSprites.FLAP,
                Component.translatable("redbutton.gui.fire"));
        this.glass = glass;
        this.onFire = onFire;
    }

    public void setArmed(boolean armed) {
        this.armed = armed;
    }

    public boolean isOpen() {
        return open;
    }

    public void tick() {
        if (pressTicks > 0) {
            pressTicks--;
        }
        // Because of the pre-increment, a freshly opened cover closes on the tick openTicks
        // reaches 161.
        if (open && ++openTicks > AUTO_CLOSE_TICKS && pressTicks == 0) {
            setOpen(false);
        }
    }

    private void setOpen(boolean open) {
        this.open = open;
        this.openTicks = 0;
        Minecraft.getInstance().getSoundManager().play(
                SimpleSoundInstance.forUI(open ? ModSounds.FLAP_OPEN.value() : ModSounds.FLAP_CLOSE.value(),
                        glass ? 1.3f : 1.0f, 0.8f));
    }

    /** size of the button body in atlas pixels. */
    private int buttonSize() {
        return glass ? GuiSprites.BIG_BUTTON : GuiSprites.RED_BUTTON;
    }

    private boolean overButton(double mx, double my) {
        int size = buttonSize();
        double cx = getX() + getWidth() / 2.0;
        double cy = getY() + getHeight() / 2.0;
        // Circular hit test of diameter buttonSize around the widget centre. For the flap, the
        // centre is 17 pixels in and the radius is 14, so clicks near the widget corners count as
        // beside the button.
        return (mx - cx) * (mx - cx) + (my - cy) * (my - cy) <= (size * size) / 4.0;
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        if (!open) {
            setOpen(true);
            return;
        }
        // A click on the button during the 10-tick press fails the pressTicks check and falls
        // through to closing the cover.
        if (overButton(event.x(), event.y()) && pressTicks == 0) {
            pressTicks = 10;
            // Example: openTicks becomes 130, so tick closes the cover 31 ticks later, well after
            // the 10-tick press timer has reached 0.
            openTicks = AUTO_CLOSE_TICKS - 30; // cover closes shortly after firing
            Minecraft.getInstance().getSoundManager().play(
                    SimpleSoundInstance.forUI(ModSounds.BUTTON_PRESS.value(), 1.0f, 1.0f));
            onFire.run();
        } else {
            setOpen(false);
        }
    }

    @Override
    public void playDownSound(SoundManager soundManager) {
        // sounds are played explicitly for the two-step open/press interaction
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int size = buttonSize();
        // Centres the button in the widget; for the flap, (34 - 28) / 2 puts it 3 pixels in from
        // each edge.
        int bx = getX() + (getWidth() - size) / 2;
        int by = getY() + (getHeight() - size) / 2;
        boolean hover = isHovered();
        // The pressed state wins over hover, and hover needs the cover open and the cursor inside
        // the circle.
        int state = pressTicks > 0 ? 2 : (open && hover && overButton(mouseX, mouseY) ? 1 : 0);

        // The button is drawn before the cover so the closed cover sprite covers it.
        if (glass) {
            GuiSprites.bigButton(graphics, bx, by, state);
        } else {
            GuiSprites.redButton(graphics, bx, by, state);
        }
        if (!open) {
            if (glass) {
                GuiSprites.glassClosed(graphics, getX(), getY(), hover);
            } else {
                GuiSprites.flapClosed(graphics, getX(), getY(), hover);
            }
        } else if (glass) {
            // The open cover is drawn above the widget, raised by its own height minus 2 so it
            // overlaps the top edge by 2 pixels; for the flap that is y - 10.
            GuiSprites.glassOpen(graphics, getX(), getY() - GuiSprites.GLASS_OPEN_H + 2);
        } else {
            GuiSprites.flapOpen(graphics, getX(), getY() - GuiSprites.FLAP_OPEN_H + 2);
        }

        if (hover) {
            Component tip = !open
                    ? Component.translatable(glass ? "redbutton.gui.open_glass" : "redbutton.gui.open_flap")
                    : overButton(mouseX, mouseY)
                            ? Component.translatable(armed ? "redbutton.gui.press_to_fire" : "redbutton.gui.not_ready")
                            : Component.translatable("redbutton.gui.close_cover");
            graphics.setTooltipForNextFrame(tip, mouseX, mouseY);
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add(NarratedElementType.TITLE, getMessage());
    }
}
