// Stand-in for Minecraft's DamageType: a kind of damage (message id and hunger exhaustion).
package net.minecraft.world.damagesource;

/**
 * Lacks the game's scaling, effects and death message type fields.
 */
public record DamageType(String msgId, float exhaustion) {
}
