// Stand-in for Minecraft's DamageSources: factory of the common damage sources over the damage type registry.
package net.minecraft.world.damagesource;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import org.jspecify.annotations.Nullable;

public class DamageSources {
    private final HolderLookup<DamageType> types;

    public DamageSources(HolderLookup.Provider registries) {
        this.types = registries.lookupOrThrow(Registries.DAMAGE_TYPE);
    }

    public DamageSource source(ResourceKey<DamageType> key, @Nullable Entity direct, @Nullable Entity causing) {
        return new DamageSource(types.getOrThrow(key), direct, causing);
    }

    /**
     * Builds a new source per call, while Minecraft's DamageSources keeps one shared instance of
     * each fixed source.
     */
    public DamageSource inFire() {
        return source(DamageTypes.IN_FIRE, null, null);
    }

    public DamageSource generic() {
        return source(DamageTypes.GENERIC, null, null);
    }

    public DamageSource explosion(@Nullable Entity source, @Nullable Entity attacker) {
        return source(attacker != null && source != null ? DamageTypes.PLAYER_EXPLOSION : DamageTypes.EXPLOSION, source, attacker);
    }
}
