// Stand-in for Minecraft's Font (host not served by any registry): fixed-width text metrics (6 px a character).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;

public class Font {
    private static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    public int width(String text) {
        return text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int width(FormattedText text) {
        return width(text.getString());
    }

    /** Breaks text into lines no wider than maxWidth, at spaces where possible. */
    public List<String> split(String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.split(" ", -1)) {
            String next = line.isEmpty() ? word : line + " " + word;
            // A word wider than maxWidth stays whole on its own line: with maxWidth 30, "abcdefgh"
            // (48) is not broken, unlike the real splitter.
            if (width(next) <= maxWidth || line.isEmpty()) {
                line = new StringBuilder(next);
            } else {
                lines.add(line.toString());
                line = new StringBuilder(word);
            }
        }
        lines.add(line.toString());
        return lines;
    }
}
