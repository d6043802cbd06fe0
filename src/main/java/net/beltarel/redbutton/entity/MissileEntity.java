package net.beltarel.redbutton.entity;

import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.beltarel.redbutton.RedButton;
import net.beltarel.redbutton.missile.FlightPath;
import net.beltarel.redbutton.missile.MissileType;
import net.beltarel.redbutton.missile.Warheads;
import net.beltarel.redbutton.registry.ModEntities;
import net.beltarel.redbutton.registry.ModTickets;
import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.InterpolationHandler;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PositionPath;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;
import org.joml.Vector3fc;
import org.jspecify.annotations.Nullable;

/**
 * A cruise missile. The flight is a function of elapsed time since launch, so the entity data only needs to carry the
 * launch parameters - both sides compute the same position and direction from them.
 *
 * <p>The flight is anchored at the <em>target</em>: the launch point is stored as an offset from the target block, and
 * the path is rebuilt from (target + launch offset + direction).
 *
 * <p>Server-side it keeps its own chunk loaded, loads the area around its target ahead of arrival, detonates through
 * {@link Warheads} when the nose hits a block or an entity, and - for cluster warheads - deploys the bomblets in flight.
 * It detonates at the target if nothing was hit, and discards itself once it leaves the world bounds.
 */
public class MissileEntity extends Entity {
	/**
	 * Stored as the MissileType ordinal, so both sides need the same enum order; saves use the
	 * string id instead.
	 */
	private static final EntityDataAccessor<Integer> DATA_TYPE = SynchedEntityData.defineId(MissileEntity.class,
			EntityDataSerializers.INT);
	/** The target block. The flight path is anchored here (see the class doc). */
	private static final EntityDataAccessor<BlockPos> DATA_TARGET = SynchedEntityData.defineId(MissileEntity.class,
			EntityDataSerializers.BLOCK_POS);
	/** The launch point expressed as an offset from the target. */
	private static final EntityDataAccessor<Vector3fc> DATA_START_OFFSET = SynchedEntityData.defineId(MissileEntity.class,
			EntityDataSerializers.VECTOR3);
	/**
	 * Launch direction, kept as synced floats so server and client build identical paths.
	 */
	private static final EntityDataAccessor<Vector3fc> DATA_DIR = SynchedEntityData.defineId(MissileEntity.class,
			EntityDataSerializers.VECTOR3);
	private static final EntityDataAccessor<Float> DATA_ENGAGE = SynchedEntityData.defineId(MissileEntity.class,
			EntityDataSerializers.FLOAT);
	/**
	 * Game time at launch; every position is derived from game time minus this value.
	 */
	private static final EntityDataAccessor<Long> DATA_LAUNCH_TIME = SynchedEntityData.defineId(MissileEntity.class,
			EntityDataSerializers.LONG);

	/**
	 * Client-side per-tick hook, a no-op until replaced. Invoked after the position has been updated for this tick.
	 */
	public static Consumer<MissileEntity> clientTicker = m -> { };

	private @Nullable FlightPath path; //cached flight path; rebuilt if the synced data changes
	private boolean pathDirty = true;
	private @Nullable UUID ownerId; //the entity that launched it
	private @Nullable ChunkPos lastTicket; //server: the chunk we currently hold a ticket for
	private boolean targetAreaLoaded; //server: whether the ticket around the target has been added yet
	private boolean detonated; //server: whether the warhead has gone off (this entity is about to discard)
	private @Nullable Vec3 prevNose; //server: last tick's nose position, for swept collision

	public MissileEntity(EntityType<? extends MissileEntity> type, Level level) {
		super(type, level);
		// Position comes only from the flight path, so movement and block collision are turned
		// off.
		this.noPhysics = true;
	}

	/**
	 * The missile is built and returned but not added to the level here.
	 */
	public static MissileEntity launch(ServerLevel level, MissileType type, Vec3 origin, Vec3 dir, Vec3 target,
			double engageY, @Nullable Entity owner) {
		MissileEntity missile = new MissileEntity(ModEntities.MISSILE, level);
		// The target is rounded down to a block, so the missile always aims at that block's
		// targetPoint, not the exact Vec3 passed in.
		BlockPos targetBlock = BlockPos.containing(target.x, target.y, target.z);
		missile.entityData.set(DATA_TYPE, type.ordinal());
		missile.entityData.set(DATA_TARGET, targetBlock);
		//express the launch point relative to the target, so the flight is anchored to the target (see class doc)
		Vec3 tp = targetPoint(targetBlock);
		// The offset is rounded to float, so the rebuilt start can differ slightly from origin,
		// but both sides rebuild from the same floats and the target point stays exact.
		missile.entityData.set(DATA_START_OFFSET, new Vector3f(
				(float) (origin.x - tp.x), (float) (origin.y - tp.y), (float) (origin.z - tp.z)));
		missile.entityData.set(DATA_DIR, new Vector3f((float) dir.x, (float) dir.y, (float) dir.z));
		missile.entityData.set(DATA_ENGAGE, (float) engageY);
		missile.entityData.set(DATA_LAUNCH_TIME, level.getGameTime());
		missile.ownerId = owner == null ? null : owner.getUUID();
		// Initial pose only; tick recomputes position and rotation from the path.
		missile.snapTo(origin.x, origin.y, origin.z, 0, -90);
		return missile;
	}

	/**
	 * The fixed point the missile is anchored to and flies toward: the target block's horizontal centre at its base Y.
	 */
	public static Vec3 targetPoint(BlockPos target) {
		// Example: block (10, 64, -3) gives (10.5, 64.0, -2.5).
		return new Vec3(target.getX() + 0.5, target.getY(), target.getZ() + 0.5);
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		builder.define(DATA_TYPE, 0);
		builder.define(DATA_TARGET, BlockPos.ZERO);
		builder.define(DATA_START_OFFSET, new Vector3f());
		builder.define(DATA_DIR, new Vector3f(0, 1, 0));
		builder.define(DATA_ENGAGE, 0F);
		builder.define(DATA_LAUNCH_TIME, 0L);
	}

	@Override
	public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {
		super.onSyncedDataUpdated(accessor);
		// Any synced field, including those inherited from Entity, marks the path dirty; the next
		// path() call rebuilds it from the six fields.
		pathDirty = true;
	}

	public MissileType missileType() {
		return MissileType.byOrdinal(this.entityData.get(DATA_TYPE));
	}

	public BlockPos targetBlock() {
		return this.entityData.get(DATA_TARGET);
	}

	public long launchTime() {
		return this.entityData.get(DATA_LAUNCH_TIME);
	}

	public FlightPath path() {
		if (path == null || pathDirty) {
			Vec3 tp = targetPoint(targetBlock());
			Vector3fc off = this.entityData.get(DATA_START_OFFSET);
			Vector3fc dir = this.entityData.get(DATA_DIR);
			Vec3 start = tp.add(off.x(), off.y(), off.z()); //launch point, anchored at the target
			path = new FlightPath(start, new Vec3(dir.x(), dir.y(), dir.z()), tp,
					this.entityData.get(DATA_ENGAGE), 1D);
			pathDirty = false;
		}
		return path;
	}

	/** How long (in ticks) the missile has been in flight at the given partial tick. Shared by both sides. */
	public double flightTime(float partialTick) {
		// Clamped so a game time behind launch time reads as 0 rather than negative. Example:
		// launch 1000, game time 1003, partial 0.5 gives 3.5.
		return Math.max(0L, level().getGameTime() - launchTime()) + partialTick;
	}

	public Vec3 positionAt(float partialTick) {
		return path().positionAt(flightTime(partialTick));
	}

	public Vec3 directionAt(float partialTick) {
		return path().directionAt(flightTime(partialTick));
	}

	/** The missile's nose (front tip): its position plus its length along the flight direction. */
	public Vec3 nosePosition() {
		double t = flightTime(0);
		return path().positionAt(t).add(path().directionAt(t).scale(missileType().dims().length()));
	}

	public @Nullable UUID ownerId() {
		return ownerId;
	}

	@Override
	protected InterpolationHandler createInterpolationHandler() {
		//never smooth - we set the true position every tick and want it applied immediately
		return new InterpolationHandler.NoOpInterpolationHandler() {
			@Override
			public boolean interpolateTo(@Nullable PositionPath position, float yRot, float xRot, boolean hasRotation) {
				// Incoming position updates are never applied; the client computes its own
				// position from the path each tick.
				return true;
			}
		};
	}

	@Override
	public void tick() {
		super.tick();
		FlightPath path = path();
		double t = flightTime(0);
		Vec3 pos = path.positionAt(t);
		Vec3 dir = path.directionAt(t);
		//set the entity exactly where the path says it is
		this.setDeltaMovement(pos.subtract(this.position()));
		this.setPos(pos);
		//orient nose-first along the flight direction
		float horizontal = (float) Math.sqrt(dir.x * dir.x + dir.z * dir.z);
		// Example: dir (1, 0, 0) gives yaw 90; straight up (0, 1, 0) gives horizontal 0 and pitch
		// 90.
		this.setYRot((float) (Mth.atan2(dir.x, dir.z) * 180 / Math.PI));
		this.setXRot((float) (Mth.atan2(dir.y, horizontal) * 180 / Math.PI));
		if (level() instanceof ServerLevel serverLevel) serverTick(serverLevel, path, t, pos, dir);
		else clientTicker.accept(this);
	}

	private void serverTick(ServerLevel level, FlightPath path, double t, Vec3 pos, Vec3 dir) {
		// After detonation or shoot-down the entity is already discarded; nothing more may run.
		if (detonated) return; //already handled; just waiting for discard

		//keep our own chunk loaded while we're moving (refresh as we cross chunk boundaries, and every second)
		ChunkPos chunk = ChunkPos.containing(BlockPos.containing(pos));
		// Re-added on every chunk change and also every 20 ticks, even in the same chunk.
		if (!chunk.equals(lastTicket) || tickCount % 20 == 0) {
			level.getChunkSource().addTicketWithRadius(ModTickets.MISSILE, chunk, 2);
			lastTicket = chunk;
		}
		//once we're getting near the target, load the area around it.
		//The radius is sized to the warhead's reach (incendiary uses a fixed reach of 38 blocks), capped at 12 chunks.
		MissileType type = missileType();
		double remaining = path.remaining(t);
		// Added at most once per entity instance; targetAreaLoaded is not saved, so after a reload
		// it is added again once within range.
		if (!targetAreaLoaded && remaining < 400) {
			targetAreaLoaded = true;
			int reach = type.warhead() == MissileType.Warhead.INCENDIARY ? Warheads.INCENDIARY_RADIUS : type.blastRadius();
			// Example: reach 38 gives 2 + 2 = 4 chunks; a blast radius of 200 gives 14, capped to
			// 12.
			int radius = 2 + (reach / 16); //chunks, enough to cover the blast footprint
			level.getChunkSource().addTicketWithRadius(ModTickets.BLAST_AREA, ChunkPos.containing(targetBlock()),
					Math.min(radius, 12));
		}
		//out of bounds - climbed above y=4000 or fell below the world. No explosion, it is just removed.
		if (pos.y > 4000 || pos.y < (level.getMinY() - 64)) {
			this.discard();
			return;
		}

		Vec3 nose = pos.add(dir.scale(type.dims().length()));
		// On the first tick, and after a reload since prevNose is not saved, the sweep is
		// zero-length at the current nose.
		Vec3 from = prevNose == null ? nose : prevNose;
		prevNose = nose;

		//cluster warheads deploy their bomblets in flight, when Warheads decides it's time
		if (type.warhead() == MissileType.Warhead.CLUSTER && Warheads.shouldDeployCluster(this, path, t)) {
			detonated = true;
			Warheads.deployCluster(level, this, pos, dir);
			this.discard();
			return;
		}

		//once the missile has travelled more than a block, sweep the nose from last tick's position to this tick's against
		//block colliders and fluids, then (after 20 ticks) sweep the same segment against live entities.
		if (path.distanceAt(t) > 1) {
			BlockHitResult hit = level.clip(new ClipContext(from, nose, ClipContext.Block.COLLIDER, ClipContext.Fluid.ANY, this));
			if (hit.getType() != HitResult.Type.MISS) {
				RedButton.LOGGER.debug("{} hit {} at {} (t={})", type.id(),
						level.getBlockState(hit.getBlockPos()), hit.getBlockPos(), t);
				detonate(level, hit.getLocation(), dir, hit.getBlockPos());
				return;
			}
			//entity collision along the swept nose segment. The owner is ignored for the first 80 ticks.
			if (t > 20) {
				AABB sweep = new AABB(from, nose).inflate(0.6);
				List<LivingEntity> victims = level.getEntitiesOfClass(LivingEntity.class, sweep, e ->
						e.isAlive() && !e.isSpectator() && (t > 80 || !e.getUUID().equals(ownerId)));
				if (!victims.isEmpty()) {
					RedButton.LOGGER.debug("{} hit entity {}", type.id(), victims.getFirst());
					// Detonates at the victim's feet position, with no hit block.
					detonate(level, victims.getFirst().position(), dir, null);
					return;
				}
			}
		}

		//reached (or passed) the target without hitting anything - detonate there
		if (remaining <= 0) {
			detonate(level, path.target(), dir, null);
		}
	}

	private void detonate(ServerLevel level, Vec3 at, Vec3 dir, @Nullable BlockPos hitBlock) {
		// Guards against a second warhead when more than one trigger fires for the same missile.
		if (detonated) return;
		detonated = true;
		// The owner is null when it was never set or is not currently loaded in this level.
		Entity owner = ownerId == null ? null : level.getEntity(ownerId);
		Warheads.detonate(level, missileType(), at, dir, this, owner);
		this.discard();
	}

	/**
	 * Knock the missile out of the sky at its current position without detonating its warhead
	 * ({@link Warheads#shotDown} handles the effects). Server-only; the missile is discarded immediately.
	 */
	public void shootDown(ServerLevel level) {
		if (detonated) return;
		detonated = true;
		Warheads.shotDown(level, missileType(), this.position(), this);
		this.discard();
	}

	public boolean isDetonated() {
		return detonated;
	}

	@Override
	public boolean hurtServer(ServerLevel level, DamageSource source, float damage) {
		//hits with a direct entity (projectiles, melee) shoot it down; explosions, hits below 4 damage and hits in the
		//first 10 ticks of flight are ignored
		if (source.getDirectEntity() != null && source.getDirectEntity() != this
				&& !source.is(DamageTypeTags.IS_EXPLOSION)
				&& damage >= 4 && flightTime(0) > 10) {
			shootDown(level);
			return true;
		}
		return false;
	}

	@Override
	public boolean isPickable() {
		return true;
	}

	@Override
	public float getPickRadius() {
		return 0.6F;
	}

	@Override
	public boolean shouldRenderAtSqrDistance(double distance) {
		//render up to 1024 blocks away
		return distance < 1024 * 1024;
	}

	@Override
	public boolean isOnFire() {
		return false;
	}

	@Override
	public boolean ignoreExplosion(Explosion explosion) {
		return true;
	}

	@Override
	protected void readAdditionalSaveData(ValueInput input) {
		// Missing keys fall back to the defaults in defineSynchedData; a missing direction reads
		// as straight up (0, 1, 0).
		this.entityData.set(DATA_TYPE, MissileType.byId(input.getStringOr("missile", "he")).ordinal());
		this.entityData.set(DATA_TARGET, input.read("target", BlockPos.CODEC).orElse(BlockPos.ZERO));
		this.entityData.set(DATA_START_OFFSET, new Vector3f(input.getFloatOr("sx", 0), input.getFloatOr("sy", 0), input.getFloatOr("sz", 0)));
		this.entityData.set(DATA_DIR, new Vector3f(input.getFloatOr("dx", 0), input.getFloatOr("dy", 1), input.getFloatOr("dz", 0)));
		this.entityData.set(DATA_ENGAGE, input.getFloatOr("engage", 0));
		this.entityData.set(DATA_LAUNCH_TIME, input.getLongOr("launch_time", 0L));
		this.ownerId = input.read("owner", UUIDUtil.CODEC).orElse(null);
		// The chunk-ticket and collision state is not restored: tickets are re-added as the
		// missile flies, and the first tick's sweep starts fresh.
		pathDirty = true;
	}

	@Override
	protected void addAdditionalSaveData(ValueOutput output) {
		// Saved by string id rather than ordinal, so saves do not depend on enum order.
		output.putString("missile", missileType().id());
		output.store("target", BlockPos.CODEC, targetBlock());
		Vector3fc s = this.entityData.get(DATA_START_OFFSET);
		Vector3fc d = this.entityData.get(DATA_DIR);
		output.putFloat("sx", s.x());
		output.putFloat("sy", s.y());
		output.putFloat("sz", s.z());
		output.putFloat("dx", d.x());
		output.putFloat("dy", d.y());
		output.putFloat("dz", d.z());
		output.putFloat("engage", this.entityData.get(DATA_ENGAGE));
		output.putLong("launch_time", launchTime());
		output.storeNullable("owner", UUIDUtil.CODEC, ownerId);
	}
}
