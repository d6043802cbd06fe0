/*
 * Holds resource keys for the mod's damage types and builds DamageSource objects from them. A key
 * carries no data, so source looks the type up in the level's registry each time it is called.
 */
package net.beltarel.redbutton.registry;

import net.beltarel.redbutton.RedButton;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;

import org.jspecify.annotations.Nullable;

/**
 * The mod's damage types. They are data-driven: the entries ship as
 * data/redbutton/damage_type/*.json, so only their keys live here.
 */
public final class ModDamageTypes {

    /** Shockwave of a nuclear blast. */
    public static final ResourceKey<DamageType> NUCLEAR_BLAST = key("nuclear_blast");

    /** Fragments of a fragmentation warhead. */
    public static final ResourceKey<DamageType> SHRAPNEL = key("shrapnel");

    private ModDamageTypes() {}

    private static ResourceKey<DamageType> key(String name) {
        // Names are namespaced through RedButton.id, so each key must match a damage type entry of
        // that name.
        return ResourceKey.create(Registries.DAMAGE_TYPE, RedButton.id(name));
    }

    /**
     * A damage source of the given type, looked up in the level's damage type registry. The direct
     * entity is what hit (e.g. the missile), the causing entity who is to blame (e.g. its owner).
     */
    public static DamageSource source(ServerLevel level, ResourceKey<DamageType> key,
                                      @Nullable Entity direct, @Nullable Entity causing) {
        // getOrThrow fails when the level's registry holds no damage type for key. direct and
        // causing may both be null, for example for a missile with no owner.
        return new DamageSource(level.registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE).getOrThrow(key),
                direct, causing);
    }
}
