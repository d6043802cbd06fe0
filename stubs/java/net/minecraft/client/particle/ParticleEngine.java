// Stand-in for Minecraft's ParticleEngine (host not served by any registry): makes particles through the registered
// providers, ticks them and drops dead ones; nothing is drawn.
package net.minecraft.client.particle;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.particle.v1.ParticleProviderRegistry;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

import org.jspecify.annotations.Nullable;

public class ParticleEngine {
    private static final int MAX_PARTICLES = 16384;
    private static final Map<ParticleType<?>, ParticleProvider<?>> PROVIDERS = new HashMap<>();
    private static final TextureAtlasSprite SPRITE = new TextureAtlasSprite();

    /** The live particles, oldest first (stand-in: read by tests). */
    public final ArrayDeque<Particle> particles = new ArrayDeque<>();
    @Nullable ClientLevel level;

    /** Stand-in for the registry: builds the provider at once with a one-sprite set. */
    public static <T extends ParticleOptions> void register(ParticleType<T> type,
            ParticleProviderRegistry.PendingParticleFactory<T> factory) {
        PROVIDERS.put(type, factory.create(random -> SPRITE));
    }

    public void setLevel(@Nullable ClientLevel level) {
        this.level = level;
        particles.clear();
    }

    public void add(Particle particle) {
        // One cap covers every particle and new ones go straight into the live deque; the game
        // caps each render group and queues new particles until its next tick.
        if (particles.size() >= MAX_PARTICLES) particles.pollFirst();
        particles.addLast(particle);
    }

    /** Makes a particle through the provider registered for the options' type; none when no provider is known. */
    @SuppressWarnings("unchecked")
    public @Nullable Particle createParticle(ParticleOptions options, double x, double y, double z,
            double xSpeed, double ySpeed, double zSpeed) {
        ParticleProvider<ParticleOptions> provider = (ParticleProvider<ParticleOptions>) PROVIDERS.get(options.getType());
        if (provider == null || level == null) return null;
        Particle particle = provider.createParticle(options, level, x, y, z, xSpeed, ySpeed, zSpeed, level.getRandom());
        if (particle != null) add(particle);
        return particle;
    }

    public void tick() {
        for (Particle p : particles.toArray(new Particle[0])) {
            if (p.isAlive()) p.tick();
        }
        particles.removeIf(p -> !p.isAlive());
    }

    /** One frame: asks each quad particle for its layer and light, as drawing would. */
    public void extract(float partialTick) {
        for (Particle p : particles) {
            if (p instanceof SingleQuadParticle q) {
                q.getLayer();
                q.getLightCoords(partialTick);
            }
        }
    }
}
