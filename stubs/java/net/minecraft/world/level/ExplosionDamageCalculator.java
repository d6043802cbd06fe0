// Stand-in for Minecraft's ExplosionDamageCalculator (the mod only ever passes null).
package net.minecraft.world.level;

/**
 * Empty, unlike the game's class, which holds the resistance and damage hooks.
 */
public class ExplosionDamageCalculator {
}
