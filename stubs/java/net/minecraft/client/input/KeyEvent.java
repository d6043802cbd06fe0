// Stand-in for Minecraft's KeyEvent (host not served by any registry): a key press with GLFW key code and modifiers.
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
    public static final int ESCAPE = 256, ENTER = 257, BACKSPACE = 259, DELETE = 261, RIGHT = 262, LEFT = 263,
            HOME = 268, END = 269;

    public boolean isEscape() {
        return key == ESCAPE;
    }
}
