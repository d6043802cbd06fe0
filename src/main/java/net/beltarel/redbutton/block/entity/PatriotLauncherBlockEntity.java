package net.beltarel.redbutton.block.entity;

import java.util.ArrayDeque;
import java.util.UUID;

import net.beltarel.redbutton.block.PatriotBlock;
import net.beltarel.redbutton.entity.InterceptorEntity;
import net.beltarel.redbutton.entity.MissileEntity;
import net.beltarel.redbutton.missile.PatriotLinks;
import net.beltarel.redbutton.network.FxPayload;
import net.beltarel.redbutton.registry.ModBlockEntities;
import net.beltarel.redbutton.registry.ModSounds;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * The PAC-3 launcher. Holds up to {@link #CAPACITY} interceptors and a queue of engage
 * orders; for each order it slews to the order's bearing, raises the cell stack and fires
 * one PAC-3, at most one every {@link #RIPPLE_TICKS} ticks. After the last shot and the
 * {@code STAY_RAISED} timeout it lowers and turns back to its stow bearing.
 */
public class PatriotLauncherBlockEntity extends BlockEntity {
    /**
     * Rounds are fired from cell CAPACITY - loaded, so a full load of 16 spends cells 0..15 in
     * order, top row first.
     */
    public static final int CAPACITY = 16;

    /** Battery elevation (degrees) when raised for an engagement. */
    public static final double LAUNCH_ELEVATION = 38.0;
    public static final double SLEW_RATE = 3.0;
    public static final double RAISE_RATE = 1.5;
    public static final int RIPPLE_TICKS = 8;
    private static final int STAY_RAISED = 200;

    /** Pivot of the cell stack: height above the block's bottom centre and offset back along the bearing. */
    public static final double HINGE_Y = 0.68;
    public static final double HINGE_BACK = 0.42;
    /** Cell stack size in blocks, nose along the bearing: the cell bank (4 wide x 4 tall). */
    public static final double PACK_LENGTH = 1.9;
    public static final double PACK_WIDTH = 1.0;
    public static final double PACK_HEIGHT = 0.8;

    /** A queued engagement: the threat, the optional ECS position handed to the interceptor,
     * and the bearing to fire on. */
    private record Order(UUID threat, @Nullable BlockPos ecs, double azimuth) {
    }

    private final ArrayDeque<Order> orders = new ArrayDeque<>();
    private int loaded;

    /** Battery bearing, degrees; NaN until first ticked, then set to the stow bearing. */
    public double azimuth = Double.NaN;
    public double prevAzimuth;
    public double targetAzimuth;

    /** Battery elevation, degrees: 0 lying flat (stowed) -> 38 raised to fire. The server
     * only fires once it is raised. */
    public double elevation;
    public double prevElevation;
    /** Game time the battery stays raised until, refreshed whenever a target is ordered or fired at. */
    private long raisedUntil;
    private int cooldown;
    /** Whether the battery should be raised; saved and synced so the client animates the same state. */
    private boolean wantRaised;

    public PatriotLauncherBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.PATRIOT_LAUNCHER, pos, state);
    }

    public int loaded() {
        return loaded;
    }

    /** Rounds not already promised to a queued engagement. */
    public int free() {
        // order() does not check loaded, so this can go below zero once more orders are queued
        // than rounds are held.
        return loaded - orders.size();
    }

    public int queued() {
        return orders.size();
    }

    /** How many rounds this launcher already has queued against {@code threat}. */
    public int queuedFor(UUID threat) {
        int n = 0;
        for (Order o : orders) if (o.threat.equals(threat)) n++;
        return n;
    }

    public boolean raised() {
        // Half-degree tolerance, so 1.5-degree raise steps count as raised from 37.5 degrees up.
        return elevation >= LAUNCH_ELEVATION - 0.5;
    }

    /** Loads up to {@code count} rounds, limited by {@link #CAPACITY}; returns how many took. */
    public int load(int count) {
        // Zero or negative counts, and a full launcher, put nothing and skip the sync.
        int put = Math.max(0, Math.min(count, CAPACITY - loaded));
        if (put > 0) {
            loaded += put;
            sync();
        }
        return put;
    }

    /** Removes every stored round and drops all queued orders; returns how many rounds came out. */
    public int unloadAll() {
        int n = loaded;
        loaded = 0;
        // Orders are cleared with the rounds, since any order left would have nothing to fire.
        orders.clear();
        sync();
        return n;
    }

    /** Estimated ticks until this launcher could fire at {@code azimuth}: the longer of slew and
     * raise, plus one ripple interval per queued order and any remaining cooldown. */
    public int delayFor(double azimuth) {
        double az = Double.isNaN(this.azimuth) ? stowAzimuth() : this.azimuth;
        double slew = Math.abs(PatriotRadarBlockEntity.wrap(azimuth - az)) / SLEW_RATE;
        double raise = (LAUNCH_ELEVATION - elevation) / RAISE_RATE;
        // Example: 90 degrees off and lying flat gives slew 30 and raise 25.3 ticks, so 30; two
        // queued orders add 16, so 46 plus cooldown.
        return (int) Math.ceil(Math.max(slew, raise)) + orders.size() * RIPPLE_TICKS + Math.max(0, cooldown);
    }

    /** Queues an engagement; the first queued order sets the bearing, and the battery stays raised. */
    public void order(UUID threat, @Nullable BlockPos ecs, double azimuth) {
        orders.add(new Order(threat, ecs, azimuth));
        // Later orders keep their own bearing; serverTick takes it when they reach the head of the
        // queue.
        if (orders.size() == 1) targetAzimuth = azimuth;
        // Without a level the deadline is 0, which has already passed.
        raisedUntil = level == null ? 0 : level.getGameTime() + STAY_RAISED;
        sync();
    }

    /** Points the battery at {@code azimuth} and keeps it raised for a while without queuing a shot. */
    public void drill(double azimuth) {
        targetAzimuth = azimuth;
        raisedUntil = level == null ? 0 : level.getGameTime() + STAY_RAISED;
        sync();
    }

    /** The stow azimuth: along the block's facing. */
    public double stowAzimuth() {
        Direction f = getBlockState().getValue(PatriotBlock.FACING);
        // atan2(x, z) matches direction(): SOUTH (0, 1) gives 0 and EAST (1, 0) gives 90.
        return Math.toDegrees(Math.atan2(f.getStepX(), f.getStepZ()));
    }

    /** Unit vector for a battery bearing + elevation (Minecraft frame, +Z = 0, +X = 90). */
    public static Vec3 direction(double azimuth, double elevation) {
        double a = Math.toRadians(azimuth), e = Math.toRadians(elevation);
        // Example: azimuth 0 and elevation 0 give (0, 0, 1), straight along +Z.
        return new Vec3(Math.sin(a) * Math.cos(e), Math.sin(e), Math.cos(a) * Math.cos(e));
    }

    /** World position of the given cell's nose for the given bearing/elevation: cells are laid out
     * 4 x 4 across the stack face, counted from the top row, 2 blocks out from the hinge along the
     * elevated bearing. */
    public static Vec3 muzzle(BlockPos pos, double azimuth, double elevation, int cell) {
        double a = Math.toRadians(azimuth), e = Math.toRadians(elevation);
        Vec3 fwd = new Vec3(Math.sin(a), 0, Math.cos(a));
        Vec3 right = new Vec3(Math.cos(a), 0, -Math.sin(a));
        Vec3 hinge = Vec3.atBottomCenterOf(pos).add(0, HINGE_Y, 0).subtract(fwd.scale(HINGE_BACK));
        // Cell 0 gives col 0 and row 3, so x = -0.375 and y = 0.7; cell 15 is the bottom-right
        // cell.
        int col = cell % 4, row = 3 - cell / 4;
        double x = -PACK_WIDTH / 2 + (col + 0.5) * PACK_WIDTH / 4;
        double y = (row + 0.5) * PACK_HEIGHT / 4;
        // Two blocks out from the hinge, just past the 1.9-block stack, so the round spawns ahead
        // of the cell face.
        double z = 2.0;
        // along and up are fwd and world-up turned by the elevation about the right axis, so the
        // cell grid tilts with the stack.
        Vec3 along = fwd.scale(Math.cos(e)).add(0, Math.sin(e), 0);
        Vec3 up = fwd.scale(-Math.sin(e)).add(0, Math.cos(e), 0);
        return hinge.add(right.scale(x)).add(up.scale(y)).add(along.scale(z));
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, PatriotLauncherBlockEntity l) {
        ServerLevel sl = (ServerLevel) level;
        long now = level.getGameTime();
        // Offsetting by the position spreads launchers' once-a-second re-registration across the
        // 20 ticks.
        if ((now + pos.asLong()) % 20L == 0L) PatriotLinks.launcher(level, pos, true);

        if (Double.isNaN(l.azimuth)) l.azimuth = l.targetAzimuth = l.stowAzimuth();

        // Drop orders whose threat is gone or has already detonated.
        while (!l.orders.isEmpty()) {
            Entity e = sl.getEntity(l.orders.peek().threat);
            if (e instanceof MissileEntity m && m.isAlive() && !m.isDetonated()) break;
            l.orders.poll();
            l.sync();
        }
        // Counting down before the fire check gives exactly RIPPLE_TICKS ticks between shots.
        if (l.cooldown > 0) l.cooldown--;

        boolean engaging = !l.orders.isEmpty();
        if (engaging) {
            l.targetAzimuth = l.orders.peek().azimuth;
        } else if (now > l.raisedUntil && l.targetAzimuth != l.stowAzimuth()) {
            // Idle and the timeout elapsed: turn back to the stow bearing.
            l.targetAzimuth = l.stowAzimuth();
            l.sync();
        }
        // Stay raised while orders are queued or until the STAY_RAISED timeout lapses.
        boolean up = engaging || now <= l.raisedUntil;
        if (up != l.wantRaised) {
            l.wantRaised = up;
            l.sync();
        }
        l.move(up);

        // Firing needs the bearing within 1 degree, tighter than the 30 degrees move() allows for
        // raising.
        if (engaging && l.cooldown == 0 && l.raised()
                && Math.abs(PatriotRadarBlockEntity.wrap(l.targetAzimuth - l.azimuth)) < 1.0
                && l.loaded > 0) {
            Order o = l.orders.poll();
            Entity e = sl.getEntity(o.threat);
            // If the threat is no longer a missile, the order is still consumed but no round is
            // spent.
            if (e instanceof MissileEntity threat) {
                int cell = CAPACITY - l.loaded;
                Vec3 mouth = muzzle(pos, l.azimuth, l.elevation, cell);
                Vec3 dir = direction(l.azimuth, l.elevation);
                sl.addFreshEntity(InterceptorEntity.pac3(sl, mouth, dir, threat, o.ecs));
                l.loaded--;
                l.cooldown = RIPPLE_TICKS;
                l.raisedUntil = now + STAY_RAISED;
                sl.playSound(null, mouth.x, mouth.y, mouth.z, ModSounds.INTERCEPTOR_LAUNCH.value(),
                        SoundSource.BLOCKS, 5f, 0.85f + sl.getRandom().nextFloat() * 0.2f);
                FxPayload.send(sl, FxPayload.Kind.INTERCEPTOR_LAUNCH, mouth, dir, 1, 256);
            }
            l.sync();
        }
    }

    public static void clientTick(Level level, BlockPos pos, BlockState state, PatriotLauncherBlockEntity l) {
        // prevAzimuth is set too, so the first interpolated frame does not swing in from 0.
        if (Double.isNaN(l.azimuth)) l.azimuth = l.prevAzimuth = l.stowAzimuth();
        l.move(l.wantRaised);
    }

    /** Single slew/raise step shared by the server tick and the client tick: turns toward
     * {@code targetAzimuth} and elevates to launch angle (only while within 30 degrees of the
     * bearing) or lowers back flat. */
    private void move(boolean up) {
        prevAzimuth = azimuth;
        prevElevation = elevation;
        double d = PatriotRadarBlockEntity.wrap(targetAzimuth - azimuth);
        // wrap() picks the shorter turn; at 3 degrees a tick a 180-degree turn takes 60 ticks.
        azimuth += Mth.clamp(d, -SLEW_RATE, SLEW_RATE);
        // More than 30 degrees off the target the stack lowers even while engaging, so a wide slew
        // is done flat and then raised again.
        double want = up && Math.abs(d) < 30.0 ? LAUNCH_ELEVATION : 0.0;
        elevation += Mth.clamp(want - elevation, -RAISE_RATE, RAISE_RATE);
    }

    private void sync() {
        setChanged();
        // Only the server pushes block updates; client calls just mark the entity changed.
        if (level != null && !level.isClientSide()) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    @Override
    public void setRemoved() {
        // Unregistering is server-only, matching the server-side registration in serverTick.
        if (level != null && !level.isClientSide()) PatriotLinks.launcher(level, worldPosition, false);
        super.setRemoved();
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        loaded = input.getIntOr("loaded", 0);
        targetAzimuth = input.getDoubleOr("target_azimuth", targetAzimuth);
        wantRaised = input.getBooleanOr("raised", false);
        // On the client keep the locally animated bearing and elevation once set, so sync
        // updates don't snap a slewing launcher.
        double az = input.getDoubleOr("azimuth", Double.NaN);
        // A server, or a load with no level yet, takes the saved bearing, which is NaN when
        // unsaved and so reset to stow on the next tick.
        if (Double.isNaN(azimuth) || level == null || !level.isClientSide()) azimuth = az;
        elevation = (level != null && level.isClientSide()) ? elevation : input.getDoubleOr("elevation", 0.0);
        orders.clear();
        // Entries without a threat id are skipped; a missing bearing reads as 0.
        input.childrenListOrEmpty("orders").forEach(o -> o.read("threat", UUIDUtil.CODEC).ifPresent(id ->
                orders.add(new Order(id, o.read("ecs", BlockPos.CODEC).orElse(null),
                        o.getDoubleOr("azimuth", 0.0)))));
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt("loaded", loaded);
        output.putDouble("target_azimuth", targetAzimuth);
        output.putBoolean("raised", wantRaised);
        // An unset bearing is left out, so loading gets NaN back and not 0.
        if (!Double.isNaN(azimuth)) output.putDouble("azimuth", azimuth);
        output.putDouble("elevation", elevation);
        ValueOutput.ValueOutputList list = output.childrenList("orders");
        for (Order o : orders) {
            ValueOutput child = list.addChild();
            child.store("threat", UUIDUtil.CODEC, o.threat);
            child.storeNullable("ecs", BlockPos.CODEC, o.ecs);
            child.putDouble("azimuth", o.azimuth);
        }
    }

    @Override
    public @Nullable Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The client receives the full saved state, orders included, so queued() and free() agree
        // on both sides.
        return saveCustomOnly(registries);
    }
}
