package net.beltarel.redbutton.missile;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongArrayFIFOQueue;
import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongHeapPriorityQueue;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.PriorityQueue;

import net.beltarel.redbutton.block.FalloutBlock;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Works out which structures left standing by a blast lose their support, and
 * brings them down over several ticks.
 */
final class StructuralCollapse {
    private static final int REMOVE_FLAGS = Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE | Block.UPDATE_SUPPRESS_DROPS
        | Block.UPDATE_SKIP_BLOCK_ENTITY_SIDEEFFECTS;
    /**
     * Rubble is sent to clients without neighbour or shape updates.
     */
    private static final int PLACE_FLAGS = Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE;

    /**
     * Walk size cap.
     */
    private static final int MAX_MEMBERS = 60_000;
    /**
     * span() must never return more than this, because propagate() sizes its buckets by it and
     * indexes them by cap; cap1 never exceeds cap0, so only span() bounds it.
     */
    private static final int MAX_SPAN = 16;
    /**
     * Falling-block entities per tick. The next line caps them for the whole collapse.
     */
    private static final int ANIMATED_PER_TICK = 160;
    private static final int ANIMATED_TOTAL = 4_000;
    private static final double ANIMATE_RANGE = 112.0;

    /**
     * Chance that rubble is placed when it is not animated.
     */
    private static final float KEEP = 0.7f;
    /**
     * Chance that a knocked-out member becomes thrown rubble.
     */
    private static final float THROWN = 0.4f;

    /**
     * Direction order is down, up, +x, -x, +z, -z. Bits 0..5 of anchorAir, nb slots, facing()
     * (which returns 2..5), standingBelow() (slot 0) and every "d == 1" or "d >= 2" test rely on
     * this order.
     */
    private static final int[] DX = {0, 0, 1, -1, 0, 0};
    private static final int[] DY = {-1, 1, 0, 0, 0, 0};
    private static final int[] DZ = {0, 0, 0, 0, 1, -1};

    private final ServerLevel level;
    private final BlockPos center;
    private final double crater;
    private final double blast;
    private final RandomSource random;
    private final GroundLevel ground;

    // Positions from which a structure walk starts.
    private final LongArrayFIFOQueue seeds = new LongArrayFIFOQueue();

    // Structures that reach beyond the processed radius, waiting for the blast
    // front to catch up.
    private final PriorityQueue<Waiting> waiting = new PriorityQueue<>((a, b) -> Double.compare(a.radius, b.radius));

    // Blocks already walked, by any walk.
    private final LongOpenHashSet visited = new LongOpenHashSet();

    // Seeds queued by a recheck after something near them changed.
    private final LongOpenHashSet aftershock = new LongOpenHashSet();

    // Blocks scheduled to fall in a pending collapse.
    private final LongOpenHashSet doomed = new LongOpenHashSet();

    // Rubble placed by settle, dropped in the final sweep if nothing is under it.
    private final LongOpenHashSet debris = new LongOpenHashSet();
    // Members of a waiting structure, so they are not walked again on their own.
    private final LongOpenHashSet deferred = new LongOpenHashSet();

    // Collapses scheduled but not yet run.
    private final List<Pending> pending = new ArrayList<>();

    private int age;
    private boolean swept;
    private int animatedThisTick;
    private int animatedTotal;

    private int structures;
    private int fallen;
    private int blownAway;

    StructuralCollapse(ServerLevel level, BlockPos center, int crater, int blast, RandomSource random, GroundLevel ground) {
        this.level = level;
        this.ground = ground;
        this.center = center;
        this.crater = crater;
        this.blast = blast;
        this.random = random;
    }

    /**
     * Whether a block counts as part of a structure rather than terrain, plants,
     * fluids or fallout.
     */
    static boolean isStructure(ServerLevel level, BlockPos pos, BlockState state) {
        if (state.isAir() || state.canBeReplaced() || state.getBlock() instanceof LiquidBlock
            || state.getBlock() instanceof FalloutBlock) {
            return false;
        }
        if (state.is(BlockTags.LEAVES) || state.is(BlockTags.FLOWERS) || state.is(BlockTags.SAPLINGS)
            || state.is(BlockTags.FIRE) || state.is(BlockTags.CROPS)) {
            return false;
        }
        // Indestructible blocks are never part of a structure.
        if (state.getBlock().defaultDestroyTime() < 0) {
            return false;
        }
        return !NuclearBlast.isTerrain(level, pos, state);
    }

    /**
     * Queues a walk from this position unless it was already walked.
     */
    void seed(int x, int y, int z) {
        // Only visited is checked, so the same position can be queued several times.
        long key = BlockPos.asLong(x, y, z);
        if (!visited.contains(key)) {
            seeds.enqueue(key);
        }
    }

    /**
     * Whether all walks and collapses are done and the final sweep has run.
     */
    boolean idle() {
        // Stays false until the sweep has run, even with nothing left to do.
        return seeds.isEmpty() && waiting.isEmpty() && pending.isEmpty() && swept;
    }

    /**
     * A one-line summary of the counts.
     */
    String summary() {
        return structures + " structures, " + blownAway + " blocks blown away, " + fallen + " collapsed";
    }

    /**
     * Runs due collapses, releases waiting structures the front has reached,
     * walks queued seeds until the deadline, and sweeps the debris once
     * everything else is done.
     */
    void tick(int age, double processed, boolean columnsDone, long deadline) {
        this.age = age;
        animatedThisTick = 0;

        // An unfinished collapse stays in the list with its cursor. Running out of time here
        // returns before releasing waiting structures or walking seeds.
        for (int i = 0; i < pending.size(); i++) {
            Pending p = pending.get(i);
            if (p.at <= age && execute(p, deadline)) {
                pending.remove(i--);
            }
            if (System.nanoTime() > deadline) {
                return;
            }
        }

        // Release waiting structures once the front has passed them.
        while (!waiting.isEmpty() && (columnsDone || waiting.peek().radius <= processed)) {
            Waiting w = waiting.poll();
            // Members leave deferred before the seed is walked again, otherwise its own members
            // would set waitFor and defer it once more.
            for (long member : w.members) {
                deferred.remove(member);
            }
            seeds.enqueue(w.seed);
        }

        // The deadline is checked only between walks, so a single analyse can overrun it.
        while (!seeds.isEmpty() && System.nanoTime() < deadline) {
            long seed = seeds.dequeueLong();
            // Seeds can be queued more than once, so visited and deferred are checked here.
            if (!visited.contains(seed) && !deferred.contains(seed)) {
                analyse(seed, processed, columnsDone);
            }
        }

        // Runs only when the columns are done and no walk, wait or collapse remains.
        if (columnsDone && seeds.isEmpty() && waiting.isEmpty() && pending.isEmpty() && !swept) {
            sweep();
        }
    }

    /**
     * Drops debris that has nothing under it, lowest first, for up to four
     * passes or until nothing moves.
     */
    private void sweep() {
        // Set first so the sweep runs only once.
        swept = true;
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        for (int pass = 0; pass < 4; pass++) {
            // Bottom up, sorted once per pass.
            LongArrayList order = new LongArrayList(debris.toLongArray());
            // Lowest first, so a stack can come down in one pass. Once the block under it is gone,
            // the one above finds room below.
            order.sort((a, b) -> Integer.compare(BlockPos.getY(a), BlockPos.getY(b)));
            int moved = 0;
            for (int k = 0; k < order.size(); k++) {
                long key = order.getLong(k);
                int x = BlockPos.getX(key), y = BlockPos.getY(key), z = BlockPos.getZ(key);
                if (!level.hasChunk(x >> 4, z >> 4)) {
                    continue;
                }
                BlockState state = level.getBlockState(m.set(x, y, z));
                if (!passable(level.getBlockState(m.set(x, y - 1, z)))) {
                    continue;
                }
                // Forgotten even when the position is already empty.
                debris.remove(key);
                m.set(x, y, z);
                if (!passable(state)) {
                    level.setBlock(m, Blocks.AIR.defaultBlockState(), REMOVE_FLAGS);
                    // Re-settled with no throw, though the jitter can still shift it sideways.
                    // settle records the new position, so a later pass can move it again.
                    settle(x, y, z, state, 0);
                    moved++;
                }
            }
            if (moved == 0) {
                break;
            }
        }
    }

    private void analyse(long seed, double processed, boolean columnsDone) {
        // True on the first walk of a block, false when it was queued by a recheck.
        boolean shaken = !aftershock.remove(seed);
        if (!level.isLoaded(BlockPos.of(seed)) || !isStructure(level, BlockPos.of(seed), level.getBlockState(BlockPos.of(seed)))) {
            return;
        }

        Long2IntOpenHashMap index = new Long2IntOpenHashMap();
        // Makes nb hold -1 for any neighbour outside the set.
        index.defaultReturnValue(-1);
        LongArrayList pos = new LongArrayList();
        List<BlockState> states = new ArrayList<>();
        // Bits 0..5 mark air on each side, bit 6 marks the member as anchored.
        IntArrayList anchorAir = new IntArrayList();

        index.put(seed, 0);
        pos.add(seed);
        states.add(level.getBlockState(BlockPos.of(seed)));
        anchorAir.add(0);

        int sx = BlockPos.getX(seed), sz = BlockPos.getZ(seed);
        // Neighbours beyond this radius are treated as anchored.
        double reach = blast + 24.0;

        double maxDist = 0;
        boolean waitFor = false;
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();

        for (int i = 0; i < pos.size(); i++) {
            long p = pos.getLong(i);
            int x = BlockPos.getX(p), y = BlockPos.getY(p), z = BlockPos.getZ(p);
            maxDist = Math.max(maxDist, dist(x, z));
            int bits = anchorAir.getInt(i);
            // Blocks resting on terrain are not joined sideways to other
            // blocks resting on terrain.
            boolean grounded = onGround(m, x, y, z);

            for (int d = 0; d < 6; d++) {
                int nx = x + DX[d], ny = y + DY[d], nz = z + DZ[d];
                long n = BlockPos.asLong(nx, ny, nz);
                if (index.containsKey(n)) {
                    continue;
                }
                // An already walked block beside or below anchors this one,
                // unless it is about to fall or already gone.
                if (visited.contains(n)) {
                    // The block above never anchors, and a doomed or emptied block does not either.
                    if (d != 1 && !doomed.contains(n) && !level.getBlockState(m.set(nx, ny, nz)).isAir()) {
                        bits |= 1 << 6;
                    }
                    continue;
                }
                // Touches a structure that is still waiting: wait with it.
                if (deferred.contains(n)) {
                    waitFor = true;
                    continue;
                }
                // Out of range or unloaded: treat as anchored.
                if (dist(nx, nz) > reach || Math.abs(nx - sx) > 128 || Math.abs(nz - sz) > 128) {
                    bits |= 1 << 6;
                    continue;
                }
                if (ny < level.getMinY() || ny > level.getMaxY() || !level.hasChunk(nx >> 4, nz >> 4)) {
                    bits |= 1 << 6;
                    continue;
                }
                BlockState ns = level.getBlockState(m.set(nx, ny, nz));
                if (ns.isAir()) {
                    bits |= 1 << d;
                    continue;
                }
                if (!isStructure(level, m, ns)) {
                    // Terrain or an unbreakable block beside or below anchors it.
                    if (d != 1 && (NuclearBlast.isTerrain(level, m, ns) || ns.getBlock().defaultDestroyTime() < 0)) {
                        bits |= 1 << 6;
                    }
                    continue;
                }
                // Two blocks both resting on terrain are not joined sideways. Each is already
                // anchored from below.
                if (grounded && d >= 2 && onGround(m, nx, ny, nz)) {
                    continue;
                }
                // On a recheck only debris joins the walk; any other structure
                // beside or below anchors it.
                if (!shaken && !this.debris.contains(n)) {
                    if (d != 1) {
                        bits |= 1 << 6;
                    }
                    continue;
                }
                // At the cap, the member touching the rest counts as anchored instead of growing
                // the walk.
                if (pos.size() >= MAX_MEMBERS) {
                    bits |= 1 << 6;
                    continue;
                }
                index.put(n, pos.size());
                pos.add(n);
                states.add(ns);
                anchorAir.add(0);
            }
            // Written back only after all six sides are checked.
            anchorAir.set(i, bits);
        }

        // Part of the structure lies beyond the processed radius, or it touches
        // a waiting structure: wait for the front to catch up.
        if (!columnsDone && (maxDist > processed + 1.0 || waitFor)) {
            maxDist = Math.max(maxDist, processed + 4.0);
            long[] members = pos.toLongArray();
            for (long member : members) {
                deferred.add(member);
            }
            // A deferred recheck stays a recheck when it is released.
            if (!shaken) aftershock.add(seed);
            waiting.add(new Waiting(seed, maxDist, members));
            return;
        }

        // Members are marked visited only once the structure is not deferred, so a deferred walk
        // is repeated in full on release.
        for (int i = 0; i < pos.size(); i++) {
            visited.add(pos.getLong(i));
        }

        int n = pos.size();
        int[] nb = new int[n * 6]; // in-set neighbour per direction, or -1
        for (int i = 0; i < n; i++) {
            long p = pos.getLong(i);
            for (int d = 0; d < 6; d++) {
                nb[i * 6 + d] = index.get(BlockPos.offset(p, DX[d], DY[d], DZ[d]));
            }
        }

        structures++;

        // The span each member can carry as it stands, and what is left of it
        // under the blast force. Members below ground grade get no force.
        int[] cap0 = new int[n];
        int[] cap1 = new int[n];
        double[] force = new double[n];
        boolean[] alive = new boolean[n];
        Arrays.fill(alive, true);

        for (int i = 0; i < n; i++) {
            long p = pos.getLong(i);
            cap0[i] = span(states.get(i));
            force[i] = BlockPos.getY(p) < ground.grade(BlockPos.getX(p), BlockPos.getZ(p))
                ? 0.0
                : force(dist(BlockPos.getX(p), BlockPos.getZ(p)));
            // Example: cap0 10 at force 0.5 gives round(6.25) = 6. At force 1 it gives round(2.5)
            // = 3. Never below 1.
            cap1[i] = Math.max(1, (int) Math.round(cap0[i] * (1.0 - 0.75 * force[i])));
        }

        // Baselines are taken with every member alive, before blast damage.
        int[] s0 = propagate(n, nb, cap0, alive, anchorAir);
        int[] path0 = loadPaths(n, nb, cap0, alive, anchorAir);
        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();

        // On the first walk the blast knocks members out directly, more often
        // where they are open toward the centre; some are thrown as rubble.
        int removed = 0;
        List<Thrown> thrown = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Direct damage only on the first walk. Rechecks only test support.
            if (force[i] <= 0.0 || !shaken) {
                continue;
            }
            long p = pos.getLong(i);
            // Open toward the centre, or open above under strong force.
            boolean exposed = (anchorAir.getInt(i) & (1 << facing(BlockPos.getX(p), BlockPos.getZ(p)))) != 0
                || ((anchorAir.getInt(i) & (1 << 1)) != 0 && force[i] > 0.5);
            // A chance at or below 0 never removes the member, and one of 1 or more always does.
            // Example: damage 0.6 on a sheltered member gives 0.27.
            double chance = damage(states.get(i), force[i]) * (exposed ? 1.0 : 0.45);
            if (random.nextDouble() >= chance) {
                continue;
            }
            alive[i] = false;
            removed++;
            level.setBlock(mp.set(BlockPos.getX(p), BlockPos.getY(p), BlockPos.getZ(p)), Blocks.AIR.defaultBlockState(), REMOVE_FLAGS);
            // Members of this walk are already visited and are skipped here, so only unwalked
            // debris resting above gets queued.
            recheck(BlockPos.offset(p, 0, 1, 0), mp, false);
            if (random.nextFloat() < THROWN) {
                BlockState debris = rubble(states.get(i));
                if (debris != null) {
                    // Distance runs from 2 up to just under 5 + 12 * force.
                    thrown.add(new Thrown(p, debris, 2.0 + random.nextDouble() * (3.0 + 12.0 * force[i])));
                }
            }
        }
        blownAway += removed;

        // Up to four rounds: a member falls when its weakened span runs out,
        // its load path grows much longer, or it is left as a lone needle.
        boolean[] falls = new boolean[n];
        boolean[] standing = alive.clone();
        for (int round = 0; round < 4; round++) {
            int[] s1 = propagate(n, nb, cap1, standing, anchorAir);
            // Path lengths use the unweakened spans, so only removed members lengthen them.
            int[] path1 = loadPaths(n, nb, cap0, standing, anchorAir);
            int more = 0;
            for (int i = 0; i < n; i++) {
                if (!standing[i]) {
                    continue;
                }
                boolean overSpan = s0[i] > 0 && s1[i] <= 0;
                boolean needle = force[i] > 0.25 && lonely(nb, standing, i) && standingBelow(nb, standing, i, 2)
                    && random.nextFloat() < 0.8f;
                // A member no anchor reaches has path MAX_VALUE, so a structure with no anchor
                // falls entirely in the first round. Example threshold: path0 4 at force 0.5
                // allows a path of up to 4 + 2 + 3 = 9.
                if (overSpan || path1[i] == Integer.MAX_VALUE || path1[i] > path0[i] + 2 + (int) (6 * (1 - force[i])) || needle) {
                    falls[i] = true;
                    standing[i] = false;
                    more++;
                }
            }
            if (more == 0) {
                break;
            }
        }

        // Whatever still connects to an anchor through non-falling members
        // stays; every other live member comes down.
        boolean[] held = new boolean[n];
        IntArrayList queue = new IntArrayList();
        for (int i = 0; i < n; i++) {
            // Only live, non-falling anchored members start the hold.
            if (alive[i] && !falls[i] && (anchorAir.getInt(i) & (1 << 6)) != 0) {
                held[i] = true;
                queue.add(i);
            }
        }
        for (int q = 0; q < queue.size(); q++) {
            int i = queue.getInt(q);
            for (int d = 0; d < 6; d++) {
                int j = nb[i * 6 + d];
                if (j >= 0 && !held[j] && alive[j] && !falls[j]) {
                    held[j] = true;
                    queue.add(j);
                }
            }
        }
        IntArrayList down = new IntArrayList();
        for (int i = 0; i < n; i++) {
            // Includes members marked to fall and any cut off from every anchor.
            if (alive[i] && !held[i]) {
                down.add(i);
            }
        }

        thrown.sort((a, b) -> Integer.compare(BlockPos.getY(a.pos), BlockPos.getY(b.pos)));

        if (down.isEmpty()) {
            land(thrown);
            return;
        }

        // Falls bottom up.
        down.sort((a, b) -> Integer.compare(BlockPos.getY(pos.getLong(a)), BlockPos.getY(pos.getLong(b))));

        long[] fp = new long[down.size()];
        BlockState[] fs = new BlockState[down.size()];
        float[] ff = new float[down.size()];
        for (int k = 0; k < down.size(); k++) {
            int i = down.getInt(k);
            fp[k] = pos.getLong(i);
            fs[k] = states.get(i);
            ff[k] = (float) force[i];
        }

        // Scheduled with a longer random delay on the first walk than after a
        // recheck.
        for (long key : fp) {
            // Doomed blocks do not anchor later walks, and rechecks skip them.
            doomed.add(key);
        }
        pending.add(new Pending(
            age + (shaken ? 3 + random.nextInt(18) : 1 + random.nextInt(2)),
            fp, fs, ff, thrown
        ));
    }

    /**
     * Whether the block below is terrain or unbreakable.
     */
    private boolean onGround(BlockPos.MutableBlockPos m, int x, int y, int z) {
        BlockState below = level.getBlockState(m.set(x, y - 1, z));
        return NuclearBlast.isTerrain(level, m, below) || below.getBlock().defaultDestroyTime() < 0;
    }

    /**
     * Spreads span outward from the anchored members, strongest first. A step
     * up keeps the value, a step sideways or down costs one, and no member
     * gets more than its own span.
     */
    private static int[] propagate(int n, int[] nb, int[] cap, boolean[] alive, IntArrayList anchorAir) {
        int[] s = new int[n];
        IntArrayList[] buckets = new IntArrayList[MAX_SPAN + 1];
        for (int v = 0; v <= MAX_SPAN; v++) {
            buckets[v] = new IntArrayList();
        }
        for (int i = 0; i < n; i++) {
            if (alive[i] && (anchorAir.getInt(i) & (1 << 6)) != 0) {
                s[i] = cap[i];
                buckets[cap[i]].add(i);
            }
        }
        // Value 0 never spreads, so members no anchor reaches stay at 0. This is why overSpan
        // requires s0 > 0.
        for (int v = MAX_SPAN; v >= 1; v--) {
            IntArrayList bucket = buckets[v];
            for (int k = 0; k < bucket.size(); k++) {
                int i = bucket.getInt(k);
                // Skips stale bucket entries left behind when a member was later raised to a
                // higher value.
                if (s[i] != v) {
                    continue;
                }
                for (int d = 0; d < 6; d++) {
                    int j = nb[i * 6 + d];
                    if (j < 0 || !alive[j]) {
                        continue;
                    }
                    // Example: an anchor with span 6 gives 5 to a member beside it and 6 to the
                    // one above, each capped by that member's own span.
                    int nv = Math.min(cap[j], d == 1 ? v : v - 1);
                    if (nv > s[j]) {
                        s[j] = nv;
                        buckets[nv].add(j);
                    }
                }
            }
        }
        return s;
    }

    /**
     * No standing member on any horizontal side.
     */
    private static boolean lonely(int[] nb, boolean[] standing, int i) {
        for (int d = 2; d < 6; d++) {
            int j = nb[i * 6 + d];
            if (j >= 0 && standing[j]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether the `count` members directly below are all standing.
     */
    private static boolean standingBelow(int[] nb, boolean[] standing, int i, int count) {
        for (int k = 0; k < count; k++) {
            i = nb[i * 6];
            if (i < 0 || !standing[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shortest path from the anchors through live members. A step up is free,
     * other steps cost one, or three into a member with a span of two or less.
     */
    private static int[] loadPaths(int n, int[] nb, int[] cap, boolean[] alive, IntArrayList anchorAir) {
        // Dijkstra with each entry packed as distance in the high 32 bits and member index in the
        // low 32, so the min-heap pops the shortest distance first. Anchors enter with distance 0,
        // so the packed value is just the index.
        int[] dist = new int[n];
        Arrays.fill(dist, Integer.MAX_VALUE);
        LongHeapPriorityQueue queue = new LongHeapPriorityQueue();
        for (int i = 0; i < n; i++) {
            if (alive[i] && (anchorAir.getInt(i) & (1 << 6)) != 0) {
                dist[i] = 0;
                queue.enqueue(i);
            }
        }
        while (!queue.isEmpty()) {
            long e = queue.dequeueLong();
            int i = (int) (e & 0xffffffffL);
            int di = (int) (e >>> 32);
            // Skips stale entries whose distance was since lowered.
            if (di != dist[i]) {
                continue;
            }
            for (int d = 0; d < 6; d++) {
                int j = nb[i * 6 + d];
                if (j < 0 || !alive[j]) {
                    continue;
                }
                int nd = di + (d == 1 ? 0 : (cap[j] <= 2 ? 3 : 1));
                if (nd < dist[j]) {
                    dist[j] = nd;
                    queue.enqueue(((long) nd << 32) | j);
                }
            }
        }
        return dist;
    }

    /**
     * How far a member can carry load, by material.
     */
    private static int span(BlockState state) {
        Block block = state.getBlock();
        float resistance = block.getExplosionResistance();
        // Checks run in order, so a metal block with high resistance still gets MAX_SPAN.
        if (resistance >= 1200) {
            return MAX_SPAN;
        }
        SoundType sound = state.getSoundType();
        if (sound == SoundType.GLASS || state.is(BlockTags.WOOL) || state.is(BlockTags.WOOL_CARPETS)) {
            return 1;
        }
        if (sound == SoundType.METAL || sound == SoundType.COPPER || sound == SoundType.NETHERITE_BLOCK
            || sound == SoundType.ANVIL || sound == SoundType.IRON || sound == SoundType.CHAIN
            || sound == SoundType.HEAVY_CORE) {
            return 12;
        }
        if (isConcrete(block)) {
            return 10;
        }
        if (sound == SoundType.WOOD || sound == SoundType.CHERRY_WOOD || sound == SoundType.BAMBOO_WOOD
            || sound == SoundType.NETHER_WOOD || state.is(BlockTags.LOGS) || state.is(BlockTags.PLANKS)) {
            return 6;
        }
        if (resistance >= 6) {
            return 9;
        }
        if (resistance >= 3) {
            return 7;
        }
        return resistance >= 1 ? 4 : 2;
    }

    /**
     * The chance the blast knocks a member out, by material and force.
     */
    private static double damage(BlockState state, double f) {
        float resistance = state.getBlock().getExplosionResistance();
        // Results below 0 mean no chance and above 1 certainty. Example: a log at force 0.5 gives
        // about 0.99.
        if (state.getSoundType() == SoundType.GLASS || resistance < 0.5f) {
            return 0.35 + 4.0 * f; // Glass and flimsy blocks break first.
        }
        if (state.is(BlockTags.LOGS)) {
            return (f - 0.12) * 2.6;
        }
        if (resistance < 1) {
            return f * 2.0;
        } else if (resistance < 3.5f) {
            return (f - 0.10) * 1.1;
        } else if (resistance < 7) {
            return (f - 0.28) * 0.9;
        } else if (resistance < 50) {
            return (f - 0.60) * 0.8;
        } else if (resistance < 1200) {
            return (f - 0.80) * 0.5;
        }
        return 0.0;
    }

    private static boolean isConcrete(Block block) {
        String path = BuiltInRegistries.BLOCK.getKey(block).getPath();
        return path.contains("concrete") && !path.contains("powder");
    }

    private double dist(int x, int z) {
        double dx = x - center.getX(), dz = z - center.getZ();
        return Math.sqrt(dx * dx + dz * dz);
    }

    private double force(double dist) {
        // Force is 1 inside the crater and 0 at the blast radius. Example: crater 20, blast 100
        // and distance 60 give 1 - 40/80 = 0.5. The max(1, ...) avoids dividing by zero when blast
        // does not exceed crater.
        return Mth.clamp(1.0 - (dist - crater) / Math.max(1.0, blast - crater), 0.0, 1.0);
    }

    /**
     * Direction index of the horizontal side that faces the blast centre.
     */
    private int facing(int x, int z) {
        // Ties go to the x axis.
        int dx = center.getX() - x;
        int dz = center.getZ() - z;
        if (Math.abs(dx) >= Math.abs(dz)) {
            return dx >= 0 ? 2 : 3;
        }
        return dz >= 0 ? 4 : 5;
    }

    /**
     * Runs a due collapse from its cursor. Returns false when the deadline cuts
     * it off, so the next tick continues where it stopped.
     */
    private boolean execute(Pending p, long deadline) {
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();

        // The sound and dust play only at the start, not when a collapse resumes.
        if (p.cursor == 0) {
            rumble(p);
        }

        List<ServerPlayer> players = level.players();
        while (p.cursor < p.pos.length) {
            // The cursor advances before the block is handled, so a resumed collapse never repeats
            // a block.
            int k = p.cursor++;
            long key = p.pos[k];
            // No longer doomed, whatever happens next.
            doomed.remove(key);
            int x = BlockPos.getX(key), y = BlockPos.getY(key), z = BlockPos.getZ(key);
            m.set(x, y, z);
            // Comparing states by reference works because block states are shared instances. Any
            // block that changed since the walk is left alone.
            if (!level.isLoaded(m) || level.getBlockState(m) != p.state[k]) {
                continue; // Changed since the walk.
            }
            level.setBlock(m, Blocks.AIR.defaultBlockState(), REMOVE_FLAGS);
            fallen++;

            // Neighbours may have lost their support.
            for (int d = 0; d < 6; d++) {
                recheck(BlockPos.offset(key, DX[d], DY[d], DZ[d]), m, true);
            }

            // Reset because recheck reused m.
            m.set(x, y, z);
            BlockState rubble = rubble(p.state[k]);
            if (rubble == null) {
                continue;
            }
            // Animated near players within budget, otherwise placed directly.
            if (animatedThisTick < ANIMATED_PER_TICK && animatedTotal < ANIMATED_TOTAL
                && random.nextFloat() < 0.6f && near(players, x, z)) {
                drop(m, rubble, p.force[k]);
            } else if (random.nextFloat() < KEEP) {
                settle(x, y, z, rubble, random.nextDouble() * Math.min(4.0, 2.5 * p.force[k] + 0.5));
            }

            // Checked every 64 blocks, including the first.
            if ((k & 63) == 0 && System.nanoTime() > deadline) {
                return false;
            }
        }

        // Thrown rubble lands only after every member has come down.
        land(p.thrown);
        return true;
    }

    private void land(List<Thrown> thrown) {
        for (Thrown t : thrown) {
            settle(BlockPos.getX(t.pos), BlockPos.getY(t.pos), BlockPos.getZ(t.pos), t.state, t.distance);
        }
    }

    /**
     * Rechecks the block above a position that was stripped away.
     */
    void stripped(BlockPos pos) {
        recheck(pos.above().asLong(), new BlockPos.MutableBlockPos(), false);
    }

    /**
     * again is true only after a member fell. With false, only unwalked debris is queued.
     */
    private void recheck(long key, BlockPos.MutableBlockPos m, boolean again) {
        // An already walked block is only walked again after a collapse, and
        // never while it is doomed.
        boolean seen = visited.contains(key);
        if (seen && (!again || doomed.contains(key))) {
            return;
        }

        // An unwalked block is only rechecked if it is debris.
        if (!seen && !debris.contains(key)) {
            return;
        }
        // Removed from visited so tick() does not drop the seed as already walked.
        visited.remove(key);
        if (deferred.contains(key)) {
            return;
        }
        if (isStructure(level, m.set(BlockPos.getX(key), BlockPos.getY(key), BlockPos.getZ(key)), level.getBlockState(m))) {
            // Marks the walk as a recheck, so analyse does not apply blast damage again.
            aftershock.add(key);
            seeds.enqueue(key);
        }
    }

    private static boolean near(List<ServerPlayer> players, int x, int z) {
        for (ServerPlayer player : players) {
            double dx = player.getX() - x, dz = player.getZ() - z;
            if (dx * dx + dz * dz < ANIMATE_RANGE * ANIMATE_RANGE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Spawns a falling block pushed outward from the centre.
     */
    private void drop(BlockPos pos, BlockState rubble, float f) {
        FallingBlockEntity entity = FallingBlockEntity.fall(level, pos.immutable(), rubble);
        entity.disableDrop();
        entity.setHurtsEntities(1.5f, 30);
        Vec3 out = new Vec3(pos.getX() - center.getX(), 0, pos.getZ() - center.getZ());
        // At the centre itself there is no outward direction, so only the random push applies.
        out = out.lengthSqr() < 1e-4 ? Vec3.ZERO : out.normalize();
        double push = 0.05 + 0.3 * f * random.nextDouble();
        entity.setDeltaMovement(out.x * push + random.nextGaussian() * 0.04, -0.05,
            out.z * push + random.nextGaussian() * 0.04);
        animatedThisTick++;
        animatedTotal++;
    }

    /**
     * Places rubble on the ground below, thrown outward from the centre by
     * about throwDist when there is room.
     */
    private void settle(int x, int y, int z, BlockState rubble, double throwDist) {
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        double ang = Math.atan2(z - center.getZ(), x - center.getX());
        // The target keeps the original height. The move is taken only if that spot is loaded and
        // open.
        int tx = x + (int) Math.round(Math.cos(ang) * throwDist + random.nextGaussian() * 0.6);
        int tz = z + (int) Math.round(Math.sin(ang) * throwDist + random.nextGaussian() * 0.6);
        if ((tx != x || tz != z) && level.hasChunk(tx >> 4, tz >> 4)
            && passable(level.getBlockState(m.set(tx, y, tz)))) {
            x = tx;
            z = tz;
        }
        int landing = landing(m, x, y, z);
        m.set(x, landing + 1, z);
        // Placed only at or below the starting height and only into an open spot.
        if (landing + 1 <= y && passable(level.getBlockState(m))) {
            level.setBlock(m, rubble, PLACE_FLAGS);
            // Remembered for rechecks and the final sweep.
            debris.add(m.asLong());
        }
    }

    private int landing(BlockPos.MutableBlockPos m, int x, int y, int z) {
        // Scans at most 160 blocks down. If nothing solid is found it stops at the floor, and
        // rubble goes just above it.
        int floor = Math.max(level.getMinY(), y - 160);
        int ly = y - 1;
        while (ly > floor && passable(level.getBlockState(m.set(x, ly, z)))) {
            ly--;
        }
        return ly;
    }

    private static boolean passable(BlockState state) {
        return state.isAir() || state.canBeReplaced();
    }

    /**
     * What a broken block leaves behind, or null for nothing.
     */
    private @Nullable BlockState rubble(BlockState state) {
        if (state.hasBlockEntity() || state.getSoundType() == SoundType.GLASS
            || state.getBlock().getExplosionResistance() < 0.5f) {
            return null;
        }
        float roll = random.nextFloat();
        if (!state.isCollisionShapeFullBlock(level, center)) {
            return roll < 0.3f ? dry(state) : null; // Not a full block.
        }
        Block block = state.getBlock();
        if (state.is(BlockTags.LOGS) || state.is(BlockTags.PLANKS) || state.getSoundType() == SoundType.WOOD) {
            return roll < 0.6f ? dry(state) : null;
        } else if (block == Blocks.STONE_BRICKS) {
            return roll < 0.4f ? Blocks.CRACKED_STONE_BRICKS.defaultBlockState()
                : roll < 0.7f ? Blocks.COBBLESTONE.defaultBlockState()
                : roll < 0.85f ? Blocks.ANDESITE.defaultBlockState() : state;
        } else if (block == Blocks.DEEPSLATE_BRICKS) {
            return roll < 0.5f ? Blocks.CRACKED_DEEPSLATE_BRICKS.defaultBlockState()
                : roll < 0.8f ? Blocks.COBBLED_DEEPSLATE.defaultBlockState() : state;
        } else if (block == Blocks.DEEPSLATE_TILES) {
            return roll < 0.6f ? Blocks.CRACKED_DEEPSLATE_TILES.defaultBlockState() : state;
        } else if (block == Blocks.NETHER_BRICKS) {
            return roll < 0.6f ? Blocks.CRACKED_NETHER_BRICKS.defaultBlockState() : state;
        } else if (block == Blocks.POLISHED_BLACKSTONE_BRICKS) {
            return roll < 0.6f ? Blocks.CRACKED_POLISHED_BLACKSTONE_BRICKS.defaultBlockState() : state;
        } else if (isConcrete(block)) {
            return roll < 0.3f ? Blocks.ANDESITE.defaultBlockState() : roll < 0.45f ? Blocks.COBBLESTONE.defaultBlockState() : state;
        } else if (state.getSoundType() == SoundType.STONE && block.getExplosionResistance() >= 3) {
            return roll < 0.3f ? Blocks.COBBLESTONE.defaultBlockState() : roll < 0.45f ? Blocks.ANDESITE.defaultBlockState() : state;
        }
        return state;
    }

    private static BlockState dry(BlockState state) {
        return state.hasProperty(BlockStateProperties.WATERLOGGED)
            ? state.setValue(BlockStateProperties.WATERLOGGED, false)
            : state;
    }

    /**
     * Sound and dust at the start of a collapse.
     */
    private void rumble(Pending p) {
        int n = p.pos.length;
        long mid = p.pos[n / 2];
        double cx = BlockPos.getX(mid) + 0.5, cy = BlockPos.getY(mid) + 0.5, cz = BlockPos.getZ(mid) + 0.5;
        // Example: 600 blocks give volume 3.5. The cap of 8 is reached at 1,950 blocks.
        float volume = (float) Math.min(8.0, 1.5 + n / 300.0);
        level.playSound(null, cx, cy, cz, SoundEvents.GENERIC_EXPLODE.value(),
            SoundSource.BLOCKS, volume, 0.35f + random.nextFloat() * 0.15f);
        level.playSound(null, cx, cy, cz, SoundEvents.DEEPSLATE_BREAK, SoundSource.BLOCKS, volume, 0.5f);
        // Example: 400 blocks give 14 puffs, capped at 48.
        int puffs = Math.min(48, 4 + n / 40);
        for (int i = 0; i < puffs; i++) {
            int k = random.nextInt(n);
            long key = p.pos[k];
            level.sendParticles(new BlockParticleOption(ParticleTypes.DUST_PILLAR, p.state[k]),
                BlockPos.getX(key) + 0.5, BlockPos.getY(key) + 0.5, BlockPos.getZ(key) + 0.5,
                12, 0.8, 0.4, 0.8, 0.15);
            level.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE,
                BlockPos.getX(key) + 0.5, BlockPos.getY(key) + 0.5, BlockPos.getZ(key) + 0.5,
                1, 1.0, 0.5, 1.0, 0.01);
        }
    }

    /**
     * A structure waiting for the blast front to reach its radius.
     */
    private record Waiting(long seed, double radius, long[] members) {
    }

    private record Thrown(long pos, BlockState state, double distance) {
    }

    /**
     * A scheduled collapse and how far it has run.
     */
    private static final class Pending {
        final int at;
        final long[] pos;
        final BlockState[] state;
        final float[] force;
        final List<Thrown> thrown;
        /**
         * Index of the next block to handle. Persists across ticks.
         */
        int cursor;

        Pending(int at, long[] pos, BlockState[] state, float[] force, List<Thrown> thrown) {
            this.at = at;
            this.thrown = thrown;
            this.pos = pos;
            this.state = state;
            this.force = force;
        }
    }
}
