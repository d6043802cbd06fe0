package net.beltarel.redbutton.missile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.beltarel.redbutton.RedButton;
import net.beltarel.redbutton.network.FxPayload;
import net.beltarel.redbutton.registry.ModSounds;
import net.beltarel.redbutton.registry.ModTickets;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

import org.jspecify.annotations.Nullable;

/**
 * Charge-up of a fusion pulse: a growing ball of light over the impact point
 * that makes nearby mobs glow and slows those close in, blinds players who
 * looked at it, and then sets off the nuclear blast.
 */
public final class FusionPulse {

	/** Length of the charge-up in server ticks. */
	public static final int CHARGE_TICKS = 180;

	/** Final ball radius as a fraction of the fusion pulse's blast radius. */
	public static final double BALL_FRACTION = 0.9;

	/**
	 * The ball's world radius at {@code progress} (0 = just started, 1 =
	 * charge complete): grows from 1.2 blocks to {@link #BALL_FRACTION} of the
	 * blast radius, slowly at first and faster towards the end.
	 */
	public static double ballRadius(double progress) {
		double t = Mth.clamp(progress, 0.0, 1.0);
		double r1 = MissileType.FUSION_PULSE.blastRadius() * BALL_FRACTION;
		// The 1.5 exponent gives slow early growth. At a quarter of the charge only 12.5% of the
		// growth from 1.2 has happened.
		return 1.2 + (r1 - 1.2) * Math.pow(t, 1.5);
	}

	/** The ball's centre above {@code base}; it rises as the ball grows. */
	public static Vec3 ballCentre(Vec3 base, double progress) {
		// The centre sits 1 block plus 0.3 of the radius above the base, so the ball's bottom
		// lifts off as it grows.
		return base.add(0, 1.0 + ballRadius(progress) * 0.3, 0);
	}

	/** Ball brightness ramp over the charge-up (0 = dark, 1 = full). */
	public static double brightness(double progress) {
		double t = Mth.clamp(progress, 0.0, 1.0);
		return Math.pow(t, 1.8);
	}

	/**
	 * How strongly the ball dazzles a viewer at {@code eye} looking along
	 * {@code look}, 0..1: 1 inside the ball, otherwise by the angle between
	 * the view and the ball's disc, reduced when blocks are in the way and
	 * with distance.
	 */
	public static double dazzle(Level level, Vec3 eye, Vec3 look, Vec3 base, double intensity) {
		double r = ballRadius(intensity);
		Vec3 c = ballCentre(base, intensity);
		Vec3 to = c.subtract(eye);
		double d = to.length();
		// A viewer inside the ball is fully dazzled.
		if (d < r) return 1.0;
		Vec3 dir = to.scale(1.0 / d);
		double spanAngle = Math.asin(Math.min(1.0, r / d));
		double offset = Math.acos(Mth.clamp(look.normalize().dot(dir), -1.0, 1.0));
		// Example: looking 35° past the disc's edge gives aim 0.5, and 70° or more gives 0.
		double aim = Mth.clamp(1.0 - Math.max(0.0, offset - spanAngle)
				/ Math.toRadians(70), 0.0, 1.0);
		if (aim <= 0) return 0.0;
		// The ray ends at the near surface, so the ball itself never counts as cover.
		Vec3 surface = c.subtract(dir.scale(r));
		BlockHitResult cover = level.clip(new ClipContext(
				eye, surface, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE,
				CollisionContext.empty()));
		// Only a hit more than 1 block short of the surface counts as cover. Such a hit cuts aim
		// to 12%.
		if (cover.getType() != HitResult.Type.MISS
				&& cover.getLocation().distanceTo(eye) < d - r - 1.0) aim *= 0.12;
		// fades with distance, but never below 0.2
		double farness = Mth.clamp(1.3 - (d - r) / 1500.0, 0.2, 1.0);
		// Example: full strength up to 450 blocks from the surface, and the 0.2 floor from 1650
		// blocks on.
		return aim * farness;
	}

	private static final List<FusionPulse> ACTIVE = new ArrayList<>();

	private final ServerLevel level;
	private final BlockPos center;
	private final @Nullable UUID owner;
	private int age;

	/** Peak dazzle per player over the charging phase. */
	private final Map<UUID, Double> dazzled = new HashMap<>();

	private FusionPulse(ServerLevel level, BlockPos center, @Nullable Entity owner) {
		this.level = level;
		this.center = center;
		// Keeps only the UUID. It is resolved again when the blast starts, and is null if that
		// entity is gone.
		this.owner = owner == null ? null : owner.getUUID();
	}

	/** Starts the charge-up at {@code center}. */
	public static void charge(ServerLevel level, BlockPos center, @Nullable Entity owner) {
		ACTIVE.add(new FusionPulse(level, center, owner));
		// The ticket is renewed every 20 ticks in tick().
		level.getChunkSource().addTicketWithRadius(ModTickets.BLAST_AREA, ChunkPos.containing(center), 4);
		FxPayload.send(level, FxPayload.Kind.FUSION_CHARGE, Vec3.atBottomCenterOf(center), Vec3.ZERO,
				CHARGE_TICKS, 64.0 * 64.0);
		level.playSound(null, center, ModSounds.FUSION_CHARGE.value(), SoundSource.HOSTILE, 12.0F, 1.0F);
		RedButton.LOGGER.info("Fusion pulse charging at {} in {}", center.toShortString(), level.dimension().identifier());
	}

	public static void tickAll(MinecraftServer server) {
		Iterator<FusionPulse> it = ACTIVE.iterator();
		while (it.hasNext()) {
			if (!it.next().tick()) it.remove();
		}
	}

	public static void clear() {
		ACTIVE.clear();
	}

	/** @return false once the blast has been started */
	private boolean tick() {
		age++;
		// Runs once a second. The 40-tick effects outlast the gap, so they stay on continuously.
		if (age % 20 == 0) {
			level.getChunkSource().addTicketWithRadius(ModTickets.BLAST_AREA, ChunkPos.containing(center), 4);
			// mobs near the ball glow, those close in are slowed
			Vec3 centre = ballCentre(Vec3.atBottomCenterOf(center), age / (double) CHARGE_TICKS);
			double r = ballRadius(age / (double) CHARGE_TICKS) * 1.3 + 8;
			// The box is a cube, and the distance check trims it to a sphere. Slowness applies
			// only within half that radius.
			for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, new AABB(centre, centre).inflate(r))) {
				if (e.position().distanceTo(centre) < r) {
					e.addEffect(new MobEffectInstance(MobEffects.GLOWING, 40, 0, false, false));
					if (e.position().distanceTo(centre) < r * 0.5) {
						e.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 40, 1, false, false));
					}
				}
			}
		}
		// track each player's peak dazzle over the last quarter of the charge
		double k = age / (double) CHARGE_TICKS;
		// With age > 135 and a multiple of 5, samples fall on ticks 140, 145, and so on up to 180.
		if (k > 0.75 && age % 5 == 0) {
			Vec3 base = Vec3.atBottomCenterOf(center);
			double b = brightness(k);
			for (ServerPlayer p : level.players()) {
				double seen = b * dazzle(level, p.getEyePosition(), p.getViewVector(1), base, k);
				// Keeps each player's highest value. Players gone from the level at the end are
				// skipped by getEntity.
				dazzled.merge(p.getUUID(), seen, Math::max);
			}
		}
		// The blast starts on tick 180.
		if (age < CHARGE_TICKS) return true;
		for (var e : dazzled.entrySet()) {
			// Blindness lasts 20 × (3 + 9 × peak) ticks. Example: a peak of 0.3 gives 114 ticks,
			// and 1.0 gives 240.
			if (e.getValue() > 0.3 && level.getEntity(e.getKey()) instanceof ServerPlayer p) {
				p.addEffect(new MobEffectInstance(MobEffects.BLINDNESS,
						(int) (20 * (3 + 9 * e.getValue())), 0, false, false));
			}
		}
		Entity owner = this.owner == null ? null : level.getEntity(this.owner);
		NuclearBlast.start(level, center, MissileType.FUSION_PULSE, owner);
		// Returning false removes this pulse from ACTIVE.
		return false;
	}
}
