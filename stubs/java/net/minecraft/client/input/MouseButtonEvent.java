// Stand-in for Minecraft's MouseButtonEvent (host not served by any registry): a click at a GUI position.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button, int modifiers) {
    /** A left click without modifiers. */
    public MouseButtonEvent(double x, double y) {
        this(x, y, 0, 0);
    }

    public boolean hasShiftDown() {
        return (modifiers & 1) != 0;
    }
}
