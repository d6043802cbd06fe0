// Stand-in for Minecraft's RegistryAccess: every registry (built-in and data-driven) by its key.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageTypes;

public interface RegistryAccess extends HolderLookup.Provider {
    /** The one registry set of the stand-in. */
    RegistryAccess INSTANCE = new RegistryAccess() {
    };

    @Override
    @SuppressWarnings("unchecked")
    default <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        BuiltInRegistries.BLOCK.key();
        DamageTypes.REGISTRY.key();
        Registry<?> r = MappedRegistry.ALL.get(key);
        if (r == null) throw new IllegalStateException("Missing registry: " + key);
        return (Registry<T>) r;
    }
}
