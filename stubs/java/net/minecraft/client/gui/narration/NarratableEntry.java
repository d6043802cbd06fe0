// Stand-in for Minecraft's NarratableEntry (host not served by any registry): something the narrator can read.
package net.minecraft.client.gui.narration;

/**
 * Empty here; the game's interface declares narration priority and narration update methods.
 */
public interface NarratableEntry {
}
