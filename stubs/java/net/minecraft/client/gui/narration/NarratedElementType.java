// Stand-in for Minecraft's NarratedElementType (host not served by any registry).
package net.minecraft.client.gui.narration;

/**
 * The game's enum also has POSITION and HINT.
 */
public enum NarratedElementType {
    TITLE,
    USAGE
}
