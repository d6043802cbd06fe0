package net.beltarel.redbutton.client.screen;

import java.util.OptionalInt;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

/**
 * An aimpoint coordinate box: only integers (also negative), red for invalid input,
 * green for valid or empty (= auto/own position).
 */
public class CoordinateField extends EditBox {

    private static final int OK = 0xFF7CFF7C;
    private static final int BAD = 0xFFFF5050;

    public CoordinateField(Font font, int x, int y, int width, Component narration) {
        super(font, x, y, width, 12, narration);
        // Nine characters keep any entry inside int range (999999999 or -99999999), so parseInt
        // never fails on size.
        setMaxLength(9);
        setBordered(false);
        setTextColor(OK);
        setTextShadow(false);
    }

    /** The current number, if the field is not empty and the entry is a valid integer. */
    public OptionalInt parsed() {
        String text = getValue().trim();
        // A lone minus sign gives no number, and isValidOrEmpty then reports it as invalid.
        if (text.isEmpty() || text.equals("-")) return OptionalInt.empty();
        try {
            return OptionalInt.of(Integer.parseInt(text));
        } catch (NumberFormatException e) {
            return OptionalInt.empty();
        }
    }

    public boolean isValidOrEmpty() {
        // Empty counts as valid, so callers fall back to auto or defaults instead of blocking.
        String text = getValue().trim();
        return text.isEmpty() || parsed().isPresent();
    }

    /** Sets the text color from the current state. */
    public void refreshColor() {
        setTextColor(isValidOrEmpty() ? OK : BAD);
    }
}
