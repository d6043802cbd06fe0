// Stand-in for Minecraft's ExplosionParticleInfo: a particle an explosion emits, with scaling and speed.
package net.minecraft.core.particles;

public record ExplosionParticleInfo(ParticleOptions particle, float scaling, float speed) {
}
