/*
 * Turns a missile's warhead type into its in-world effect: detonate dispatches on the type to one
 * routine per warhead, and most routines end by sending an FxPayload with a kind, position,
 * direction, an int detail and a range. Block damage and fire go through the missile terrain game
 * rule, read at the time of each effect, so with the rule off explosions still hurt entities but
 * leave blocks alone. Cluster bay opening is also exposed separately: shouldDeployCluster is
 * polled against a FlightPath in flight, and deployCluster spawns the bomblets when it returns
 * true or on impact.
 */
package net.beltarel.redbutton.missile;

import java.util.List;

import net.beltarel.redbutton.entity.BombletEntity;
import net.beltarel.redbutton.entity.MissileEntity;
import net.beltarel.redbutton.network.FxPayload;
import net.beltarel.redbutton.registry.ModDamageTypes;
import net.beltarel.redbutton.registry.ModGameRules;
import net.beltarel.redbutton.registry.ModSounds;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ExplosionParticleInfo;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.util.random.WeightedList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

import org.jspecify.annotations.Nullable;

/** Applies each warhead type's in-world effect at detonation. */
public final class Warheads {
    /**
     * Block-explosion particle choices passed to every level.explode call that takes a particle
     * list, here and in bunkerBuster.
     */
    private static final WeightedList<ExplosionParticleInfo> BLOCK_PARTICLES = WeightedList.<ExplosionParticleInfo>builder()
            .add(new ExplosionParticleInfo(ParticleTypes.POOF, 0.5F, 1.0F))
            .add(new ExplosionParticleInfo(ParticleTypes.LARGE_SMOKE, 1.0F, 1.0F))
            .build();

    private Warheads() {
    }

    /**
     * An explosion that only breaks blocks and starts fires when the missile
     * terrain rule allows it.
     */
    public static void explode(ServerLevel level, @Nullable Entity source, @Nullable Entity owner,
            Vec3 at, float power, boolean fire, Holder<SoundEvent> sound) {
        // With the rule off the interaction is NONE and fire is forced off too, so fire=true with
        // terrain=false still places no fire.
        boolean terrain = ModGameRules.missileTerrain(level);
        level.explode(source, level.damageSources().explosion(source, owner),
                null, at.x, at.y, at.z, power, fire && terrain,
                terrain ? Level.ExplosionInteraction.TNT : Level.ExplosionInteraction.NONE,
                ParticleTypes.EXPLOSION, ParticleTypes.EXPLOSION_EMITTER, BLOCK_PARTICLES,
                sound);
    }

    public static void detonate(ServerLevel level, MissileType type, Vec3 at, Vec3 dir,
            @Nullable Entity missile, @Nullable Entity owner) {
        // Any warhead case not listed falls to the empty default and does nothing.
        switch (type.warhead()) {
            case HIGH_EXPLOSIVE -> {
                explode(level, missile, owner, at, type.explosionPower(), false, ModSounds.EXPLOSION_HE);
                FxPayload.send(level, FxPayload.Kind.EXPLOSION_HE, at, dir, type.ordinal(), 320.0);
            }
            case FRAGMENTATION -> fragmentation(level, at, missile, owner, type.explosionPower());
            case INCENDIARY -> incendiary(level, at, missile, owner, type.explosionPower());
            // On impact the missile itself does not explode; bomblets spawn 2 blocks above the hit
            // point moving straight down, and no owner argument is passed because deployCluster
            // takes it from the MissileEntity.
            case CLUSTER -> deployCluster(level, missile, at.add(0, 2, 0), new Vec3(0, -1, 0));
            case BUNKER_BUSTER -> bunkerBuster(level, at, dir, missile, owner, type.explosionPower());
            case NUCLEAR -> {
                // Both nuclear branches receive the block position that contains the impact point
                // rather than the exact vector.
                if (type.isFusion()) {
                    FusionPulse.charge(level, BlockPos.containing(at), owner);
                } else {
                    NuclearBlast.start(level, BlockPos.containing(at), type, owner);
                }
            }
            case INTERCEPTOR -> explode(level, missile, owner, at, type.explosionPower(), false, ModSounds.BOMBLET);
            default -> {
            }
        }
    }

    /** A small, terrain-safe puff where a missile was intercepted. */
    public static void shotDown(ServerLevel level, MissileType type, Vec3 at, @Nullable Entity missile) {
        // This overload uses interaction NONE directly, so no blocks are broken whatever the
        // terrain rule says.
        level.explode(missile, at.x, at.y, at.z, 2.0F, Level.ExplosionInteraction.NONE);
        level.playSound(null, at.x, at.y, at.z, ModSounds.EXPLOSION_HE.value(),
                SoundSource.HOSTILE, 4.0F, 1.4F);
        FxPayload.send(level, FxPayload.Kind.SHOT_DOWN, at, Vec3.ZERO,
                type.ordinal(), 400.0);
    }

    // ---- Fragmentation: shrapnel rays ----

    public static final int FRAGMENTS = 220;
    public static final double FRAGMENT_RANGE = 30;

    private static void fragmentation(ServerLevel level, Vec3 at, @Nullable Entity missile,
            @Nullable Entity owner, float power) {
        // Rays start 1.2 above the impact so they are not all cut off by the ground the missile
        // hit.
        Vec3 center = at.add(0, 1.2, 0);
        explode(level, missile, owner, at, power, false, ModSounds.EXPLOSION_FRAG);
        RandomSource random = level.getRandom();
        // Directions come from a fresh RandomSource seeded here, and the same seed is sent in the
        // effect payload at the end.
        int seed = random.nextInt();
        RandomSource rays = RandomSource.create(seed);
        for (int i = 0; i < FRAGMENTS; i++) {
            Vec3 dir = fragmentDirection(rays);
            Vec3 end = center.add(dir.scale(FRAGMENT_RANGE));
            // Rays stop at block collision shapes, pass through fluids, and extend at most
            // FRAGMENT_RANGE from center.
            BlockHitResult hit = level.clip(new ClipContext(center, end,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, CollisionContextHolder.EMPTY));
            Vec3 stop = hit.getType() == HitResult.Type.MISS ? end : hit.getLocation();
            // Only a ray that hit a block can break it: fragile blocks always go, and other
            // breakable blocks with destroy speed below 0.8 go with a 35% roll; negative destroy
            // speed, meaning unbreakable, is excluded.
            if (hit.getType() != HitResult.Type.MISS && ModGameRules.missileTerrain(level)) {
                BlockState state = level.getBlockState(hit.getBlockPos());
                if (isFragile(state) || (state.getDestroySpeed(level, hit.getBlockPos()) >= 0
                        && state.getDestroySpeed(level, hit.getBlockPos()) < 0.8F && rays.nextFloat() < 0.35F)) {
                    level.destroyBlock(hit.getBlockPos(), false);
                }
            }
            // The box spanning the ray is a cheap first filter; the exact test then clips the
            // segment against each entity's box grown by 0.3, so one entity can be struck by many
            // rays and takes damage for each.
            AABB box = new AABB(center, stop).inflate(0.3);
            for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, box, LivingEntity::isAlive)) {
                if (e.getBoundingBox().inflate(0.3).clip(center, stop).isPresent()) {
                    double dist = e.position().distanceTo(center);
                    // Falls off linearly with distance over FRAGMENT_RANGE + 4: at 0 blocks 13
                    // damage, at 17 blocks 11 × 0.5 + 2 = 7.5, at 30 blocks about 3.3.
                    float damage = (float) (11.0 * (1.0 - dist / (FRAGMENT_RANGE + 4)) + 2.0);
                    e.hurtServer(level, ModDamageTypes.source(level, ModDamageTypes.SHRAPNEL,
                            missile, owner), damage);
                }
            }
        }
        FxPayload.send(level, FxPayload.Kind.EXPLOSION_FRAG, center, Vec3.ZERO, seed, 320.0);
    }

    public static Vec3 fragmentDirection(RandomSource rays) {
        double yaw = rays.nextDouble() * Math.PI * 2.0;
        // nextDouble in [0,1) maps to [-0.35, 0.9) and then to roughly -0.33 to 0.85 radians,
        // about -19° to 49°, so most fragments fly level or upward; the result is a unit vector.
        double pitch = (rays.nextDouble() * 1.25 - 0.35) * Math.PI / 2.0 * 0.6; // biased upward
        return new Vec3(Math.cos(yaw) * Math.cos(pitch), Math.sin(pitch), Math.sin(yaw) * Math.cos(pitch));
    }

    /**
     * Blocks matched here break on any shrapnel hit, without the destroy-speed roll.
     */
    private static boolean isFragile(BlockState state) {
        return state.is(BlockTags.LEAVES) || state.is(Blocks.GLASS) || state.is(Blocks.GLASS_PANE)
                || state.is(BlockTags.IMPERMEABLE) || state.is(BlockTags.FLOWERS)
                || state.is(Blocks.SHORT_GRASS) || state.is(Blocks.TALL_GRASS);
    }

    // ---- Incendiary: scatter fire over the ground around the impact ----

    public static final int INCENDIARY_RADIUS = 38;

    private static void incendiary(ServerLevel level, Vec3 at, @Nullable Entity missile,
            @Nullable Entity owner, float power) {
        explode(level, missile, owner, at, power, true, ModSounds.FIRE_WHOOSH);
        RandomSource random = level.getRandom();
        BlockPos center = BlockPos.containing(at);
        int radius = INCENDIARY_RADIUS;
        // The terrain rule is rechecked in the outer loop condition; when it is off no fire is
        // placed but entities are still ignited below.
        for (int dx = -radius; dx <= radius && ModGameRules.missileTerrain(level); dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                double d = Math.sqrt(dx * dx + dz * dz);
                if (d > radius) {
                    continue;
                }
                // Placement chance is 0.75 × (1 − d / (radius + 2)): 0.75 at the center, 0.375 at
                // 20 blocks, about 0.04 at the 38 block edge.
                if (random.nextFloat() > 0.75 * (1.0 - d / (radius + 2))) {
                    continue;
                }
                // Scans from 12 above to 12 below and puts fire in the first air block resting on
                // a sturdy upward face; the break limits each column to one fire.
                for (int dy = 12; dy >= -12; dy--) {
                    BlockPos p = center.offset(dx, dy, dz);
                    BlockState below = level.getBlockState(p.below());
                    if (level.getBlockState(p).isAir() && !below.isAir()
                            && below.isFaceSturdy(level, p.below(), Direction.UP)) {
                        level.setBlockAndUpdate(p, BaseFireBlock.getState(level, p));
                        break;
                    }
                }
            }
        }
        // Uses a cube reaching radius + 2 = 40 blocks each way, not the disc, and includes
        // entities without an alive check.
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class,
                new AABB(at, at).inflate(radius + 2))) {
            e.igniteForSeconds(20);
        }
        FxPayload.send(level, FxPayload.Kind.INCENDIARY, at, Vec3.ZERO, radius, 320.0);
    }

    // ---- Cluster: open the bay near the ground ----

    public static final double CLUSTER_DEPLOY_HEIGHT = 42;
    public static final int CLUSTER_BOMBLETS = 18;

    /**
     * True only after boost, while descending with dir.y below -0.2, less than 42 blocks above the
     * target and within 60 blocks horizontally; for example 30 above, 50 away and dir.y -0.5
     * deploys, while 70 away does not.
     */
    public static boolean shouldDeployCluster(MissileEntity missile, FlightPath path, double t) {
        if (path.isBoosting(t)) {
            return false;
        }
        Vec3 pos = path.positionAt(t);
        Vec3 dir = path.directionAt(t);
        Vec3 target = path.target();
        double dx = pos.x - target.x;
        double dz = pos.z - target.z;
        return dir.y < -0.2
                && pos.y - target.y < CLUSTER_DEPLOY_HEIGHT
                && dx * dx + dz * dz < 60 * 60;
    }

    public static void deployCluster(ServerLevel level, @Nullable Entity missile,
            Vec3 pos, Vec3 dir) {
        RandomSource random = level.getRandom();
        Vec3 base = dir.scale(0.8);
        for (int i = 0; i < CLUSTER_BOMBLETS; i++) {
            // Bomblets are spaced evenly, 20° apart for 18, with up to 0.3 radians of jitter;
            // horizontal spread is 0.25 to 0.7 and up to 0.2 lift is added to 0.8 of dir.
            double angle = Math.PI * 2.0 * i / CLUSTER_BOMBLETS + random.nextDouble() * 0.3;
            double spread = 0.25 + random.nextDouble() * 0.45;
            Vec3 v = base.add(Math.cos(angle) * spread, random.nextDouble() * 0.2, Math.sin(angle) * spread);
            BombletEntity bomblet = new BombletEntity(level, pos.x, pos.y, pos.z, v);
            // Bomblets inherit the missile's owner.
            if (missile instanceof MissileEntity m && m.ownerId() != null) {
                bomblet.setOwnerId(m.ownerId());
            }
            level.addFreshEntity(bomblet);
        }
        level.playSound(null, pos.x, pos.y, pos.z, ModSounds.CLUSTER_POP.value(),
                SoundSource.HOSTILE, 6.0F, 1.0F);
        FxPayload.send(level, FxPayload.Kind.CLUSTER_POP, pos, dir, 0, 320.0);
    }

    // ---- Bunker buster: drill through hard cover, explode deep ----

    private static void bunkerBuster(ServerLevel level, Vec3 at, Vec3 dir,
            @Nullable Entity missile, @Nullable Entity owner, float power) {
        // A near-zero direction falls back to straight down; a shallow one gets its y set to -0.5
        // and is renormalized, so (1,0,0) becomes about (0.894, -0.447, 0).
        Vec3 d = dir.lengthSqr() < 1.0E-4 ? new Vec3(0, -1, 0) : dir.normalize();
        if (d.y > -0.5) {
            d = new Vec3(d.x, -0.5, d.z).normalize(); // at least steepen the entry
        }
        // The nose cap punches the entry hole before the charge.
        explode(level, missile, owner, at, 2.5F, false, ModSounds.BOMBLET);
        Vec3 p = at;
        int solid = 0;
        boolean terrain = ModGameRules.missileTerrain(level);
        // The drill advances in half-block steps, at most 60 steps (30 blocks) or until 26 steps
        // have landed in non-air blocks, and stops early at unbreakable or highly blast-resistant
        // blocks; blocks are only removed when terrain is allowed, but solid counts either way.
        for (int step = 0; step < 60 && solid < 26; step++) {
            p = p.add(d.scale(0.5));
            BlockPos bp = BlockPos.containing(p);
            BlockState state = level.getBlockState(bp);
            if (state.isAir()) {
                continue;
            }
            float hardness = state.getDestroySpeed(level, bp);
            if (hardness < 0 || state.getBlock().getExplosionResistance() >= 1200) {
                break; // unbreakable or blast-proof blocks stop the drill
            }
            solid++;
            if (terrain) {
                level.setBlock(bp, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        // The main charge fires where the drill stopped; the payload carries both entry and end
        // points plus the solid count.
        Vec3 deep = p;
        level.explode(missile, level.damageSources().explosion(missile, owner), null,
                deep.x, deep.y, deep.z, power, false,
                terrain ? Level.ExplosionInteraction.TNT : Level.ExplosionInteraction.NONE,
                ParticleTypes.EXPLOSION, ParticleTypes.EXPLOSION_EMITTER, BLOCK_PARTICLES,
                ModSounds.EXPLOSION_HE);
        FxPayload.send(level, FxPayload.Kind.BUNKER_BUSTER, at, deep, solid, 320.0);
    }

    /** Shared empty collision context for the shrapnel ray clips. */
    private static final class CollisionContextHolder {
        static final CollisionContext EMPTY = CollisionContext.empty();
    }
}
