// Stand-in for Fabric API's ParticleProviderRegistry (host not served by any registry): providers go to the ParticleEngine.
package net.fabricmc.fabric.api.client.particle.v1;

import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

@FunctionalInterface
public interface ParticleProviderRegistry {
    static ParticleProviderRegistry getInstance() {
        return ParticleEngine::register;
    }

    <T extends ParticleOptions> void register(ParticleType<T> type, PendingParticleFactory<T> factory);

    @FunctionalInterface
    interface PendingParticleFactory<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }
}
