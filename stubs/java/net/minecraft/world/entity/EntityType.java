// Stand-in for Minecraft's EntityType: an entity kind with its factory and size.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityTypeTest;
import org.jspecify.annotations.Nullable;

public class EntityType<T extends Entity> implements EntityTypeTest<Entity, T> {
    /**
     * These types keep the builder's default tracking range of 5 chunks, whereas Minecraft gives
     * items, falling blocks and players larger ranges.
     */
    public static final EntityType<ItemEntity> ITEM = Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC)
            .sized(0.25f, 0.25f).build(null);
    public static final EntityType<FallingBlockEntity> FALLING_BLOCK = Builder.<FallingBlockEntity>of(FallingBlockEntity::new, MobCategory.MISC)
            .sized(0.98f, 0.98f).build(null);
    public static final EntityType<Player> PLAYER = Builder.<Player>createNothing(MobCategory.MISC)
            .sized(0.6f, 1.8f).eyeHeight(1.62f).build(null);

    private final @Nullable EntityFactory<T> factory;
    private final @Nullable ResourceKey<EntityType<?>> key;
    final float width;
    final float height;
    final float eyeHeight;
    private final int clientTrackingRange;

    EntityType(@Nullable EntityFactory<T> factory, float width, float height, float eyeHeight, int clientTrackingRange,
               @Nullable ResourceKey<EntityType<?>> key) {
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
        this.clientTrackingRange = clientTrackingRange;
        this.key = key;
    }

    /** How far, in chunks, clients are sent entities of this type. */
    public int clientTrackingRange() {
        return clientTrackingRange;
    }

    /** A fresh entity of this type (not added to the level), or null for types without a factory. */
    public @Nullable T create(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    @Override
    @SuppressWarnings("unchecked")
    public @Nullable T tryCast(Entity entity) {
        return entity.getType() == this ? (T) entity : null;
    }

    @Override
    public String toString() {
        return key != null ? key.identifier().toString() : String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(this));
    }

    /** Builds an entity of the given type in a level. */
    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final @Nullable EntityFactory<T> factory;
        private float width = 0.6f;
        private float height = 1.8f;
        private float eyeHeight = -1;
        private int clientTrackingRange = 5;

        private Builder(@Nullable EntityFactory<T> factory) {
            this.factory = factory;
        }

        /**
         * The category is ignored; Minecraft's builder stores it on the type.
         */
        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory);
        }

        public static <T extends Entity> Builder<T> createNothing(MobCategory category) {
            return new Builder<>(null);
        }

        public Builder<T> sized(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder<T> eyeHeight(float eyeHeight) {
            this.eyeHeight = eyeHeight;
            return this;
        }

        public Builder<T> clientTrackingRange(int chunks) {
            this.clientTrackingRange = chunks;
            return this;
        }

        public EntityType<T> build(@Nullable ResourceKey<EntityType<?>> key) {
            return new EntityType<>(factory, width, height, eyeHeight < 0 ? height * 0.85f : eyeHeight,
                    clientTrackingRange, key);
        }
    }
}
