/*
 * Creates the three entity types in static initialisers and registers each one in the built-in
 * entity type registry. Calling init triggers those initialisers, so it must run while that
 * registry still accepts entries and before any of these types is spawned.
 */
package net.beltarel.redbutton.registry;

import net.beltarel.redbutton.RedButton;
import net.beltarel.redbutton.entity.BombletEntity;
import net.beltarel.redbutton.entity.InterceptorEntity;
import net.beltarel.redbutton.entity.MissileEntity;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

/**
 * Registers the mod's entity types when this class loads.
 */
public final class ModEntities {

    /**
     * A flying missile; its position comes from its flight path. Sent to clients out to its 1024-block render
     * distance.
     */
    public static final EntityType<MissileEntity> MISSILE = register("missile",
            EntityType.Builder.<MissileEntity>of(MissileEntity::new, MobCategory.MISC).sized(0.5F, 0.5F)
                    .clientTrackingRange(64));

    /** A cluster submunition, sent to clients out to its 256-block render distance. */
    public static final EntityType<BombletEntity> BOMBLET = register("bomblet",
            EntityType.Builder.<BombletEntity>of(BombletEntity::new, MobCategory.MISC).sized(0.25F, 0.25F)
                    .clientTrackingRange(16));

    /** An interceptor chasing a missile, sent to clients out to its 512-block render distance. */
    public static final EntityType<InterceptorEntity> INTERCEPTOR = register("interceptor",
            EntityType.Builder.<InterceptorEntity>of(InterceptorEntity::new, MobCategory.MISC).sized(0.4F, 0.4F)
                    .clientTrackingRange(32));

    /**
     * No instances; the class exists for its static fields.
     */
    private ModEntities() {}

    /**
     * sized takes hitbox width and height in blocks. clientTrackingRange is counted in chunks of
     * 16 blocks, so 64 gives 1024 blocks.
     */
    private static <T extends Entity> EntityType<T> register(String name, EntityType.Builder<T> builder) {
        // The builder and the registry entry use the same key, so the built type carries its own
        // id.
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, RedButton.id(name));
        // Each name is registered once, from the static fields above, when the class loads.
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, key, builder.build(key));
    }

    /**
     * Its only effect is to force class loading, so the entity types are registered.
     */
    public static void init() {
    }
}
