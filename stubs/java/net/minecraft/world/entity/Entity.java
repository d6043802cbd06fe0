// Stand-in for Minecraft's Entity (host not served by any registry): position, motion with block collision,
// synched data, fire, removal and save/load for the mod's entities.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

public abstract class Entity implements SyncedDataHolder {
    private final EntityType<?> type;
    private Level level;
    private UUID uuid = UUID.randomUUID();
    protected final SynchedEntityData entityData;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    public float yRotO;
    public float xRotO;
    public double xo;
    public double yo;
    public double zo;
    public boolean noPhysics;
    public int tickCount;
    public boolean horizontalCollision;
    public boolean verticalCollision;
    private boolean onGround;
    private int remainingFireTicks;
    private @Nullable RemovalReason removalReason;
    private @Nullable InterpolationHandler interpolation;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(ValueInput input);

    protected abstract void addAdditionalSaveData(ValueOutput output);

    public abstract boolean hurtServer(ServerLevel level, DamageSource source, float damage);

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public SynchedEntityData getEntityData() {
        return entityData;
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {
    }

    /** One game tick: remembers last tick's position and rotation, counts ticks, burns. */
    public void tick() {
        // The stub's tick only records previous position and rotation, counts ticks and burns;
        // Minecraft's base tick also pushes the entity through fluids, handles portals and deals
        // with entities below the world.
        xo = getX();
        yo = getY();
        zo = getZ();
        yRotO = yRot;
        xRotO = xRot;
        tickCount++;
        if (remainingFireTicks > 0) {
            if (isInWater()) {
                remainingFireTicks = 0;
            } else {
                if (remainingFireTicks % 20 == 0 && level instanceof ServerLevel sl) {
                    hurtServer(sl, sl.damageSources().inFire(), 1.0f);
                }
                remainingFireTicks--;
            }
        }
    }

    // --- removal ---

    public void remove(RemovalReason reason) {
        setRemoved(reason);
    }

    /** Marks the entity gone, then runs onRemoval; unloading comes here without remove(). */
    public final void setRemoved(RemovalReason reason) {
        // Only the first reason is kept and onRemoval is called; unlike Minecraft, passengers are
        // not dismounted and the level is not notified here.
        if (removalReason == null) removalReason = reason;
        onRemoval(reason);
    }

    public void onRemoval(RemovalReason reason) {
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    public boolean isSpectator() {
        return false;
    }

    // --- position and rotation ---

    public Vec3 position() {
        return position;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position.x, position.y, position.z);
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public void setPos(Vec3 pos) {
        this.position = pos;
    }

    public void setPos(double x, double y, double z) {
        setPos(new Vec3(x, y, z));
    }

    /** Places the entity with the given rotation, old position and rotation included. */
    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        xo = x;
        yo = y;
        zo = z;
        setYRot(yRot);
        setXRot(xRot);
        yRotO = yRot;
        xRotO = xRot;
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public float getYRot(float partialTick) {
        return partialTick == 1.0f ? yRot : Mth.lerp(partialTick, yRotO, yRot);
    }

    public float getXRot(float partialTick) {
        return partialTick == 1.0f ? xRot : Mth.lerp(partialTick, xRotO, xRot);
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public Vec3 getEyePosition() {
        return position.add(0, type.eyeHeight, 0);
    }

    public Vec3 getLookAngle() {
        return getViewVector(1.0f);
    }

    /** The unit vector the entity looks along (yaw 0 looks to +z, pitch 90 straight down). */
    public Vec3 getViewVector(float partialTick) {
        double pitch = Math.toRadians(getXRot(partialTick));
        double yaw = Math.toRadians(-getYRot(partialTick));
        double h = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * h, -Math.sin(pitch), Math.cos(yaw) * h);
    }

    public double distanceToSqr(Vec3 v) {
        return position.distanceToSqr(v);
    }

    public double distanceToSqr(double x, double y, double z) {
        return position.distanceToSqr(new Vec3(x, y, z));
    }

    public AABB getBoundingBox() {
        double w = type.width / 2.0;
        return new AABB(getX() - w, getY(), getZ() - w, getX() + w, getY() + type.height, getZ() + w);
    }

    // --- motion ---

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 v) {
        this.deltaMovement = v;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public void push(double x, double y, double z) {
        setDeltaMovement(deltaMovement.add(x, y, z));
    }

    public boolean onGround() {
        return onGround;
    }

    /** Moves by the given amount, stopped by the collision shapes of the blocks in the way (unless noPhysics). */
    public void move(MoverType type, Vec3 delta) {
        // The mover type is ignored, and there is no stepping up onto ledges and no fall-distance
        // tracking, both of which Minecraft's move does.
        if (noPhysics) {
            setPos(position.add(delta));
            return;
        }
        AABB box = getBoundingBox();
        List<AABB> walls = new ArrayList<>();
        AABB reach = box.expandTowards(delta).inflate(1.0E-7);
        for (BlockPos p : BlockPos.betweenClosed(Mth.floor(reach.minX), Mth.floor(reach.minY) - 1, Mth.floor(reach.minZ),
                Mth.floor(reach.maxX), Mth.floor(reach.maxY), Mth.floor(reach.maxZ))) {
            for (AABB b : level.getBlockState(p).getCollisionShape(level, p).toAabbs()) walls.add(b.move(p));
        }
        double dy = clip(walls, box, 1, delta.y);
        box = box.move(0, dy, 0);
        double dx = 0;
        double dz = 0;
        if (Math.abs(delta.x) >= Math.abs(delta.z)) {
            dx = clip(walls, box, 0, delta.x);
            box = box.move(dx, 0, 0);
            dz = clip(walls, box, 2, delta.z);
        } else {
            dz = clip(walls, box, 2, delta.z);
            box = box.move(0, 0, dz);
            dx = clip(walls, box, 0, delta.x);
        }
        boolean hitX = dx != delta.x;
        boolean hitZ = dz != delta.z;
        horizontalCollision = hitX || hitZ;
        verticalCollision = dy != delta.y;
        onGround = verticalCollision && delta.y < 0;
        setPos(position.add(dx, dy, dz));
        if (horizontalCollision || verticalCollision) {
            setDeltaMovement(hitX ? 0 : deltaMovement.x, verticalCollision ? 0 : deltaMovement.y, hitZ ? 0 : deltaMovement.z);
        }
    }

    /** How far the box may move along one axis (0 x, 1 y, 2 z) before touching a wall. */
    private static double clip(List<AABB> walls, AABB box, int axis, double d) {
        if (d == 0) return 0;
        for (AABB w : walls) {
            if (!overlaps(w, box, (axis + 1) % 3) || !overlaps(w, box, (axis + 2) % 3)) continue;
            if (d > 0 && min(w, axis) >= max(box, axis) - 1.0E-7) d = Math.min(d, min(w, axis) - max(box, axis));
            else if (d < 0 && max(w, axis) <= min(box, axis) + 1.0E-7) d = Math.max(d, max(w, axis) - min(box, axis));
        }
        return d;
    }

    private static boolean overlaps(AABB a, AABB b, int axis) {
        return min(a, axis) < max(b, axis) - 1.0E-7 && max(a, axis) > min(b, axis) + 1.0E-7;
    }

    private static double min(AABB b, int axis) {
        return axis == 0 ? b.minX : axis == 1 ? b.minY : b.minZ;
    }

    private static double max(AABB b, int axis) {
        return axis == 0 ? b.maxX : axis == 1 ? b.maxY : b.maxZ;
    }

    public boolean isInWater() {
        // Any fluid at the block position counts, lava included, whereas Minecraft's isInWater is
        // true only when the entity touches water.
        return !level.getBlockState(blockPosition()).getFluidState().isEmpty();
    }

    // --- fire ---

    public void igniteForSeconds(float seconds) {
        remainingFireTicks = Math.max(remainingFireTicks, Mth.floor(seconds * 20));
    }

    public boolean isOnFire() {
        return remainingFireTicks > 0;
    }

    // --- behaviour hooks ---

    public boolean shouldRenderAtSqrDistance(double distance) {
        // The limit is a fixed 128 blocks; Minecraft scales it with the bounding box size and the
        // view distance setting.
        return distance < 128.0 * 128.0;
    }

    public boolean isPickable() {
        return false;
    }

    public float getPickRadius() {
        return 0.0f;
    }

    public boolean ignoreExplosion(Explosion explosion) {
        return false;
    }

    protected InterpolationHandler createInterpolationHandler() {
        return new InterpolationHandler(this);
    }

    /** The handler that applies position updates on the client. */
    public InterpolationHandler getInterpolation() {
        if (interpolation == null) interpolation = createInterpolationHandler();
        return interpolation;
    }

    // --- saving ---

    /** Writes the entity's state (without its type id). */
    public void saveWithoutId(ValueOutput output) {
        // The keys are this stub's own (x, vx, yaw, fire, age); Minecraft saves Pos, Motion,
        // Rotation and Fire, so the game's save data does not load here.
        output.putDouble("x", getX());
        output.putDouble("y", getY());
        output.putDouble("z", getZ());
        output.putDouble("vx", deltaMovement.x);
        output.putDouble("vy", deltaMovement.y);
        output.putDouble("vz", deltaMovement.z);
        output.putFloat("yaw", yRot);
        output.putFloat("pitch", xRot);
        output.putInt("fire", remainingFireTicks);
        output.putInt("age", tickCount);
        output.store("UUID", UUIDUtil.CODEC, uuid);
        addAdditionalSaveData(output);
    }

    /** Reads what saveWithoutId wrote. */
    public void load(ValueInput input) {
        snapTo(input.getDoubleOr("x", 0), input.getDoubleOr("y", 0), input.getDoubleOr("z", 0),
                input.getFloatOr("yaw", 0), input.getFloatOr("pitch", 0));
        setDeltaMovement(input.getDoubleOr("vx", 0), input.getDoubleOr("vy", 0), input.getDoubleOr("vz", 0));
        remainingFireTicks = input.getIntOr("fire", 0);
        tickCount = input.getIntOr("age", 0);
        input.read("UUID", UUIDUtil.CODEC).ifPresent(id -> uuid = id);
        readAdditionalSaveData(input);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + type + " " + uuid + " at " + position + "]";
    }

    /** Why an entity left the world. */
    public enum RemovalReason {
        KILLED,
        DISCARDED,
        UNLOADED_TO_CHUNK
    }
}
