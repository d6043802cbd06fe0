package net.beltarel.redbutton.client.screen;

import java.util.OptionalDouble;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

/**
 * Decimal field (max. 6 characters): accepts only a plain number (comma or dot),
 * negative values are not valid. Same look as the integer field: red for invalid input,
 * green for valid or empty.
 */
public class DecimalField extends EditBox {

    private static final int OK = 0xFF7CFF7C;
    private static final int BAD = 0xFFFF5050;

    public DecimalField(Font font, int x, int y, int width, Component narration) {
        super(font, x, y, width, 12, narration);
        setMaxLength(6);
        setBordered(false);
        setTextColor(OK);
        setTextShadow(false);
    }

    /** The current number, if the entry is valid and the field is not empty. */
    public OptionalDouble parsed() {
        // Comma is accepted as the decimal mark: "1,5" → 1.5.
        String text = getValue().trim().replace(',', '.');
        if (text.isEmpty()) return OptionalDouble.empty();
        try {
            double value = Double.parseDouble(text);
            // Negative values and NaN count as invalid, like unparseable text.
            return value < 0 || Double.isNaN(value) ? OptionalDouble.empty() : OptionalDouble.of(value);
        } catch (NumberFormatException e) {
            return OptionalDouble.empty();
        }
    }

    public boolean isValidOrEmpty() {
        // Checks the raw text, so whitespace alone is empty and valid while a comma-only entry is
        // invalid.
        String text = getValue().trim();
        return text.isEmpty() || parsed().isPresent();
    }

    public void refreshColor() {
        setTextColor(isValidOrEmpty() ? OK : BAD);
    }
}
