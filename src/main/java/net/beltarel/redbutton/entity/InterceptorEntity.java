/*
 * A guided interceptor that chases a MissileEntity and keeps nearby chunks loaded while it flies.
 * Each server tick it derives a speed and turn rate from its age and steers toward a predicted
 * point on the target's FlightPath. It then fuses if this tick's movement segment passes close to
 * the target. A synced kind byte selects the default variant or PAC3, which is faster, has a boost
 * phase and a tighter fuse, and can miss and coast before self-destructing. The static ENGAGED map
 * records which interceptors chase each missile. Its entries are added on creation or load and
 * dropped on fuse, self-destruct and removal. Clients only draw smoke and flame from the change in
 * position.
 */
package net.beltarel.redbutton.entity;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.beltarel.redbutton.block.entity.PatriotEcsBlockEntity;
import net.beltarel.redbutton.missile.FlightPath;
import net.beltarel.redbutton.missile.MissileType;
import net.beltarel.redbutton.network.FxPayload;
import net.beltarel.redbutton.registry.ModEntities;
import net.beltarel.redbutton.registry.ModParticles;
import net.beltarel.redbutton.registry.ModSounds;
import net.beltarel.redbutton.registry.ModTickets;
import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public class InterceptorEntity extends Entity {
    /**
     * Synced so clients can tell the variants apart: 0 is the default interceptor, 1 is PAC3.
     */
    private static final EntityDataAccessor<Byte> KIND = SynchedEntityData.defineId(InterceptorEntity.class, EntityDataSerializers.BYTE);

    /**
     * Shared across all levels: missile UUID to the UUIDs of interceptors chasing it. A set that
     * empties is removed, so a missing key means a count of zero. The map is not saved, and
     * loading rebuilds it.
     */
    private static final Map<UUID, Set<UUID>> ENGAGED = new ConcurrentHashMap<>();

    /**
     * Speeds are in blocks per tick; the fuse radius is the miss distance that still triggers.
     */
    public static final double MAX_SPEED = 7.0;
    public static final double FUSE_RADIUS = 5.0;

    public static final double PAC3_MAX_SPEED = 9.5;
    public static final double PAC3_FUSE_RADIUS = 4.0;
    /**
     * Probability of kill: a random draw of 0.9 or more counts as a miss.
     */
    public static final double PAC3_PK = 0.9;
    public static final int PAC3_BOOST_TICKS = 6;
    public static final int PAC3_LIFE = 300;

    private @Nullable UUID targetId;
    private @Nullable BlockPos fireControl;
    private int life;
    /**
     * The life tick at which a PAC3 missed, or -1 while it is still guiding.
     */
    private int missedAt = -1;
    /**
     * The chunk that last received a load ticket, so crossing into a new chunk re-adds one at
     * once.
     */
    private @Nullable ChunkPos lastTicket;

    public InterceptorEntity(EntityType<? extends InterceptorEntity> type, Level level) {
        super(type, level);
        // No collision; the server places the entity with setPos each tick.
        this.noPhysics = true;
    }

    public InterceptorEntity(ServerLevel level, Vec3 origin, MissileEntity target) {
        this(ModEntities.INTERCEPTOR, level);
        setPos(origin);
        // Starts straight up at 0.6, which equals the default speed ramp at life 0.
        setDeltaMovement(0.0, 0.6, 0.0);
        this.targetId = target.getUUID();
        engage(target.getUUID(), getUUID());
    }

    /**
     * fireControl may be null, and then hits and misses go unreported; 1.2 matches the PAC3 speed
     * ramp at life 0.
     */
    public static InterceptorEntity pac3(ServerLevel level, Vec3 origin, Vec3 dir, MissileEntity target, @Nullable BlockPos fireControl) {
        InterceptorEntity e = new InterceptorEntity(ModEntities.INTERCEPTOR, level);
        e.entityData.set(KIND, (byte) 1);
        e.setPos(origin);
        e.setDeltaMovement(dir.normalize().scale(1.2));
        e.targetId = target.getUUID();
        e.fireControl = fireControl;
        engage(target.getUUID(), e.getUUID());
        return e;
    }

    private static void engage(UUID missile, UUID interceptor) {
        ENGAGED.computeIfAbsent(missile, k -> ConcurrentHashMap.newKeySet()).add(interceptor);
    }

    private static void disengage(@Nullable UUID missile, UUID interceptor) {
        if (missile == null) return;
        // Returning null once the last interceptor leaves removes the missile's key from the map.
        ENGAGED.computeIfPresent(missile, (k, set) -> {
            set.remove(interceptor);
            return set.isEmpty() ? null : set;
        });
    }

    public static boolean isEngaged(UUID missile) {
        return engagedCount(missile) > 0;
    }

    public static int engagedCount(UUID missile) {
        Set<UUID> set = ENGAGED.get(missile);
        return set == null ? 0 : set.size();
    }

    public boolean isPac3() {
        return entityData.get(KIND) == 1;
    }

    public @Nullable BlockPos fireControl() {
        return fireControl;
    }

    public @Nullable UUID targetId() {
        return targetId;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(KIND, (byte) 0);
    }

    @Override
    public void tick() {
        super.tick();
        life++;
        Vec3 v = getDeltaMovement();

        if (level() instanceof ServerLevel level) {
            boolean pac3 = isPac3();
            ChunkPos chunk = ChunkPos.containing(blockPosition());
            // Re-adds a radius-3 ticket on each chunk change and every 20 ticks, keeping the area
            // ahead of a fast interceptor loaded.
            if (!chunk.equals(lastTicket) || life % 20 == 0) {
                level.getChunkSource().addTicketWithRadius(ModTickets.MISSILE, chunk, 3);
                lastTicket = chunk;
            }

            // After a PAC-3 miss, coast briefly along the last heading before self-destructing.
            if (missedAt >= 0) {
                // After a miss it coasts on its last velocity for at most 10 ticks, with no
                // steering.
                if (life - missedAt > 10) {
                    selfDestruct(level);
                    return;
                }
                Vec3 coast = position().add(v);
                if (!level.isPositionEntityTicking(BlockPos.containing(coast))) {
                    selfDestruct(level);
                    return;
                }
                setPos(coast);
                orient(v);
                return;
            }

            Entity entity = targetId == null ? null : level.getEntity(targetId);
            // Self-destructs when the target is gone, dead or not a missile, or when life passes
            // 300 for PAC3 or 260 otherwise.
            if (!(entity instanceof MissileEntity target) || !target.isAlive() || life > (pac3 ? PAC3_LIFE : 260)) {
                selfDestruct(level);
                return;
            }

            double speed;
            double turn;
            if (pac3) {
                // Linear ramps: PAC3 reaches 9.3 at life 18 and is capped at 9.5 from life 19,
                // while the default is capped at 7.0 from life 26.
                speed = Math.min(PAC3_MAX_SPEED, 1.2 + life * 0.45);
                // A small turn factor during boost keeps the launch heading, then steering
                // tightens.
                turn = life < PAC3_BOOST_TICKS ? 0.03 : 0.5;
            } else {
                speed = Math.min(MAX_SPEED, 0.6 + life * 0.25);
                turn = life < 8 ? 0.05 : 0.35;
            }

            Vec3 aim = interceptPoint(target, speed);
            Vec3 desired = aim.subtract(position()).normalize().scale(speed);
            // Moves v a fraction turn toward the desired velocity, for example v (0, 9, 0),
            // desired (9, 0, 0), turn 0.5 gives (4.5, 4.5, 0).
            v = v.add(desired.subtract(v).scale(turn));
            // Caps the speed; during the PAC3 boost ticks the speed is always set to exactly the
            // ramp value.
            if (v.length() > speed || (life < PAC3_BOOST_TICKS && pac3)) {
                v = v.normalize().scale(speed);
            }
            setDeltaMovement(v);

            Vec3 next = position().add(v);
            double fuse = pac3 ? PAC3_FUSE_RADIUS : FUSE_RADIUS;
            // Tests the whole segment flown this tick against both the target's position and its
            // nose, so a fast step cannot pass the target unnoticed.
            if (closestApproach(position(), next, target.positionAt(0.0f)) < fuse
                    || closestApproach(position(), next, target.nosePosition()) < fuse) {
                setPos(next);
                // Disengaged before the outcome, so a missed target counts as free again.
                disengage(targetId, getUUID());
                // Only PAC3 can miss; the default variant always kills on fuse.
                if (pac3 && level.getRandom().nextDouble() >= PAC3_PK) {
                    report(level, target, false);
                    missedAt = life;
                } else {
                    report(level, target, true);
                    target.shootDown(level);
                    level.playSound(null, next.x, next.y, next.z, ModSounds.BOMBLET.value(), SoundSource.HOSTILE, 6.0f, 1.3f);
                    discard();
                }
                return;
            }

            // Self-destructs instead of moving into a position that is not entity-ticking.
            if (!level.isPositionEntityTicking(BlockPos.containing(next))) {
                selfDestruct(level);
                return;
            }
            setPos(next);
        } else {
            // On the client, velocity is taken from the position change since the last tick. This
            // gives one smoke puff per 0.6 blocks travelled, between 1 and 10, so a 3-block step
            // gives 5 puffs, each set 0.4 behind the step.
            v = position().subtract(xo, yo, zo);
            Vec3 p = position();
            Vec3 back = v.lengthSqr() > 1.0E-4 ? v.normalize() : new Vec3(0.0, 1.0, 0.0);
            int n = (int) Math.max(1, Math.min(10, v.length() / 0.6));
            for (int i = 0; i < n; i++) {
                Vec3 q = p.subtract(v.scale(i / (double) n)).subtract(back.scale(0.4));
                level().addParticle(ModParticles.MISSILE_SMOKE, true, true, q.x, q.y, q.z, 0.0, 0.0, 0.0);
            }
            level().addParticle(ModParticles.ROCKET_FLAME, true, true, p.x, p.y, p.z, -back.x * 0.2, -back.y * 0.2, -back.z * 0.2);
        }

        orient(v);
    }

    private void orient(Vec3 v) {
        double h = Math.sqrt(v.x * v.x + v.z * v.z);
        setYRot((float) (Mth.atan2(v.x, v.z) * (180.0 / Math.PI)));
        setXRot((float) (Mth.atan2(v.y, h) * (180.0 / Math.PI)));
    }

    private void report(ServerLevel level, MissileEntity target, boolean kill) {
        // Reports only when a fire-control position is set, loaded and holds a
        // PatriotEcsBlockEntity.
        if (fireControl != null && level.isLoaded(fireControl)
                && level.getBlockEntity(fireControl) instanceof PatriotEcsBlockEntity ecs) {
            ecs.report(target, position(), kill);
        }
    }

    // First point on the target's path this interceptor can reach in time, with some margin.
    private Vec3 interceptPoint(MissileEntity target, double speed) {
        // Samples the target's path every 2 steps up to 198 ahead and accepts the first point
        // within 90% of speed times dt, so at speed 5 and dt 10 the limit is 45 blocks. If no
        // point qualifies it aims 4 ahead.
        FlightPath path = target.path();
        double t0 = target.flightTime(0.0f);
        Vec3 here = position();
        for (int dt = 0; dt < 200; dt += 2) {
            Vec3 p = path.positionAt(t0 + dt);
            if (p.distanceTo(here) <= speed * dt * 0.9) return p;
        }
        return path.positionAt(t0 + 4.0);
    }

    // Distance from p to the segment a-b.
    private static double closestApproach(Vec3 a, Vec3 b, Vec3 p) {
        Vec3 ab = b.subtract(a);
        double len = ab.lengthSqr();
        // Projects p onto the segment and clamps to its ends; a near-zero segment falls back to
        // distance from a.
        double t = len < 1.0E-9 ? 0.0 : Mth.clamp(p.subtract(a).dot(ab) / len, 0.0, 1.0);
        return a.add(ab.scale(t)).distanceTo(p);
    }

    private void selfDestruct(ServerLevel level) {
        disengage(targetId, getUUID());
        FxPayload.send(level, FxPayload.Kind.BOMBLET, position(), Vec3.ZERO, 0, 256.0);
        discard();
    }

    @Override
    public void onRemoval(RemovalReason reason) {
        // Covers removal for any reason; a repeat disengage does nothing because computeIfPresent
        // ignores missing entries.
        disengage(targetId, getUUID());
        super.onRemoval(reason);
    }

    public MissileType missileType() {
        return isPac3() ? MissileType.PAC3 : MissileType.INTERCEPTOR;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float damage) {
        return false;
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // Renders within 512 blocks.
        return distance < 512.0 * 512.0;
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        targetId = input.read("target", UUIDUtil.CODEC).orElse(null);
        life = input.getIntOr("life", 0);
        entityData.set(KIND, (byte) input.getIntOr("kind", 0));
        fireControl = input.read("fire_control", BlockPos.CODEC).orElse(null);
        missedAt = input.getIntOr("missed_at", -1);
        // Re-registers the engagement the unsaved map lost, except for an interceptor that has
        // already missed.
        if (targetId != null && missedAt < 0) engage(targetId, getUUID());
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.storeNullable("target", UUIDUtil.CODEC, targetId);
        output.putInt("life", life);
        output.putInt("kind", entityData.get(KIND));
        output.storeNullable("fire_control", BlockPos.CODEC, fireControl);
        output.putInt("missed_at", missedAt);
    }
}
