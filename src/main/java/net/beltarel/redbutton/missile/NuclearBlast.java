package net.beltarel.redbutton.missile;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.beltarel.redbutton.RedButton;
import net.beltarel.redbutton.block.FalloutBlock;
import net.beltarel.redbutton.compat.FissionCompat;
import net.beltarel.redbutton.compat.RadiationCompat;
import net.beltarel.redbutton.network.FxPayload;
import net.beltarel.redbutton.registry.ModBlocks;
import net.beltarel.redbutton.registry.ModDamageTypes;
import net.beltarel.redbutton.registry.ModGameRules;
import net.beltarel.redbutton.registry.ModTickets;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * The detonation effects.
 *
 * The blast carves an irregular crater bowl around ground zero, shatters what stands on the ground
 * out to the blast radius, raises a rim of ejecta just outside the bowl and scorches the surface;
 * a fusion warhead additionally sets fires out to its wider thermal radius. Structures that are hit
 * can be handed to a {@link StructuralCollapse} pass.
 *
 * Rate-limited by a time budget: per tick at most {@link #BUDGET_NANOS} of world editing, processing
 * columns from {@link #order} — a precomputed array of columns packed {@code d*d | dx | dz} and
 * sorted ascending, so they are visited nearest-first. A large carve spans many chunks and far more
 * than one tick can touch, so it completes over several ticks.
 *
 * <p>The shockwave always runs. The terrain gamerule is re-read every tick and only gates the
 * reactor and block passes.
 */
public final class NuclearBlast {

    /**
     * This is touched only from the server tick through start, tickAll and clear. tickAll removes
     * entries through the iterator.
     */
    private static final List<NuclearBlast> ACTIVE = new ArrayList<>();

    /** Block flags used when clearing blocks. */
    private static final int REMOVE_FLAGS = Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE | Block.UPDATE_SUPPRESS_DROPS
            | Block.UPDATE_SKIP_BLOCK_ENTITY_SIDEEFFECTS;
    /** Block flags used when placing blocks. */
    private static final int PLACE_FLAGS = Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE;

    /** Wall-clock budget for block editing per tick, and the slice kept for the structural pass. */
    private static final long BUDGET_NANOS = 28_000_000;
    private static final long COLLAPSE_SHARE_NANOS = 10_000_000;

    /** Expanding blast shock, blocks/tick, with a small acceleration. */
    private static final double SHOCK_SPEED = 4.5;

    private final ServerLevel level;
    private final BlockPos center;
    private final MissileType type;
    private final int crater;
    private final int blast;
    private final int thermal;
    private final double reach;
    private final @Nullable UUID owner;

    /** Every column within the thermal radius, packed {@code d*d | dx | dz}, sorted nearest-first. */
    private final long[] order;
    private final IntArrayList deferred = new IntArrayList();
    private final RandomSource random;
    private final double phase1;
    private final double phase2;
    private final Set<UUID> shocked = new HashSet<>();
    private final @Nullable StructuralCollapse collapse;

    /** Surface grade lookup, shared with the collapse pass and the reactor verdict. */
    private final GroundLevel ground;

    /** Reactors inside the footprint, refreshed every second. */
    private List<FissionCompat.Reactor> reactors = List.of();
    /** Reactors already judged this blast, so each is evaluated once when the front reaches it. */
    private final Set<BlockPos> reactorsReached = new HashSet<>();

    private int cursor;
    private int deferredPasses;
    /** Distance from ground zero the carve has reached so far. */
    private double processed;
    private boolean columnsDone;
    private int age;
    private int finishedAt = -1;
    private double shockRadius;

    private NuclearBlast(ServerLevel level, BlockPos center, MissileType type, @Nullable Entity owner) {
        this.level = level;
        this.center = center;
        this.type = type;
        this.crater = type.craterRadius();
        this.blast = type.blastRadius();
        // A fusion warhead's thermal radius is 1.6 times its blast radius, so blast 100 gives 160.
        this.thermal = type.isFusion() ? (int) (blast * 1.6) : blast;
        // the shockwave outruns the carve, knocking entities out past the cleared area
        this.reach = Math.max(blast * 1.4, thermal);
        this.owner = owner == null ? null : owner.getUUID();
        // The seed is derived from the position and game time. The crater phases are drawn first,
        // and the collapse pass then continues on the same generator.
        this.random = RandomSource.create(center.asLong() ^ level.getGameTime());
        this.phase1 = random.nextDouble() * Math.PI * 2;
        this.phase2 = random.nextDouble() * Math.PI * 2;
        this.ground = new GroundLevel(level);

        // One pass over the thermal circle, packed into longs and sorted: the budgeted work then
        // just walks an ascending index, nothing allocates or sorts on the server tick. 11 bits per
        // axis (offset +1024), with d*d in the bits above 22.
        this.collapse = ModGameRules.nukeCollapse(level)
                ? new StructuralCollapse(level, center, crater, blast, random, ground)
                : null;
        int r = thermal;
        long[] cols = new long[(2 * r + 1) * (2 * r + 1)];
        int n = 0;
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                int d2 = dx * dx + dz * dz;
                // The packing only round-trips while thermal is at most 1023, so that dx + 1024
                // and dz + 1024 fit in 11 bits each. Because d*d sits in the high bits, an
                // ascending sort orders columns by distance, with ties broken by dx and then dz.
                if (d2 <= r * r) cols[n++] = ((long) d2 << 22) | ((long) (dx + 1024) << 11) | (dz + 1024);
            }
        }
        this.order = Arrays.copyOf(cols, n);
        Arrays.sort(order);
    }

    public static void start(ServerLevel level, BlockPos center, MissileType type, @Nullable Entity owner) {
        ACTIVE.add(new NuclearBlast(level, center, type, owner));

        // Keep the blast area loaded while the carve runs. Ticket radius covers the carve and is
        // capped so the always-resident count stays bounded.
        int reach = type.isFusion() ? (int) (type.blastRadius() * 1.6) : type.blastRadius();
        // Fusion with blast 100 gives min(2 + 10, 22) = 12 chunks. Fission with blast 100 gives
        // min(8, 12) = 8 chunks.
        int chunkRadius = Math.min(2 + reach / 16, type.isFusion() ? 22 : 12);
        level.getChunkSource().addTicketWithRadius(ModTickets.BLAST_AREA, ChunkPos.containing(center), chunkRadius);

        FxPayload.send(level, FxPayload.Kind.NUKE, Vec3.atBottomCenterOf(center), Vec3.ZERO, type.ordinal(), 64.0 * 64.0);

        // Radiation effects: ground-zero contamination and the lingering cloud.
        RadiationCompat.irradiateGroundZero(level, center, type);
        RadiationCompat.releaseCloud(level, center, type);

        RedButton.LOGGER.info("Nuclear detonation ({}) at {} in {}", type.id(), center.toShortString(),
                level.dimension().identifier());
    }

    /** Drive all active blasts; called every server tick. */
    public static void tickAll(MinecraftServer server) {
        Iterator<NuclearBlast> it = ACTIVE.iterator();
        while (it.hasNext()) {
            if (!it.next().tick()) it.remove();
        }
    }

    /** Number of blasts still expanding or carving. */
    public static int activeCount() {
        return ACTIVE.size();
    }

    /** True while any blast is still editing blocks. */
    public static boolean anyCarving() {
        return ACTIVE.stream().anyMatch(n -> n.finishedAt < 0);
    }

    public static void clear() {
        // This drops every blast immediately, including ones still carving or with a live
        // shockwave.
        ACTIVE.clear();
    }

    /** @return true to keep ticking */
    private boolean tick() {
        age++;
        tickShock();
        if (finishedAt < 0) {
            // Re-read every tick: turning the terrain rule off stops the carve.
            if (ModGameRules.nukeTerrain(level)) {
                tickReactors();
                tickBlocks();
            } else if (shockRadius >= reach) {
                // With terrain off, the blast is only marked finished once the shock has spent its
                // range. Until then anyCarving still reports it.
                finishedAt = age; // an option turned off must not leave the carve spinning
            }
            return true;
        }
        // After the carve finishes, the blast stays in ACTIVE only while the shockwave still has
        // range. Returning false removes it in tickAll.
        return shockRadius < reach; // keep ticking only while the shockwave still has range
    }

    /** Expanding shockwave: pushes, damages and ignites entities as the front crosses them. */
    private void tickShock() {
        double max = blast * 1.4;
        if (shockRadius >= reach) return;
        double prev = shockRadius;
        // The front speeds up by 0.15 blocks per tick of age. At age 10 it moves 4.5 + 1.5 = 6
        // blocks in that tick, and it never passes reach.
        shockRadius = Math.min(reach, shockRadius + SHOCK_SPEED + age * 0.15);

        Vec3 c = Vec3.atBottomCenterOf(center);
        AABB box = new AABB(c, c).inflate(shockRadius, shockRadius * 0.8, shockRadius);
        Entity ownerEntity = owner == null ? null : level.getEntity(owner);

        for (Entity e : level.getEntities((Entity) null, box,
                    en -> en.isAlive() && !shocked.contains(en.getUUID()))) {
            double d = e.position().distanceTo(c);
            // The shocked set stops an entity from being hit twice. The prev - 2 test skips
            // entities the front passed earlier that have only now entered the box.
            if (d > shockRadius || d < prev - 2) continue; // only entities the front has just crossed
            shocked.add(e.getUUID());
            if (d > max) {
                // beyond the blast: thermal only, for entities under open sky
                if (d < thermal && e instanceof LivingEntity living && level.canSeeSky(e.blockPosition().above())) {
                    living.igniteForSeconds((float) (3 + 6 * (1 - d / thermal)));
                }
                continue;
            }
            double f = Mth.clamp(1.0 - d / max, 0.0, 1.0);

            // away-push plus a small lift: a real shockwave hurls things, it doesn't nudge them
            Vec3 away = e.position().subtract(c);
            away = away.lengthSqr() < 1.0E-4 ? new Vec3(0, 1, 0) : away.normalize();
            // Items near the crater are removed before the push, so only items outside it get
            // thrown.
            if (e instanceof ItemEntity && d < crater * 1.2) {
                e.discard(); // items caught in the crater are vaporized
                continue;
            }
            e.push(away.x * 3.2 * f, 0.6 * f + 0.1, away.z * 3.2 * f);

            if (e instanceof LivingEntity living) {
                // inside the crater nothing survives; past it damage tapers off with distance
                float damage = d < crater * 1.1 ? 1000f : (float) (70 * Math.pow(f, 1.6) + 2);
                living.hurtServer(level, ModDamageTypes.source(level, ModDamageTypes.NUCLEAR_BLAST, null, ownerEntity), damage);
                if (d < blast * 1.2) living.igniteForSeconds((float) (3 + 8 * f));
                // players also take a radiation dose, heavier close to ground zero
                if (living instanceof ServerPlayer player) {
                    // The dose is 600 * f², so a player at f = 0.5 receives 150.
                    RadiationCompat.dose(player, (float) (600 * f * f));
                }
            }
        }
    }

    /**
     * Fission reactors caught in the blast, judged once each when the expanding front reaches them.
     *
     * <p>Inside the crater a reactor is destroyed unless its core lies below the bowl floor. From
     * the crater edge out, a core buried more than {@link #REACTOR_COVER} blocks below the surface
     * grade survives, as does one too far out for the blast to reach {@link #REACTOR_FORCE}.
     */
    private void tickReactors() {
        if (!FissionCompat.active()) return;
        // The reactor list is fetched on the first tick and then every 20 ticks. Reactors found in
        // between keep their judgement because it is keyed on the controller position.
        if (age == 1 || age % 20 == 0) reactors = FissionCompat.reactorsNear(level, center, blast);
        for (FissionCompat.Reactor r : reactors) {
            if (reactorsReached.contains(r.controller())) continue;
            // This is the horizontal gap from ground zero to the nearest edge of the core's
            // footprint. It is 0 when ground zero lies inside the footprint.
            double dx = Math.max(0, Math.max(r.coreMin().getX() - center.getX(), center.getX() - r.coreMax().getX()));
            double dz = Math.max(0, Math.max(r.coreMin().getZ() - center.getZ(), center.getZ() - r.coreMax().getZ()));
            double d = Math.sqrt(dx * dx + dz * dz);
            // A 14-block margin means a reactor is judged slightly before the front actually
            // reaches it.
            if (d > shockRadius + 14) continue; // not yet — judge it the moment the front arrives
            reactorsReached.add(r.controller());

            double violence = reactorViolence(r, d);
            if (violence < 0) {
                RedButton.LOGGER.info("Reactor at {} ({} blocks from ground zero) withstands the blast",
                        r.controller().toShortString(), Math.round(d));
                continue;
            }
            if (FissionCompat.destroy(level, r.controller(), violence, "struck by a nuclear blast (" + type.id() + ")")) {
                RedButton.LOGGER.warn("Reactor at {} ({} blocks from ground zero, {} fuelled channels) destroyed by the blast, violence {}",
                        r.controller().toShortString(), Math.round(d), r.fuelled(), String.format(Locale.ROOT, "%.2f", violence));
            }
        }
    }

    /**
     * How violently a blast this size wrecks a reactor at the given horizontal distance. Negative
     * means it survives.
     */
    private double reactorViolence(FissionCompat.Reactor r, double d) {
        int top = r.coreMax().getY();
        if (d < crater) {
            // The crater: the reactor is lost unless the whole core lies below the bowl floor.
            double k = d / crater;
            // This uses the same lens depth as the carved bowl but with the unjittered crater
            // radius. For crater 20 and d = 10, k = 0.5, the floor is 10 below ground zero, and
            // violence would be 0.9.
            int floor = center.getY() - (int) Math.round(crater * 0.55 * Math.sqrt(1 - k * k));
            return top >= floor ? 1.0 - 0.2 * k : -1;
        }
        // Outside the crater a core well below the surface grade is covered.
        int grade = ground.grade((r.coreMin().getX() + r.coreMax().getX()) / 2, (r.coreMin().getZ() + r.coreMax().getZ()) / 2);
        // A grade of NO_GROUND means the surface is unknown, so the cover rule is skipped
        // and only distance decides.
        if (grade != GroundLevel.NO_GROUND && top < grade - REACTOR_COVER) return -1;
        double f = 1.0 - (d - crater) / Math.max(1, blast - crater); // 1 at the crater edge, 0 at the blast edge
        if (f < REACTOR_FORCE) return -1;
        // The surviving blast fraction is rescaled to the range 0 to 0.8. For crater 20, blast 60
        // and d = 30, f = 0.75, which gives violence of about 0.47.
        return 0.8 * (f - REACTOR_FORCE) / (1.0 - REACTOR_FORCE);
    }

    /** Below this blast fraction a reactor outside the crater survives. */
    private static final double REACTOR_FORCE = 0.4;
    /** Cover, in blocks below the surface grade, that keeps a core outside the crater safe. */
    private static final int REACTOR_COVER = 4;

    private void tickBlocks() {
        long startNs = System.nanoTime();
        // Chunks under a fresh ticket need a couple of ticks to load; wait rather than deferring
        // every column.
        if (age < 3) return;

        // With a collapse pass, the columns stop 10 ms early, so they get 18 ms of the 28 ms
        // budget. Collapse then runs up to the full deadline and also uses whatever time the
        // columns left unused.
        if (!columnsDone) tickColumns(startNs, startNs + BUDGET_NANOS - (collapse != null ? COLLAPSE_SHARE_NANOS : 0));

        // spend what the columns left of the budget
        if (collapse != null) collapse.tick(age, processed, columnsDone, startNs + BUDGET_NANOS);

        if (columnsDone && (collapse == null || collapse.idle())) {
            finishedAt = age;
            RedButton.LOGGER.info("Nuclear blast at {} finished after {} ticks{}", center.toShortString(), age,
                    collapse == null ? "" : " (" + collapse.summary() + ")");
        }
    }

    /** The carve proper: nearest-first columns, deferred and revisited while their chunk loads. */
    private void tickColumns(long startNs, long deadline) {
        // The carve trails the shockwave by at most 6 blocks. Returning here leaves cursor on the
        // first column that is out of range, so the next tick resumes at that column.
        double limit = shockRadius + 6;
        int budgetCheck = 0;
        while (cursor < order.length) {
            long key = order[cursor];
            int d2 = (int) (key >>> 22);
            if (d2 > limit * limit) return; // everything left is beyond the shockwave
            cursor++;
            // Only columns that have actually been taken off the order count here. The collapse
            // pass reads this as how far the carve has reached.
            processed = Math.sqrt(d2);
            int packed = (int) (key & 0x3FFFFF);
            if (!processColumn(packed)) deferred.add(packed); // its chunk isn't loaded yet
            // System.nanoTime per column is measurable on a large carve; check every 16th
            if ((++budgetCheck & 15) == 0 && System.nanoTime() > deadline) return;
        }
        processed = thermal;
        // Revisit deferred columns every 10 ticks for a bounded number of passes, if any remain.
        if (deferred.isEmpty() || deferredPasses >= 40) {
            columnsDone = true;
            return;
        }
        if (age % 10 != 0) return; // chunks load slowly — rechecking every tick is wasted work
        deferredPasses++;
        IntArrayList retry = new IntArrayList(deferred);
        deferred.clear();
        for (int i = 0; i < retry.size(); i++) {
            if (!processColumn(retry.getInt(i))) deferred.add(retry.getInt(i));
            if (System.nanoTime() > deadline) { // still bounded by the budget
                // When the budget runs out partway through, the untried columns go back into the
                // deferred list so none are lost. The interrupted pass still counts toward the 40.
                for (int j = i + 1; j < retry.size(); j++) deferred.add(retry.getInt(j));
                return;
            }
        }
    }

    /**
     * Crater outline: an irregular, non-circular rim via low-frequency angular perturbation,
     * so the bowl reads as an organic blast scar rather than a clean curve.
     */
    private double craterRadiusAt(int dx, int dz) {
        double angle = Math.atan2(dz, dx);
        // The jitter keeps the radius within 0.84 to 1.16 of crater. For crater 30 the rim wanders
        // between 25.2 and 34.8.
        double jitter = 1.0 + 0.10 * Math.sin(angle * 5 + phase1) + 0.06 * Math.sin(angle * 11 + phase2);
        return crater * jitter;
    }

    /**
     * Carves the column at the given packed {@code dx | dz}. Returns true if it was fully processed
     * (or the column has nothing to do), false if its chunk is not loaded yet.
     */
    private boolean processColumn(int packed) {
        // This unpacks the layout built in the constructor. The low 22 bits hold dx + 1024 above
        // dz + 1024.
        int dx = ((packed >> 11) & 0x7FF) - 1024;
        int dz = (packed & 0x7FF) - 1024;
        int x = center.getX() + dx;
        int z = center.getZ() + dz;

        if (!level.hasChunk(x >> 4, z >> 4)) return false; // try again once it loads

        double dist = Math.sqrt(dx * dx + dz * dz);
        if (dist > blast) {
            // This is 1 at the blast edge and falls to 0 at the thermal edge. For a non-fusion
            // warhead thermal equals blast, so no column reaches this branch.
            heatFlash(x, z, 1.0 - (dist - blast) / Math.max(1, thermal - blast));
            return true;
        }

        double cr = craterRadiusAt(dx, dz);
        int groundY = center.getY();
        int top = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z);
        int minY = level.getMinY();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        if (dist < cr) {
            // Crater bowl: lens-shaped depth curve, deepest at ground zero.
            double k = dist / cr;
            // The deepest point is 0.55 * crater at ground zero, which is 22 blocks for crater 40.
            // Depth falls to 0 at the jittered rim.
            int depth = (int) Math.round(crater * 0.55 * Math.sqrt(1 - k * k));
            // The bottom is clamped one above the world floor so the lining at bottom - 1 stays
            // inside the world.
            int bottom = Math.max(minY + 1, groundY - depth);
            for (int y = top; y >= bottom; y--) {
                pos.set(x, y, z);
                BlockState state = level.getBlockState(pos);
                if (state.isAir() || !canVaporize(state, pos, k)) continue;
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), REMOVE_FLAGS);
            }
            // fused, uneven crater floor: scorched lining with a few melted hot spots
            pos.set(x, bottom - 1, z);
            BlockState lining = level.getBlockState(pos);
            // Unbreakable blocks, those with a destroy speed below 0, keep their state instead of
            // becoming lining.
            if (!lining.isAir() && lining.getDestroySpeed(level, pos) >= 0.0F) {
                float r = random.nextFloat();
                // The floor mix is 62% scorched earth, 18% coarse dirt, 12% blackstone, 3% magma
                // and 5% tuff.
                BlockState floor = r < 0.62f ? ModBlocks.SCORCHED_EARTH.defaultBlockState()
                        : r < 0.80f ? Blocks.COARSE_DIRT.defaultBlockState()
                        : r < 0.92f ? Blocks.BLACKSTONE.defaultBlockState()
                        : r < 0.95f ? Blocks.MAGMA_BLOCK.defaultBlockState()
                        : Blocks.TUFF.defaultBlockState();
                level.setBlock(pos, floor, PLACE_FLAGS);
                // fallout dusts the bowl floor; now and then a fire
                pos.set(x, bottom, z);
                if (random.nextFloat() < 0.30f) {
                    level.setBlock(pos, ModBlocks.FALLOUT.defaultBlockState(), PLACE_FLAGS);
                } else if (random.nextFloat() < 0.015f) {
                    level.setBlock(pos, BaseFireBlock.getState(level, pos), PLACE_FLAGS);
                }
            }
            return true;
        }

        // Outside the bowl: scan down to the ground. Whatever stands on it may shatter, the ground
        // itself is only scorched, and structures are seeded for the collapse pass.
        double f = 1.0 - (dist - cr) / Math.max(1, blast - cr);
        int surfaceY = Integer.MIN_VALUE;
        BlockState surface = null;
        // The scan covers at most 72 blocks below the top. A column with no terrain or fluid
        // within that depth keeps surface null.
        int floor = Math.max(minY, top - 72);
        boolean inStructure = false;
        for (int y = top; y >= floor; y--) {
            pos.set(x, y, z);
            BlockState state = level.getBlockState(pos);
            if (state.isAir()) { inStructure = false; continue; }
            if (isTerrain(level, pos, state) || !state.getFluidState().isEmpty()) {
                surfaceY = y;
                surface = state;
                break;
            }
            if (collapse != null && StructuralCollapse.isStructure(level, pos, state)) {
                // Air or a non-structure block ends a run, so each separate stacked structure in a
                // column is seeded once.
                if (!inStructure) collapse.seed(x, y, z); // top face of a (re)entry into a structure
                inStructure = true;
                continue;
            }
            inStructure = false;
            if (shatters(state, f)) {
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), REMOVE_FLAGS);
                // let the collapse pass know this block is gone
                if (collapse != null) collapse.stripped(pos);
            }
        }
        if (surface == null) return true;
        boolean water = !surface.getFluidState().isEmpty();

        // raised crater rim ring: ejecta pushed up just outside the bowl (skipped over water)
        double rimPeak = cr * 1.08;
        // This is a Gaussian ring peaking at 1.08 * cr with width 0.12 * cr. For crater 40 the
        // peak rim is round(3.6), which is 4 blocks.
        double bump = Math.exp(-Math.pow((dist - rimPeak) / (cr * 0.12), 2));
        int rim = water ? 0 : (int) Math.round(crater * 0.09 * bump);
        BlockState ejecta = surface.is(BlockTags.DIRT) || surface.is(Blocks.GRASS_BLOCK) ? Blocks.COARSE_DIRT.defaultBlockState()
                : surface.is(BlockTags.SAND) ? Blocks.SAND.defaultBlockState()
                : Blocks.GRAVEL.defaultBlockState();
        for (int i = 1; i <= rim; i++) {
            pos.set(x, surfaceY + i, z);
            if (level.getBlockState(pos).canBeReplaced()) {
                // topmost crust is scorched; the body is loose overturned ejecta
                level.setBlock(pos, i == rim ? ModBlocks.SCORCHED_EARTH.defaultBlockState() : ejecta, PLACE_FLAGS);
            }
        }
        // surfaceY moves up by the full rim height even where some rim blocks were not replaceable
        // and were left in place.
        surfaceY += rim;

        // Scorch convert on the surface block (terrain changed by the blast, not structure damage)
        pos.set(x, surfaceY, z);
        if (rim == 0 && !water) {
            BlockState converted = scorch(surface, f);
            if (converted != null) level.setBlock(pos, converted, PLACE_FLAGS);
        }

        // Fire or fallout on the open ground above the surface.
        if (water) return true;
        pos.set(x, surfaceY + 1, z);
        if (!level.getBlockState(pos).isAir()) return true;
        float r = random.nextFloat();
        // Fire takes the low end of r and fallout the high end, so a column never gets both.
        // Fallout chance is 0.4 * f², which is 10% at f = 0.5.
        if (f > 0.15 && f < 0.85 && r < (type.isFusion() ? 0.12f : 0.03f) * f) {
            level.setBlock(pos, BaseFireBlock.getState(level, pos), PLACE_FLAGS); // scattered burning ring
        } else if (r > 1.0 - 0.40f * f * f) {
            level.setBlock(pos, ModBlocks.FALLOUT.defaultBlockState()
                    .setValue(FalloutBlock.LAYERS, 1 + random.nextInt(f > 0.5 ? 3 : 1)), PLACE_FLAGS);
        }
        return true;
    }

    /**
     * Ignites open ground between the blast edge and the thermal edge. Scanning down from the
     * surface, fire is only placed in air directly above a block; the scan stops at the first
     * occluding block, so covered ground does not burn.
     */
    private void heatFlash(int x, int z, double f) {
        int top = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        BlockPos.MutableBlockPos above = new BlockPos.MutableBlockPos();
        int seen = 0;
        // The scan looks at most 24 blocks down and at most 6 non-air blocks. That bounds the work
        // spent on columns of thin, stacked cover.
        for (int y = top; y > top - 24 && seen < 6; y--) {
            pos.set(x, y, z);
            BlockState state = level.getBlockState(pos);
            if (state.isAir()) continue;
            seen++;
            above.set(x, y + 1, z);
            if (!level.getBlockState(above).isAir()) {
                if (state.canOcclude()) return; // sealed from the sky: the flash never got in
                continue;
            }
            // flammable blocks catch readily, grass only rarely
            float r = random.nextFloat();
            // Flammable blocks ignite with a chance of 5% at the thermal edge, rising to 50% at
            // the blast edge.
            if (state.ignitedByLava() && r < 0.05f + 0.45f * f) {
                level.setBlock(above, BaseFireBlock.getState(level, above), PLACE_FLAGS);
            } else if ((state.is(Blocks.GRASS_BLOCK) || state.is(Blocks.SHORT_GRASS) || state.is(Blocks.TALL_GRASS)) && r < 0.03f * f) {
                level.setBlock(above, BaseFireBlock.getState(level, above), PLACE_FLAGS);
            }
            if (state.canOcclude()) return; // hit ground: exposure is settled, stop looking
        }
    }

    private boolean canVaporize(BlockState state, BlockPos pos, double k) {
        float hardness = state.getDestroySpeed(level, pos);
        if (hardness < 0.0F) return false; // bedrock survives
        // near ground zero even obsidian gives way
        return !(state.getBlock().getExplosionResistance() >= 1200f) || !(k > 0.45);
    }

    private boolean shatters(BlockState state, double f) {
        float resistance = state.getBlock().getExplosionResistance();
        // Unbreakable blocks never shatter, except fire.
        if (state.getDestroySpeed(level, center) < 0.0F && !state.is(BlockTags.FIRE)) return false;
        float r = random.nextFloat();
        if (state.is(BlockTags.LEAVES) || state.canBeReplaced() || state.is(BlockTags.FLOWERS) || state.is(BlockTags.SAPLINGS)) {
            // Soft vegetation always goes once f reaches one third.
            return r < f * 3.0;
        }
        // Logs never fall at f of 0.12 or below.
        if (state.is(BlockTags.LOGS)) return r < (f - 0.12) * 2.6; // trees fall more often closer in
        // Stronger blocks survive further out; weak things flatten first.
        if (f > 0.80) return resistance < 50.0f; // close in: everything short of blast-proof goes
        if (f > 0.55) return resistance < 7.0f && r < 0.9f;
        if (f > 0.30) return resistance < 3.5f && r < 0.75f;
        if (f > 0.10) return resistance < 1.0f && r < 0.8f;
        return resistance < 0.5f && r < 0.5f; // fringe: only flimsy things give
    }

    /** dirt→coarse/scorched, grass→dirt, snow/ice→water, sand→glass close in. */
    private @Nullable BlockState scorch(BlockState surface, double f) {
        // A single draw serves all the branches below. A null return leaves the surface as it is.
        float r = random.nextFloat();
        if (surface.is(BlockTags.SAND)) {
            return f > 0.85 && r < 0.6f ? Blocks.GLASS.defaultBlockState() : null;
        }
        if (surface.is(Blocks.GRASS_BLOCK) || surface.is(Blocks.PODZOL) || surface.is(Blocks.MYCELIUM) || surface.is(Blocks.MOSS_BLOCK)
                || surface.is(Blocks.DIRT) || surface.is(Blocks.ROOTED_DIRT)) {
            if (f > 0.5) return r < 0.8f ? ModBlocks.SCORCHED_EARTH.defaultBlockState() : Blocks.COARSE_DIRT.defaultBlockState();
            if (f > 0.2 && r < f * 1.4) return r < 0.3f ? ModBlocks.SCORCHED_EARTH.defaultBlockState() : Blocks.COARSE_DIRT.defaultBlockState();
            if (surface.is(Blocks.GRASS_BLOCK) && r < f * 2.0) return Blocks.DIRT.defaultBlockState();
        }
        if (surface.is(Blocks.SNOW_BLOCK) || surface.is(Blocks.ICE) || surface.is(Blocks.PACKED_ICE)) {
            return f > 0.3 ? Blocks.WATER.defaultBlockState() : null;
        }
        return null;
    }

    /**
     * {@link #isTerrain(BlockState)} with biome context for terracotta: it counts as terrain only in
     * badlands biomes; elsewhere it is treated as built.
     */
    static boolean isTerrain(ServerLevel level, BlockPos pos, BlockState state) {
        // Terracotta outside badlands counts as built, so it can shatter or seed the collapse pass
        // instead of stopping the scan.
        if (state.is(BlockTags.TERRACOTTA)) return level.getBiome(pos).is(BiomeTags.IS_BADLANDS);
        return isTerrain(state);
    }

    private static boolean isTerrain(BlockState state) {
        return state.is(BlockTags.SUBSTRATE_OVERWORLD) || state.is(Blocks.DIRT_PATH) || state.is(Blocks.FARMLAND)
                || state.is(Blocks.PODZOL) || state.is(Blocks.MYCELIUM) || state.is(BlockTags.SAND) || state.is(BlockTags.BASE_STONE_OVERWORLD)
                || state.is(BlockTags.BASE_STONE_NETHER) || state.is(Blocks.GRAVEL) || state.is(Blocks.CLAY) || state.is(Blocks.SANDSTONE)
                || state.is(Blocks.RED_SANDSTONE) || state.is(Blocks.SNOW_BLOCK) || state.is(Blocks.ICE) || state.is(Blocks.PACKED_ICE)
                || state.is(Blocks.BEDROCK) || state.is(Blocks.MAGMA_BLOCK) || state.is(Blocks.OBSIDIAN)
                || state.is(ModBlocks.SCORCHED_EARTH) || state.is(Blocks.COARSE_DIRT) || state.is(Blocks.MUD) || state.is(Blocks.END_STONE);
    }

}
