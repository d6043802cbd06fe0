/*
 * Registers eight simple particle types, which carry no extra data, under the mod's namespace when
 * the class initializes.
 */
package net.beltarel.redbutton.registry;

import net.beltarel.redbutton.RedButton;
import net.fabricmc.fabric.api.particle.v1.FabricParticleTypes;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;

public final class ModParticles {

    public static final SimpleParticleType MISSILE_SMOKE = register("missile_smoke");
    public static final SimpleParticleType ROCKET_FLAME = register("rocket_flame");
    public static final SimpleParticleType LAUNCH_SMOKE = register("launch_smoke");
    public static final SimpleParticleType NUKE_FIREBALL = register("nuke_fireball");
    public static final SimpleParticleType NUKE_CLOUD = register("nuke_cloud");
    public static final SimpleParticleType NUKE_SURGE = register("nuke_surge");
    public static final SimpleParticleType LASER = register("laser");
    public static final SimpleParticleType SHRAPNEL = register("shrapnel");

    private ModParticles() {
    }

    /**
     * The true argument sets Fabric's always-spawn flag, letting these particles bypass the
     * client's particle limiting.
     */
    private static SimpleParticleType register(String name) {
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, RedButton.id(name),
                FabricParticleTypes.simple(true));
    }

    public static void init() {
    }
}
