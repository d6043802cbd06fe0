package net.beltarel.redbutton.block.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.beltarel.redbutton.block.BombBlock;
import net.beltarel.redbutton.block.LauncherBlock;
import net.beltarel.redbutton.block.OctupleLauncherBlock;
import net.beltarel.redbutton.menu.ControlPanelMenu;
import net.beltarel.redbutton.missile.Countdowns;
import net.beltarel.redbutton.missile.MissileType;
import net.beltarel.redbutton.registry.ModBlockEntities;
import net.beltarel.redbutton.registry.ModSounds;
import net.beltarel.redbutton.util.CableNetwork;
import net.fabricmc.fabric.api.menu.v1.ExtendedMenuProvider;
import net.minecraft.ChatFormatting;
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
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * The strike control panel. It holds a target and, when fired, walks its cable network for
 * launch devices — launchers, octuple launchers and bombs — and starts them in a staggered
 * salvo after an optional countdown.
 *
 * <p>The network is discovered by {@link CableNetwork} flood-fill.
 */
public class ControlPanelBlockEntity extends BlockEntity implements ExtendedMenuProvider<ControlPanelMenu.OpenData> {

    /** Most devices a panel controls; further ones on the network are ignored. */
    public static final int MAX_LAUNCHERS = 12;
    public static final int SALVO_STAGGER = 12;

    private BlockPos target = BlockPos.ZERO;
    private boolean hasTarget;
    /** Engagement altitude passed to the launchers (-1 = none). */
    private int engageAltitude = -1;
    /** Salvo dispersion (-1 = none), capped at 1000. */
    private int spread = -1;
    /** true: designating a target fires the salvo immediately. false: designate-only. */
    private boolean autoFire = true;

    /** Devices left out of the next salvo; saved with the panel. */
    private final Set<BlockPos> deselected = new HashSet<>();
    /** Discovered devices in channel order (launchers, octuple launchers and bombs). */
    private List<BlockPos> launchers = new ArrayList<>();

    private @Nullable String lastDesignator;
    private long lastDesignationTime = -1L;

    /** Countdown to zero, seconds. */
    private int countdownSeconds;
    /** Spacing between successive launches, ticks. */
    private int delayTicks = SALVO_STAGGER;
    /** Whether a HUD countdown is shown for this panel's salvos. */
    private boolean hud = true;
    /** Game tick of zero; -1 when idle. */
    private long zeroAt = -1L;
    /** Devices started by the last salvo; only these are stopped by abort. */
    private final List<BlockPos> salvo = new ArrayList<>();

    /** Live view synced to the open screen. */
    private final ContainerData data = new ContainerData() {
        @Override
        public int get(int i) {
            // Slots 0–11 hold the status words of channels 0–11 (MAX_LAUNCHERS). Slot 12 is
            // auto-fire and slot 13 is ticks to zero. getCount() must stay at MAX_LAUNCHERS + 2 if
            // either changes.
            if (i == 12) {
                return autoFire ? 1 : 0;
            }
            // Ticks to zero (-1 when idle), capped to fit the synced short.
            if (i == 13) {
                long left = zeroAt < 0 || level == null ? -1 : zeroAt - level.getGameTime();
                // 32000 fits in a signed short. A 3600 s countdown (72000 ticks) reads as 32000
                // until fewer ticks remain.
                return left < 0 ? -1 : (int) Math.min(32000, left);
            }
            // Empty channels read 0, which means no device.
            if (i >= launchers.size()) {
                return 0;
            }
            return statusOf(launchers.get(i));
        }

        @Override
        public void set(int i, int value) {
            // Read-only.
        }

        @Override
        public int getCount() {
            return 14;
        }
    };

    // Device kinds.
    public static final int KIND_LAUNCHER = 0, KIND_BOMB = 1, KIND_OCTUPLE = 2;

    public ControlPanelBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CONTROL_PANEL, pos, state);
    }

    // ---- discovery -----------------------------------------------------------------------

    /**
     * The live status word of a device, 0 if there is none at {@code pos}.
     * bits: 0-4 type+1, 5 busy, 6 selected, 7 on-line, 8 bomb, 9 octuple launcher,
     * 10-13 loaded count (octuple launcher only).
     */
    public int statusOf(BlockPos pos) {
        if (level == null) return 0;
        int status;
        BlockEntity be = level.getBlockEntity(pos);
        if (be instanceof LauncherBlockEntity launcher) {
            MissileType loaded = launcher.loadedType();
            // Example: a launcher loaded with ordinal 2 that is counting down, selected and
            // on-line gives 3 | 32 | 64 | 128 = 227. Ordinal + 1 must stay at or below 31 to fit
            // bits 0–4.
            status = loaded == null ? 0 : loaded.ordinal() + 1;
            if (launcher.isCountingDown()) status |= 1 << 5;
        } else if (be instanceof BombBlockEntity bomb) {
            MissileType type = bomb.type();
            status = (type == null ? 0 : type.ordinal() + 1) | (1 << 8);
            if (bomb.armed()) status |= 1 << 5;
        } else if (be instanceof OctupleLauncherBlockEntity octuple) {
            MissileType first = octuple.firstType();
            status = (first == null ? 0 : first.ordinal() + 1) | (1 << 9)
                    | (Math.min(15, octuple.loadedCount()) << 10);  // loaded tube count
            if (octuple.busy()) status |= 1 << 5;
        } else {
            return 0;
        }
        // The set records deselected devices, so this bit is set when pos is absent from it.
        if (!deselected.contains(pos)) status |= 1 << 6;
        return status | (1 << 7);  // on-line
    }

    /** A device is anything the panel may fire. */
    public static boolean device(BlockState state) {
        return state.getBlock() instanceof LauncherBlock
                || state.getBlock() instanceof BombBlock
                || state.getBlock() instanceof OctupleLauncherBlock;
    }

    /** Walks the network and stores its devices in channel order. */
    public List<BlockPos> refreshLaunchers() {
        // With no level the previous list is returned unchanged.
        if (level != null) {
            List<BlockPos> found = CableNetwork.find(level, worldPosition,
                    ControlPanelBlockEntity::device);
            // Only the first MAX_LAUNCHERS devices in discovery order are kept. The sublist is
            // copied so it is not a view onto found.
            launchers = found.size() > MAX_LAUNCHERS
                    ? new ArrayList<>(found.subList(0, MAX_LAUNCHERS)) : found;
        }
        return launchers;
    }

    public List<BlockPos> launchers() {
        return launchers;
    }

    public ContainerData data() {
        return data;
    }

    // ---- designation ---------------------------------------------------------------------

    /** Operator input from the screen: target, whether one is set, engagement altitude and
     *  dispersion, bounded server-side. */
    public void configure(BlockPos target, boolean hasTarget, int engageAltitude, int spread) {
        // Negative spread means none (-1); otherwise it is capped at 1000. Engagement altitude is
        // clamped between the panel's own Y and 2000, or -1 when negative.
        this.spread = spread < 0 ? -1 : Math.min(spread, LauncherBlockEntity.MAX_SPREAD);
        this.target = target.immutable();
        this.hasTarget = hasTarget;
        this.engageAltitude = engageAltitude < 0 ? -1
                : Mth.clamp(engageAltitude, worldPosition.getY(), 2000);
        setChangedAndSync();
    }

    /** Leave out or restore one channel for the next salvo. */
    public void toggleSelection(int index) {
        if (index < 0 || index >= launchers.size()) return;
        BlockPos pos = launchers.get(index);
        // remove() returns false when pos was selected, and pos is then added to the set, so each
        // call flips the state.
        if (!deselected.remove(pos)) deselected.add(pos);
        setChangedAndSync();
    }

    public void toggleAutoFire() {
        autoFire = !autoFire;
        setChangedAndSync();
    }

    /** Sets the target; fires at once when auto-fire is on. */
    public void designate(BlockPos target, ServerPlayer by) {
        this.target = target.immutable();
        this.hasTarget = true;
        this.lastDesignator = by.getGameProfile().name();
        this.lastDesignationTime = level == null ? 0L : level.getGameTime();
        setChangedAndSync();
        if (autoFire) fire(by);
        else by.sendOverlayMessage(Component.translatable(
                "redbutton.panel.target_set", target.getX(), target.getY(), target.getZ())
                .withStyle(ChatFormatting.GOLD));
    }

    /** Timing set from the screen: total countdown and inter-launch spacing, clamped to sanity. */
    public void timing(int countdownSeconds, int delayTicks, boolean hud) {
        // Countdown is limited to 0–3600 s and spacing to 0–12000 ticks.
        this.countdownSeconds = Mth.clamp(countdownSeconds, 0, 3600);
        this.delayTicks = Mth.clamp(delayTicks, 0, 12000);
        this.hud = hud;
        setChangedAndSync();
    }

    public boolean counting() {
        // The window includes the zero tick itself.
        return zeroAt >= 0 && level != null && level.getGameTime() <= zeroAt;
    }

    /**
     * Starts every selected, ready device, staggered by {@code delayTicks} after a countdown of
     * {@code countdownSeconds}. Pressing it while a countdown runs aborts the salvo instead.
     * Returns the number of devices started.
     */
    public int fire(@Nullable ServerPlayer by) {
        // Second press inside the window = abort, not a second fire.
        if (counting()) {
            abort(by);
            return 0;
        }
        List<BlockPos> devices = refreshLaunchers();
        // Launchers need a target; bombs do not.
        boolean needTarget = false;
        List<BlockPos> ready = new ArrayList<>();
        for (BlockPos device : devices) {
            if (deselected.contains(device)) continue;
            BlockEntity be = level.getBlockEntity(device);
            if (be instanceof LauncherBlockEntity launcher
                    && launcher.loadedType() != null && !launcher.isCountingDown()) {
                needTarget = true;
                ready.add(device);
            } else if (be instanceof OctupleLauncherBlockEntity octuple
                    && octuple.loadedCount() > 0 && !octuple.busy()) {
                needTarget = true;
                ready.add(device);
            } else if (be instanceof BombBlockEntity bomb && !bomb.armed()) {
                ready.add(device);
            }
        }
        // One ready launcher with no target cancels the whole salvo, bombs included.
        if (needTarget && !hasTarget) {
            if (by != null) by.sendOverlayMessage(
                    Component.translatable("redbutton.launch.no_target").withStyle(ChatFormatting.YELLOW));
            return 0;
        }

        int zero = countdownSeconds * 20;
        int started = 0;
        int bombs = 0;
        LauncherBlockEntity.LaunchResult lastError = null;
        LauncherBlockEntity lastErrored = null;
        // The previous salvo list is cleared even if nothing starts this time. A later abort then
        // stops none of those devices.
        salvo.clear();
        for (BlockPos device : ready) {
            BlockEntity be = level.getBlockEntity(device);
            // Each started device goes delayTicks after the previous one.
            int at = zero + started * delayTicks;
            if (be instanceof LauncherBlockEntity launcher) {
                launcher.configure(target, true, engageAltitude);
                LauncherBlockEntity.LaunchResult result = launcher.tryLaunch(null,
                        Math.max(0, at - LauncherBlockEntity.COUNTDOWN_TICKS), spread, false);
                if (result == LauncherBlockEntity.LaunchResult.OK) {
                    started++;
                    salvo.add(device);
                } else { lastError = result; lastErrored = launcher; }
            } else if (be instanceof OctupleLauncherBlockEntity octuple) {
                octuple.configure(target, true, engageAltitude);
                // Start early by the time the loaded pad needs to fire.
                int lead = OctupleLauncherBlockEntity.fireTick(octuple.loadedCount(), 0);
                if (octuple.tryLaunch(null, Math.max(0, at - lead), spread, false)
                        == LauncherBlockEntity.LaunchResult.OK) {
                    started++;
                    salvo.add(device);
                }
            } else if (be instanceof BombBlockEntity bomb) {
                // Bombs are armed for the exact slot with no lead.
                bomb.arm(at, by, false);  // hud:false — the panel shows its own countdown below
                started++;
                bombs++;
                salvo.add(device);
            }
        }
        if (started > 0 && level instanceof ServerLevel server) {
            // zeroAt counts from the countdown alone. Staggered devices may still be pending after
            // it passes.
            zeroAt = server.getGameTime() + zero;
            level.playSound(null, worldPosition, ModSounds.ALARM.value(),
                    SoundSource.BLOCKS, 1.0F, 1.2F);
            if (hud && zero > 0) {
                Component label = Component.translatable(
                        bombs == started ? "redbutton.countdown.bombs"
                        : bombs == 0 ? "redbutton.countdown.launchers" : "redbutton.countdown.devices",
                        started);
                Countdowns.show(server, worldPosition, 1, label,
                        zero, bombs == started ? 1 : 0, by);
            }
            setChangedAndSync();
        }
        if (by != null) {
            if (started > 0) {
                by.sendOverlayMessage((zero > 0
                        ? Component.translatable("redbutton.panel.countdown", started, countdownSeconds)
                        : Component.translatable("redbutton.panel.salvo",
                                started, target.getX(), target.getY(), target.getZ()))
                                .withStyle(ChatFormatting.RED, ChatFormatting.BOLD));
            } else if (lastError != null) {
                by.sendOverlayMessage(lastError.message(lastErrored));
            } else {
                by.sendOverlayMessage(Component.translatable("redbutton.panel.no_launchers")
                        .withStyle(ChatFormatting.YELLOW));
            }
        }
        return started;
    }

    /** Stop every device of the last salvo and clear the countdown. The target and channel
     *  selection are kept. */
    public void abort(@Nullable ServerPlayer by) {
        if (level == null) return;
        // Only devices from the last salvo are stopped. A position whose device is gone or has
        // changed kind is skipped.
        for (BlockPos device : salvo) {
            BlockEntity be = level.getBlockEntity(device);
            if (be instanceof LauncherBlockEntity launcher) launcher.abort();
            else if (be instanceof OctupleLauncherBlockEntity octuple) octuple.abort();
            else if (be instanceof BombBlockEntity bomb) bomb.disarm();
        }
        salvo.clear();
        zeroAt = -1L;
        if (level instanceof ServerLevel server)
            Countdowns.abort(server, worldPosition, 1);
        if (by != null) by.sendOverlayMessage(Component.translatable("redbutton.panel.aborted")
                .withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD));
        setChangedAndSync();
    }

    public void setChangedAndSync() {
        setChanged();
        if (level != null && !level.isClientSide()) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    // ---- menu ----------------------------------------------------------------------------

    @Override
    public Component getDisplayName() {
        return getBlockState().getBlock().getName();
    }

    @Override
    public @Nullable AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        // The network is walked again so the opened screen lists current devices.
        refreshLaunchers();
        return new ControlPanelMenu(containerId, inventory, this, openData());
    }

    @Override
    public ControlPanelMenu.OpenData getScreenOpeningData(ServerPlayer player) {
        return openData();
    }

    public ControlPanelMenu.OpenData openData() {
        // -1 means no designation. The age is capped so the int cast cannot overflow.
        long age = lastDesignationTime >= 0 && level != null ? level.getGameTime() - lastDesignationTime : -1L;
        return new ControlPanelMenu.OpenData(worldPosition, target, hasTarget, engageAltitude,
                List.copyOf(launchers), lastDesignator == null ? "" : lastDesignator,
                (int) Math.min(Integer.MAX_VALUE, age),
                spread, countdownSeconds, delayTicks, hud);
    }

    // ---- persistence & sync --------------------------------------------------------------

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        this.target = input.read("target", BlockPos.CODEC).orElse(BlockPos.ZERO);
        this.hasTarget = input.getBooleanOr("has_target", false);
        this.engageAltitude = input.getIntOr("engage_altitude", -1);
        this.spread = input.getIntOr("spread", -1);
        this.autoFire = input.getBooleanOr("auto_fire", true);
        this.deselected.clear();
        input.read("deselected", BlockPos.CODEC.listOf()).ifPresent(deselected::addAll);
        this.lastDesignator = input.getString("last_designator").orElse(null);
        // The designation's age survives unload/reload, ticking on the game clock.
        this.lastDesignationTime = input.getLongOr("last_designation_time", -1L);
        this.countdownSeconds = input.getIntOr("countdown_seconds", 0);
        this.delayTicks = input.getIntOr("delay_ticks", SALVO_STAGGER);
        this.hud = input.getBooleanOr("hud", true);
        // The countdown end and salvo list are saved, so abort still reaches the devices after a
        // reload.
        this.zeroAt = input.getLongOr("zero_at", -1L);
        this.salvo.clear();
        input.read("salvo", BlockPos.CODEC.listOf()).ifPresent(salvo::addAll);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.store("target", BlockPos.CODEC, target);
        output.putBoolean("has_target", hasTarget);
        output.putInt("engage_altitude", engageAltitude);
        output.putInt("spread", spread);
        output.putBoolean("auto_fire", autoFire);
        output.store("deselected", BlockPos.CODEC.listOf(), List.copyOf(deselected));
        if (lastDesignator != null) {
            output.putString("last_designator", lastDesignator);
        }
        output.putLong("last_designation_time", lastDesignationTime);
        output.putInt("countdown_seconds", countdownSeconds);
        output.putInt("delay_ticks", delayTicks);
        output.putBoolean("hud", hud);
        output.putLong("zero_at", zeroAt);
        output.store("salvo", BlockPos.CODEC.listOf(), List.copyOf(salvo));
    }

    @Override
    public @Nullable Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return saveCustomOnly(registries);
    }

    // ---- accessors -----------------------------------------------------------------------

    public boolean autoFire() {
        return autoFire;
    }

    public BlockPos target() {
        return target;
    }

    public boolean hasTarget() {
        return hasTarget;
    }

    public int engageAltitude() {
        return engageAltitude;
    }

    public int spread() {
        return spread;
    }

    public int countdownSeconds() {
        return countdownSeconds;
    }

    public int delayTicks() {
        return delayTicks;
    }

    public boolean hud() {
        return hud;
    }
}
