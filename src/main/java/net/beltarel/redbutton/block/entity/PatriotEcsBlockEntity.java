package net.beltarel.redbutton.block.entity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.beltarel.redbutton.entity.InterceptorEntity;
import net.beltarel.redbutton.entity.MissileEntity;
import net.beltarel.redbutton.missile.FlightPath;
import net.beltarel.redbutton.missile.MissileType;
import net.beltarel.redbutton.missile.PatriotLinks;
import net.beltarel.redbutton.network.PatriotStatusPayload;
import net.beltarel.redbutton.registry.ModBlockEntities;
import net.beltarel.redbutton.registry.ModEntities;
import net.beltarel.redbutton.registry.ModSounds;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * PATRIOT engagement-control station.
 *
 * <p>This is where the defence is decided, every two ticks:
 *
 * <ol>
 *   <li><b>Detection</b> — a threat is picked up while some linked radar covers it. Tracks live on
 *       this block, keyed by missile, and stay held while the missile is alive even if no radar
 *       covers it any more.
 *   <li><b>Assignment</b> — each track independently tops up its engaged count to the commanded
 *       salvo, most urgent first.
 *   <li><b>Solution</b> — for every hittable moment on the track's future, every launcher with a
 *       free round is checked; the earliest intercept wins and that launcher gets the order.
 * </ol>
 *
 * <p>Watching players receive status frames while they stay near the console.
 */
public class PatriotEcsBlockEntity extends BlockEntity {

    public static final int MIN_RADIUS = 50;
    public static final int MAX_RADIUS = 600;
    public static final int DEFAULT_RADIUS = 250;

    /** Farthest horizontal distance from a launcher at which an intercept is planned. */
    public static final double MAX_INTERCEPT_RANGE = 360.0;
    /** Minimum height above the launcher for a planned intercept. */
    public static final double MIN_INTERCEPT_HEIGHT = 12.0;

    private static final int LOG_LINES = 8;

    // ---- commanded state (saved) -------------------------------------------------------------

    private boolean hold;
    private int salvo = 2;
    private int radius = DEFAULT_RADIUS;

    // ---- running counts (saved) --------------------------------------------------------------

    private int kills, misses, leakers, fired;

    // ---- runtime ------------------------------------------------------------------------------

    private int nextTrack = 1;
    /**
     * Insertion order keeps tracks in detection order for the status frame.
     */
    private final Map<UUID, Track> tracks = new LinkedHashMap<>();
    private final ArrayDeque<Component> log = new ArrayDeque<>();
    private final Set<UUID> watchers = new HashSet<>();
    /** Cached link lists — re-found every couple of seconds, not every tick. */
    private List<BlockPos> radars = List.of();
    private List<BlockPos> launchers = List.of();

    // ---- console commands ---------------------------------------------------------------------

    public static final int CMD_CLOSE = 0;
    public static final int CMD_HOLD = 1;
    public static final int CMD_SALVO = 2;
    public static final int CMD_RADIUS = 3;
    public static final int CMD_RESET = 4;

    // ---- log colours --------------------------------------------------------------------------

    private static final int LOG_DIM = 0x6F8F76;
    private static final int LOG_GREEN = 0x56F27A;
    private static final int LOG_RED = 0xFF4A3A;
    private static final int LOG_CYAN = 0x68E0FF;

    /** One tracked inbound, keyed by missile UUID. */
    private static final class Track {
        final int id;
        final MissileType type;
        double tti;
        Vec3 pos;
        boolean killed;
        int shots;

        Track(int id, MissileType type, Vec3 pos) {
            this.id = id;
            this.type = type;
            this.pos = pos;
        }

        String name() {
            return String.format(Locale.ROOT, "T%02d %s", id, type.id().toUpperCase(Locale.ROOT));
        }
    }

    public PatriotEcsBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.PATRIOT_ECS, pos, state);
    }

    /** Player opened the console: refresh links and send the first frame. */
    public void watch(ServerPlayer player) {
        watchers.add(player.getUUID());
        links((ServerLevel) level);
        send((ServerLevel) level, true);
    }

    public void unwatch(ServerPlayer player) {
        watchers.remove(player.getUUID());
    }

    /** Apply a console control then acknowledge the new truth immediately. */
    public void command(ServerPlayer player, int action, int value) {
        switch (action) {
            case CMD_CLOSE -> unwatch(player);
            case CMD_HOLD -> {
                hold = value != 0;
                log(LOG_DIM, hold ? "hold" : "free");
            }
            // Salvo is limited to 1 or 2; any value of 2 or more gives 2.
            case CMD_SALVO -> salvo = value >= 2 ? 2 : 1;
            case CMD_RADIUS -> radius = Math.clamp(value, MIN_RADIUS, MAX_RADIUS);
            case CMD_RESET -> {
                // Reset clears counters and the log only; live tracks are kept.
                kills = misses = leakers = fired = 0;
                log.clear();
            }
        }
        setChanged();
        // Watchers get a frame at once rather than waiting for the next 5-tick send.
        if (this.level instanceof ServerLevel sl) send(sl, false);
    }

    /** Sets the commanded state directly. */
    public void setup(boolean hold, int salvo, int radius) {
        this.hold = hold;
        // Values are stored as given; command() is the path that limits salvo to 1..2 and radius
        // to MIN_RADIUS..MAX_RADIUS.
        this.salvo = salvo;
        this.radius = radius;
        setChanged();
    }

    // ---- counters + log feed ------------------------------------------------------------------

    public int kills() {
        return kills;
    }

    public int misses() {
        return misses;
    }

    public int leakers() {
        return leakers;
    }

    /** The console event log as plain strings for the renderer, oldest line first. */
    public List<String> logLines() {
        return log.stream().map(Component::getString).toList();
    }

    /** Rounds sent downrange so far. */
    public int fired() {
        return fired;
    }

    /** An interceptor's verdict on its target. */
    public void report(MissileEntity target, Vec3 at, boolean kill) {
        Track t = tracks.get(target.getUUID());
        // A missile with no track held here is named with "T--" in place of a track number.
        String name = t == null ? "T-- " + target.missileType().id().toUpperCase(Locale.ROOT)
                : t.name();
        // Altitude is relative to the console block's height.
        int alt = (int) Math.round(at.y - worldPosition.getY());
        if (kill) {
            kills++;
            if (t != null) t.killed = true;
            log(LOG_GREEN, "kill", name, alt);
        } else {
            misses++;
            log(LOG_RED, "miss", name);
        }
        setChanged();
    }

    /** Append a console event, stamped with the world clock as MM:SS. */
    private void log(int color, String key, Object... args) {
        long t = level == null ? 0 : level.getGameTime();
        // The stamp wraps every hour of world time. For example, game time 1300 prints "01:05".
        log.addLast(Component.literal(String.format(Locale.ROOT, "%02d:%02d ",
                (t / 1200) % 60, (t / 20) % 60)).append(Component.translatable("redbutton.ecs.log." + key, args))
                .withColor(color));
        while (log.size() > LOG_LINES) log.removeFirst();
    }

    // ---- tick ---------------------------------------------------------------------------------

    public static void serverTick(Level level, BlockPos pos, BlockState state, PatriotEcsBlockEntity ecs) {
        ServerLevel sl = (ServerLevel) level;
        long now = level.getGameTime();
        // Links are re-found once every 40 ticks, on a tick offset taken from this block's
        // position so that consoles spread their rescans across the cycle. floorMod keeps the
        // offset in 0..39 when asLong is negative. While no radar is linked, a rescan is tried
        // every 10 ticks instead.
        if (now % 40 == Math.floorMod(pos.asLong(), 40) || (ecs.radars.isEmpty() && now % 10 == 0)) {
            ecs.links(sl);
        }
        // Fire control runs on even ticks. This pairs with the 2-tick step used when sampling
        // intercept points.
        if (now % 2 == 0) ecs.fireControl(sl);
        // Status frames go out every 5 ticks, only while someone is watching.
        if (!ecs.watchers.isEmpty() && now % 5 == 0) ecs.send(sl, false);
    }

    /** Re-home the cached link lists, keeping only positions that still hold a radar/launcher. */
    private void links(ServerLevel level) {
        List<BlockPos> r = new ArrayList<>();
        for (BlockPos p : PatriotLinks.radars(level, worldPosition)) {
            // Positions in unloaded chunks are left out of the link list.
            if (level.isLoaded(p) && level.getBlockEntity(p) instanceof PatriotRadarBlockEntity) r.add(p);
        }
        List<BlockPos> l = new ArrayList<>();
        for (BlockPos p : PatriotLinks.launchers(level, worldPosition)) {
            if (level.isLoaded(p) && level.getBlockEntity(p) instanceof PatriotLauncherBlockEntity) l.add(p);
        }
        radars = r;
        launchers = l;
    }

    /** Linked radars that still exist. */
    private List<PatriotRadarBlockEntity> radarEntities(ServerLevel level) {
        List<PatriotRadarBlockEntity> out = new ArrayList<>();
        for (BlockPos p : radars) {
            // Block entities are looked up again because a linked block may be gone since the last
            // rescan.
            if (level.getBlockEntity(p) instanceof PatriotRadarBlockEntity r) out.add(r);
        }
        return out;
    }

    private List<PatriotLauncherBlockEntity> launcherEntities(ServerLevel level) {
        List<PatriotLauncherBlockEntity> out = new ArrayList<>();
        for (BlockPos p : launchers) {
            if (level.getBlockEntity(p) instanceof PatriotLauncherBlockEntity l) out.add(l);
        }
        return out;
    }

    /** Detect, track, and assign. See the class note. */
    private void fireControl(ServerLevel level) {
        List<PatriotRadarBlockEntity> radarList = radarEntities(level);
        Vec3 c = Vec3.atCenterOf(worldPosition);

        // ---- 1. detection: which threats are being *tracked* this very tick -------------------
        Map<UUID, MissileEntity> seen = new LinkedHashMap<>();
        if (!radarList.isEmpty()) {
            // The search box is sized to MAX_RADIUS, not the current radius, so it covers any
            // commanded radius. The radius itself is checked per missile below.
            AABB box = new AABB(c, c).inflate(MAX_RADIUS + 160.0D, 1_200.0D, MAX_RADIUS + 160.0D);
            for (MissileEntity m : level.getEntities(ModEntities.MISSILE, box,
                    missile -> missile.isAlive() && !missile.isDetonated())) {
                FlightPath path = m.path();
                // Only threats aimed inside the defended radius and launched from outside it are
                // picked up. A missile fired from within the radius is never tracked here.
                if (horizontal(path.target(), c) > radius) continue;
                if (horizontal(path.start(), c) <= radius) continue;

                Vec3 p = m.position();
                for (PatriotRadarBlockEntity r : radarList) {
                    if (r.covers(p)) {
                        seen.put(m.getUUID(), m);
                        break;
                    }
                }
            }
        }
        // Existing tracks stay held while their missile is alive, even outside radar cover.
        for (UUID id : tracks.keySet()) {
            if (!seen.containsKey(id) && level.getEntity(id) instanceof MissileEntity m
                    && m.isAlive() && !m.isDetonated()) {
                seen.put(id, m);
            }
        }

        for (MissileEntity m : seen.values()) {
            Track t = tracks.get(m.getUUID());
            if (t == null) {
                t = new Track(nextTrack, m.missileType(), m.position());
                // Track numbers cycle 1..99 (99 wraps to 1), so they always fit the two-digit
                // "T%02d" label.
                nextTrack = nextTrack % 99 + 1;
                tracks.put(m.getUUID(), t);
                // Bearing is clockwise from -Z (north), shifted into 0..360. A missile due east of
                // the console (dx > 0, dz = 0) logs as 090.
                double brg = (Math.toDegrees(Math.atan2(m.getX() - c.x, -(m.getZ() - c.z))) + 360) % 360;
                log(LOG_DIM, "new_track", t.name(), String.format(Locale.ROOT, "%03.0f", brg));
                // The ping plays only when the first track appears on an empty board.
                if (tracks.size() == 1) level.playSound(null, worldPosition, ModSounds.RADAR_PING.value(),
                        SoundSource.BLOCKS, 1.5F, 1.4F);
            }
            t.pos = m.position();
            // tti is kept in seconds (ticks / 20) for the 1.5 s leaker test and the status frame.
            t.tti = (m.path().totalTime() - m.flightTime(0f)) / 20.0;
        }

        // Lost tracks are adjudicated: an early loss was shot down, a late one detonated ungoverned.
        for (var it = tracks.entrySet().iterator(); it.hasNext();) {
            var e = it.next();
            if (seen.containsKey(e.getKey())) continue;
            Track t = e.getValue();
            if (!t.killed) {
                if (t.tti < 1.5) {
                    leakers++;
                    log(LOG_RED, "impact", t.name());
                } else {
                    log(LOG_DIM, "destroyed", t.name());
                }
            }
            it.remove();
        }

        // Hold stops only assignment. Detection, tracking and loss judgement above still run.
        if (hold || seen.isEmpty()) return;

        // ---- 2. assignment: most urgent first, topped up to the commanded salvo --------------
        List<MissileEntity> order = new ArrayList<>(seen.values());
        order.sort((a, b) -> Double.compare(urgency(a), urgency(b)));

        List<PatriotLauncherBlockEntity> launcherList = launcherEntities(level);
        for (MissileEntity m : order) {
            UUID id = m.getUUID();
            // Committed rounds are the interceptors already flying at this missile plus orders
            // still queued on launchers. Because both are counted, re-running every two ticks does
            // not fire past the salvo.
            int committed = InterceptorEntity.engagedCount(id);
            for (PatriotLauncherBlockEntity l : launcherList) committed += l.queuedFor(id);
            Track t = tracks.get(id);
            while (committed < salvo) {
                Solution best = null;
                for (PatriotLauncherBlockEntity l : launcherList) {
                    if (l.free() <= 0) continue;
                    Solution s = solve(l, m);
                    // The comparison is strict, so on equal intercept times the launcher earlier
                    // in the list keeps the order.
                    if (s != null && (best == null || s.ticks < best.ticks)) best = s;
                }
                if (best == null) break; // nobody can meet it this tick — try again in two
                best.launcher.order(id, worldPosition, best.azimuth);
                committed++;
                fired++;
                if (t != null) {
                    t.shots++;
                    // The launcher number is its 1-based place in the current link list, which can
                    // shift after a rescan.
                    int n = launcherList.indexOf(best.launcher) + 1;
                    log(LOG_CYAN, "fired", t.name(), n,
                            String.format(Locale.ROOT, "%.1f", best.ticks / 20.0));
                }
                // The saved fired count changed.
                this.setChanged();
            }
        }
    }

    /** Most urgent inbound: nukes outrank everything, then nearest impact. */
    private static double urgency(MissileEntity m) {
        double tti = m.path().totalTime() - m.flightTime(0f);
        // Subtracting 10,000 ticks puts every nuclear threat ahead of conventional ones with any
        // realistic time to impact. Values are in ticks, and lower sorts first.
        return m.missileType().isNuclear() ? tti - 10_000 : tti;
    }

    /** A solved engagement: which launcher, ticks until the intercept, and the launch azimuth. */
    private record Solution(PatriotLauncherBlockEntity launcher, int ticks, double azimuth) {
    }

    /**
     * Earliest intercept point for one launcher, or null if this track is unreachable from it in time.
     * Points while the missile is boosting, below {@link #MIN_INTERCEPT_HEIGHT} or beyond
     * {@link #MAX_INTERCEPT_RANGE} are skipped; the round must reach the point, with a margin,
     * after the launcher's turn delay.
     */
    private static @Nullable Solution solve(PatriotLauncherBlockEntity l, MissileEntity m) {
        FlightPath path = m.path();
        double t0 = m.flightTime(0f);
        double remaining = path.totalTime() - t0;
        // Measured from just above the launcher block.
        Vec3 base = Vec3.atBottomCenterOf(l.getBlockPos()).add(0, 1.2, 0);

        // Future points are sampled every 2 ticks, starting 4 ticks ahead and stopping short of
        // the last 2 ticks of flight or 300 ticks ahead. The 300-tick limit matches the last index
        // of REACH.
        for (int dt = 4; dt < remaining - 2 && dt < 300; dt += 2) {
            Vec3 p = path.positionAt(t0 + dt);
            if (path.isBoosting(t0 + dt) || p.y < base.y + MIN_INTERCEPT_HEIGHT
                    || horizontal(p, base) > MAX_INTERCEPT_RANGE) continue;
            // Launch azimuth is measured from +Z toward +X. This differs from the logged bearing,
            // which starts from -Z.
            double az = Math.toDegrees(Math.atan2(p.x - base.x, p.z - base.z));
            int delay = l.delayFor(az);
            int fly = dt - delay;
            // The round must out-reach the point by the margin: at 0.85, reaching a point 85
            // blocks away needs reach(fly) of at least 100. fly is the time left after the
            // launcher's turn delay, so a delay of dt or more rules the point out.
            if (fly > 0 && reach(fly) * 0.85 >= p.distanceTo(base)) {
                return new Solution(l, dt, az);
            }
        }
        return null;
    }

    /**
     * How far a round reaches after {@code ticks}: a per-tick speed that grows linearly and is
     * capped, summed into a precomputed table.
     */
    public static double reach(int ticks) {
        // Times outside 0..300 ticks read the nearest end of the table.
        return REACH[Math.clamp(ticks, 0, REACH.length - 1)];
    }

    private static final double[] REACH = new double[301];

    static {
        for (int k = 1; k < REACH.length; k++) {
            // Per-tick speed is 1.2 + 0.45k, capped at 9.5 from k = 19 on. So REACH[1] = 1.65,
            // REACH[2] = 3.75, and the sum grows by 9.5 per tick after that.
            REACH[k] = REACH[k - 1] + Math.min(9.5, 1.2 + k * 0.45);
        }
    }

    private static double horizontal(Vec3 a, Vec3 b) {
        double dx = a.x - b.x;
        double dz = a.z - b.z;
        return Math.sqrt(dx * dx + dz * dz);
    }

    private void send(ServerLevel level, boolean open) {
        if (this.watchers.isEmpty()) return;
        PatriotStatusPayload payload = this.status(level, open);
        Iterator<UUID> it = this.watchers.iterator();
        while (it.hasNext()) {
            var player = level.getServer().getPlayerList().getPlayer(it.next());
            if (player == null || player.level() != level
                    || player.distanceToSqr(Vec3.atCenterOf(this.worldPosition)) > 256.0D) {
                it.remove();
                continue;
            }
            ServerPlayNetworking.send(player, payload);
        }
    }

    private PatriotStatusPayload status(ServerLevel level, boolean open) {
        Vec3 c = Vec3.atCenterOf(this.worldPosition);
        List<PatriotStatusPayload.TrackInfo> tr = new ArrayList<>();
        List<PatriotLauncherBlockEntity> launcherList = launcherEntities(level);
        for (Map.Entry<UUID, Track> e : tracks.entrySet()) {
            Track t = e.getValue();
            int committed = InterceptorEntity.engagedCount(e.getKey());
            for (PatriotLauncherBlockEntity l : launcherList) committed += l.queuedFor(e.getKey());
            // Track state for the console: 2 killed, 1 engaged or queued, 0 unengaged.
            int state = t.killed ? 2 : committed > 0 ? 1 : 0;
            tr.add(new PatriotStatusPayload.TrackInfo(t.id, t.type.ordinal(),
                    (float) (t.pos.x - c.x), (float) (t.pos.z - c.z), (float) (t.pos.y - c.y),
                    (float) t.tti, state));
        }
        List<PatriotStatusPayload.Blip> blips = new ArrayList<>();
        // Only interceptors ordered by this console appear as blips.
        AABB box = new AABB(c, c).inflate(600.0D, 600.0D, 600.0D);
        for (InterceptorEntity i : level.getEntities(ModEntities.INTERCEPTOR, box,
                interceptor -> this.worldPosition.equals(interceptor.fireControl()))) {
            blips.add(new PatriotStatusPayload.Blip((float) (i.getX() - c.x),
                    (float) (i.getZ() - c.z), (float) (i.getY() - c.y)));
        }
        List<PatriotStatusPayload.Unit> units = new ArrayList<>();
        for (PatriotRadarBlockEntity r : radarEntities(level)) {
            BlockPos p = r.getBlockPos();
            // Unit kind 0 is a radar and kind 1 is a launcher.
            units.add(new PatriotStatusPayload.Unit(0, (float) (p.getX() + 0.5D - c.x),
                    (float) (p.getZ() + 0.5D - c.z), (float) r.boresight(), 0, 0));
        }
        for (PatriotLauncherBlockEntity l : launcherList) {
            BlockPos p = l.getBlockPos();
            // A launcher with a NaN azimuth is drawn at its stow azimuth.
            units.add(new PatriotStatusPayload.Unit(1, (float) (p.getX() + 0.5D - c.x),
                    (float) (p.getZ() + 0.5D - c.z),
                    (float) (Double.isNaN(l.azimuth) ? l.stowAzimuth() : l.azimuth),
                    l.loaded(), l.queued()));
        }
        // The log is copied so the payload does not share the live deque.
        return new PatriotStatusPayload(this.worldPosition, open, this.hold, this.salvo, this.radius,
                this.kills, this.misses, this.leakers, this.fired, tr, blips, units, new ArrayList<>(this.log));
    }

    // ---- restart persistence ----------------------------------------------------------------

    @Override
    protected void loadAdditional(ValueInput input) {
        // Tracks, the log and links are not saved; they rebuild from the world after loading.
        super.loadAdditional(input);
        this.hold = input.getBooleanOr("hold", false);
        this.salvo = input.getIntOr("salvo", 2);
        this.radius = input.getIntOr("radius", DEFAULT_RADIUS);
        this.kills = input.getIntOr("kills", 0);
        this.misses = input.getIntOr("misses", 0);
        this.leakers = input.getIntOr("leakers", 0);
        this.fired = input.getIntOr("fired", 0);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putBoolean("hold", this.hold);
        output.putInt("salvo", this.salvo);
        output.putInt("radius", this.radius);
        output.putInt("kills", this.kills);
        output.putInt("misses", this.misses);
        output.putInt("leakers", this.leakers);
        output.putInt("fired", this.fired);
    }

    @Override
    public @Nullable Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Clients receive the same fields that are saved.
        return this.saveCustomOnly(registries);
    }
}
