// Stand-in for Minecraft's EditBox (host not served by any registry): a one-line text field with cursor, max length
// and a responder told of every change.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursorPos;
    private boolean bordered = true;
    private boolean textShadow = true;
    private int textColor = 0xFFE0E0E0;
    private @Nullable Component hint;
    private @Nullable Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component narration) {
        super(x, y, width, height, narration);
        this.font = font;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) changeValue(value.substring(0, maxLength), maxLength);
    }

    public void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setTextShadow(boolean shadow) {
        this.textShadow = shadow;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public String getValue() {
        return value;
    }

    /** Replaces the text (cut to the max length; null is refused) and puts the cursor at its end. */
    public void setValue(String text) {
        if (text == null) return;
        String cut = text.length() > maxLength ? text.substring(0, maxLength) : text;
        changeValue(cut, cut.length());
    }

    private void changeValue(String text, int cursor) {
        value = text;
        cursorPos = cursor;
        if (responder != null) responder.accept(text);
    }

    /** Inserts text at the cursor, as far as the max length allows. */
    public void insertText(String text) {
        int room = maxLength - value.length();
        if (room <= 0) return;
        String add = text.length() > room ? text.substring(0, room) : text;
        // There is no selection or text filtering here; the game's box replaces any selected text
        // and filters what is inserted.
        changeValue(value.substring(0, cursorPos) + add + value.substring(cursorPos), cursorPos + add.length());
    }

    public boolean canConsumeInput() {
        return visible && active && isFocused();
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (!canConsumeInput()) return false;
        int c = event.codepoint();
        if (c < 32 || c == 127 || c == '\u00a7') return false;
        insertText(event.codepointAsString());
        return true;
    }

    /** Backspace, delete, left, right, home and end edit the text or move the cursor. */
    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!canConsumeInput()) return false;
        // Only these keys are handled; the game's box also does Ctrl select-all, copy, cut and
        // paste, Shift selection and word jumps.
        switch (event.key()) {
            case KeyEvent.BACKSPACE -> {
                if (cursorPos > 0) changeValue(value.substring(0, cursorPos - 1) + value.substring(cursorPos), cursorPos - 1);
            }
            case KeyEvent.DELETE -> {
                if (cursorPos < value.length()) changeValue(value.substring(0, cursorPos) + value.substring(cursorPos + 1), cursorPos);
            }
            case KeyEvent.LEFT -> cursorPos = Math.max(0, cursorPos - 1);
            case KeyEvent.RIGHT -> cursorPos = Math.min(value.length(), cursorPos + 1);
            case KeyEvent.HOME -> cursorPos = 0;
            case KeyEvent.END -> cursorPos = value.length();
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        // The game places the cursor at the clicked character; here it always goes to the end.
        cursorPos = value.length();
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (bordered) graphics.fill(getX() - 1, getY() - 1, getX() + width + 1, getY() + height + 1, 0xFFA0A0A0);
        int textY = bordered ? getY() + (height - 8) / 2 : getY();
        if (value.isEmpty() && hint != null && !isFocused()) {
            graphics.text(font, hint, getX() + (bordered ? 4 : 0), textY, 0xFF808080, textShadow);
        } else {
            // The whole value is drawn from the left edge, with no scrolling to keep the cursor in
            // view as the game does.
            graphics.text(font, value, getX() + (bordered ? 4 : 0), textY, textColor, textShadow);
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add(NarratedElementType.TITLE, Component.translatable("gui.narrate.editBox", getMessage(), value));
    }
}
