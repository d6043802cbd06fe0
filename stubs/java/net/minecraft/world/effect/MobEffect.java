// Stand-in for Minecraft's MobEffect: a status effect kind (identified by its registry entry).
package net.minecraft.world.effect;

/**
 * Holds no category, colour or attribute modifiers, unlike the game's MobEffect.
 */
public class MobEffect {
}
