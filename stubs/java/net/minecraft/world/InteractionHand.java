// Stand-in for Minecraft's InteractionHand (host not served by any registry): the hand a player uses.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
