// Stand-in for Minecraft's ParticleTypes: the vanilla particle types the code names, registered.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class ParticleTypes {
    public static final SimpleParticleType SMOKE = simple("smoke");
    public static final SimpleParticleType CLOUD = simple("cloud");
    public static final SimpleParticleType LAVA = simple("lava");
    public static final SimpleParticleType POOF = simple("poof");
    public static final SimpleParticleType LARGE_SMOKE = simple("large_smoke");
    public static final SimpleParticleType EXPLOSION = simple("explosion");
    public static final SimpleParticleType EXPLOSION_EMITTER = simple("explosion_emitter");
    public static final SimpleParticleType CAMPFIRE_COSY_SMOKE = simple("campfire_cosy_smoke");
    public static final SimpleParticleType ELECTRIC_SPARK = simple("electric_spark");
    public static final ParticleType<BlockParticleOption> DUST_PILLAR = Registry.register(BuiltInRegistries.PARTICLE_TYPE,
            Identifier.withDefaultNamespace("dust_pillar"), new ParticleType<>(false));

    private ParticleTypes() {
    }

    /**
     * Every type gets overrideLimiter false here, where the game passes true for explosion,
     * explosion_emitter and campfire_cosy_smoke; this stub's constructor ignores the flag anyway.
     */
    private static SimpleParticleType simple(String name) {
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, Identifier.withDefaultNamespace(name), new SimpleParticleType(false));
    }
}
