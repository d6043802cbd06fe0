// Stand-in for Minecraft's GuiGraphicsExtractor (host not served by any registry): records the text it is asked to
// draw (at its transformed position) and the tooltip; shapes, textures and items are accepted and dropped.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;
import org.jspecify.annotations.Nullable;

/**
 * Drawing only records text, at the pose-transformed and rounded position; the Font and the shadow
 * flag change nothing but the centring width and line splitting, whereas the game's graphics draw
 * real glyphs.
 */
public class GuiGraphicsExtractor {
    /** One piece of drawn text. */
    public record DrawnText(String text, int x, int y, int color) {
    }

    /** Every text drawn this frame, in order. */
    public final List<DrawnText> texts = new ArrayList<>();
    /** The tooltip asked for this frame, if any. */
    public @Nullable Component tooltip;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final int width;
    private final int height;

    public GuiGraphicsExtractor(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Stand-in: true when some text drawn this frame contains the given string. */
    public boolean hasText(String part) {
        return texts.stream().anyMatch(t -> t.text().contains(part));
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void fill(int x0, int y0, int x1, int y1, int argb) {
    }

    public void outline(int x, int y, int w, int h, int argb) {
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int w, int h,
            int textureWidth, int textureHeight) {
    }

    public void item(ItemStack stack, int x, int y) {
    }

    /**
     * The x and y are ignored here; the game places the tooltip next to that point.
     */
    public void setTooltipForNextFrame(Component text, int x, int y) {
        tooltip = text;
    }

    public void text(Font font, String text, int x, int y, int argb, boolean shadow) {
        Vector2f at = pose.transformPosition(x, y, new Vector2f());
        texts.add(new DrawnText(text, Math.round(at.x), Math.round(at.y), argb));
    }

    public void text(Font font, Component text, int x, int y, int argb, boolean shadow) {
        text(font, text.getString(), x, y, argb, shadow);
    }

    public void centeredText(Font font, String text, int x, int y, int argb) {
        text(font, text, x - font.width(text) / 2, y, argb, true);
    }

    public void centeredText(Font font, Component text, int x, int y, int argb) {
        centeredText(font, text.getString(), x, y, argb);
    }

    public void textWithWordWrap(Font font, FormattedText text, int x, int y, int width, int argb, boolean shadow) {
        for (String line : font.split(text.getString(), width)) {
            text(font, line, x, y, argb, shadow);
            y += font.lineHeight;
        }
    }
}
