// Stand-in for Minecraft's Rarity (host not served by any registry): an item's rarity.
package net.minecraft.world.item;

public enum Rarity {
    COMMON,
    UNCOMMON,
    RARE,
    EPIC
}
