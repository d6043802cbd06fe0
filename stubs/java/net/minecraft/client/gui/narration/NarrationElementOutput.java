// Stand-in for Minecraft's NarrationElementOutput (host not served by any registry): collects narrated parts.
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

@FunctionalInterface
public interface NarrationElementOutput {
    /**
     * The game's interface also takes plain strings and can nest output.
     */
    void add(NarratedElementType type, Component contents);
}
