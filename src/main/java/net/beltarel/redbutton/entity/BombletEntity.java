/*
 * An unpowered bomblet that falls under gravity and drag each tick and turns to face its velocity.
 * On the client it only trails smoke. On the server it detonates once it hits a block, lands,
 * enters water or outlives 600 ticks. It then passes its resolved owner to Warheads.explode, sends
 * a bomblet effect to clients within 256 blocks and removes itself.
 */
package net.beltarel.redbutton.entity;

import java.util.UUID;

import net.beltarel.redbutton.missile.Warheads;
import net.beltarel.redbutton.network.FxPayload;
import net.beltarel.redbutton.registry.ModEntities;
import net.beltarel.redbutton.registry.ModSounds;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public class BombletEntity extends Entity {

    /**
     * Explosion strength handed to Warheads.explode at detonation.
     */
    public static final float POWER = 3.5f;

    /**
     * Saved with the entity and resolved only at detonation; if no entity with this UUID is loaded
     * then, the explosion gets a null owner.
     */
    private @Nullable UUID ownerId;

    public BombletEntity(EntityType<? extends BombletEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Spawning constructor: the given velocity is the starting delta movement, and gravity and
     * drag act from the first tick.
     */
    public BombletEntity(Level level, double x, double y, double z, Vec3 velocity) {
        this(ModEntities.BOMBLET, level);
        setPos(x, y, z);
        setDeltaMovement(velocity);
    }

    public void setOwnerId(@Nullable UUID id) {
        this.ownerId = id;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public void tick() {
        super.tick();

        // Gravity first, then drag: a launch velocity of (1, 0, 0) becomes (0.995, -0.044775, 0)
        // after one tick.
        Vec3 v = getDeltaMovement().add(0.0, -0.045, 0.0).scale(0.995);
        setDeltaMovement(v);
        move(MoverType.SELF, v);

        double h = Math.sqrt(v.x * v.x + v.z * v.z);
        // Yaw comes from the horizontal components and pitch from vertical against horizontal
        // speed, converted to degrees, so the model points along its flight.
        setYRot((float) (Mth.atan2(v.x, v.z) * (180.0 / Math.PI)));
        setXRot((float) (Mth.atan2(v.y, h) * (180.0 / Math.PI)));

        if (level().isClientSide()) {
            // Smoke every second tick; the client returns here so detonation is decided on the
            // server alone.
            if (tickCount % 2 == 0) {
                level().addParticle(ParticleTypes.SMOKE, getX(), getY() + 0.2, getZ(), 0.0, 0.0, 0.0);
            }
            return;
        }

        // Runs after move, so the collision flags describe this tick's movement; 600 ticks is
        // thirty seconds at the standard twenty ticks per second.
        if (horizontalCollision || verticalCollision || onGround() || isInWater() || tickCount > 600) {
            ServerLevel level = (ServerLevel) level();
            Entity owner = ownerId == null ? null : level.getEntity(ownerId);
            Vec3 at = position();
            Warheads.explode(level, this, owner, at, POWER, false, ModSounds.BOMBLET);
            FxPayload.send(level, FxPayload.Kind.BOMBLET, at, Vec3.ZERO, 0, 256.0);
            // Discarding right after the blast makes detonation happen once.
            discard();
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float damage) {
        return false;
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // 65536 is 256 squared, so it renders within 256 blocks.
        return distance < 65536.0;
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        ownerId = input.read("owner", UUIDUtil.CODEC).orElse(null);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.storeNullable("owner", UUIDUtil.CODEC, ownerId);
    }
}
