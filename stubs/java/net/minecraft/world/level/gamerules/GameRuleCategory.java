// Stand-in for Minecraft's GameRuleCategory.
package net.minecraft.world.level.gamerules;

public enum GameRuleCategory {
    PLAYER, MOBS, SPAWNING, DROPS, UPDATES, CHAT, MISC
}
