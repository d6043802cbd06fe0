// Stand-in for Minecraft's ParticleType: a registered kind of particle.
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
    /** overrideLimiter: always shown, whatever the particle setting (nothing is drawn here). */
    public ParticleType(boolean overrideLimiter) {
    }
}
