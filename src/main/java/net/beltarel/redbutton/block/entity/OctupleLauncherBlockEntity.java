package net.beltarel.redbutton.block.entity;

import java.util.UUID;

import net.beltarel.redbutton.RedButtonConfig;
import net.beltarel.redbutton.block.OctupleLauncherBlock;
import net.beltarel.redbutton.entity.MissileEntity;
import net.beltarel.redbutton.item.MissileItem;
import net.beltarel.redbutton.menu.OctupleLauncherMenu;
import net.beltarel.redbutton.missile.Countdowns;
import net.beltarel.redbutton.missile.MissileType;
import net.beltarel.redbutton.network.FxPayload;
import net.beltarel.redbutton.registry.ModBlockEntities;
import net.beltarel.redbutton.registry.ModParticles;
import net.beltarel.redbutton.registry.ModSounds;
import net.beltarel.redbutton.registry.ModTickets;
import net.fabricmc.fabric.api.menu.v1.ExtendedMenuProvider;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Octuple missile launcher. Eight independent tubes — each its own menu slot,
 * launched one after another at a shared target.
 *
 * <p>The armed mask freezes the moment the sequence begins: only the loaded
 * tubes rise and fire.
 *
 * <h2>Synchronization contract</h2>
 * The whole mechanical script is derived from {@code gameTime - sequenceStart}
 * and the frozen {@link #armedMask} alone; {@link #sequenceStart} reads -1
 * while idle.
 */
public class OctupleLauncherBlockEntity extends BaseContainerBlockEntity implements ExtendedMenuProvider<OctupleLauncherMenu.OpenData> {
    public static final int SLOTS = 8;

    // ---- mechanical timing (ticks) -------------------------------------
    public static final int RISE_STAGGER = 10;   // gap between successive drums rising
    public static final int RISE_TICKS = 40;     // one drum's rise travel (2 s)
    public static final int HOLD_TICKS = 40;     // wait after the last drum is up before the first fires
    public static final int FIRE_STAGGER = 14;   // ignition gap between successive arms
    public static final int IGNITION_TICKS = 18; // igniter exhaust lead time before the flame
    public static final int RETRACT_DELAY = 30;  // last arm is away before the drums sink
    public static final int RETRACT_TICKS = 40;  // drum sink travel

    // ---- geometry (block units, rail space) ----------------------------
    /** Rail tilt off vertical when a drum is fully raised. */
    public static final double RAISED_TILT = 0.0;
    /** Radius at which each arm's pivot stands relative to the center. */
    public static final double PIVOT_RADIUS = 1.3;
    /** Pivot height above the controller's base. */
    public static final double PIVOT_HEIGHT = 0.42;
    /** Clearance between the rail and the missile body, along the rail's up normal. */
    public static final double RAIL_GAP = 0.12;

    private NonNullList<ItemStack> items = NonNullList.withSize(SLOTS, ItemStack.EMPTY);

    private BlockPos target = BlockPos.ZERO;
    private boolean hasTarget;
    private int engageAltitude = -1;
    private int spread = RedButtonConfig.get().octupleSpread;
    /** -1 = use the launcher's own spread; otherwise the spread given with the launch order. */
    private int salvoSpread = -1;

    // ---- firing sequence state -----------------------------------------
    private int countdownSeconds;
    private boolean hud = true;
    private int pending = -1;
    /** Server game-time the mechanical script started at; -1 = idle. */
    private long sequenceStart = -1L;
    /** Bit i = tube i is part of the current salvo; frozen for its whole duration. */
    private int armedMask;
    private @Nullable UUID launchedBy;
    /** Set once the multiblock frame is confirmed. */
    private boolean assembled;

    /**
     * Exposes pending and a running flag to the menu. set does nothing, so the values change only
     * through this block entity.
     */
    private final ContainerData data = new ContainerData() {
        @Override public int get(int index) {
            return switch (index) {
                case 0 -> Math.min(32000, pending); // capped to fit the synced short until fewer ticks remain
                case 1 -> sequenceStart >= 0L ? 1 : 0; // 1 while the mechanical script runs
                default -> 0;
            };
        }

        @Override public void set(int index, int value) {}

        @Override public int getCount() {
            return 2;
        }
    };

    public OctupleLauncherBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.OCTUPLE_LAUNCHER, pos, state);
    }

    // ---- missile info --------------------

    /** Launchable non-nuclear missiles, plus the tactical nuke as the only nuclear type. */
    public static boolean accepts(MissileType type) {
        // NUKE_TACTICAL is the only nuclear type a tube accepts.
        return type.isLaunchable() && (!type.isNuclear() || type == MissileType.NUKE_TACTICAL);
    }

    public static boolean accepts(ItemStack stack) {
        return stack.getItem() instanceof MissileItem m && accepts(m.type());
    }

    public @Nullable MissileType typeIn(int slot) {
        ItemStack s = items.get(slot);
        return s.getItem() instanceof MissileItem m ? m.type() : null;
    }

    public int loadedCount() {
        int n = 0;
        for (ItemStack s : items) if (!s.isEmpty()) n++;
        return n;
    }

    /** The first loaded type, else null. */
    public @Nullable MissileType firstType() {
        for (int i = 0; i < SLOTS; i++) if (typeIn(i) != null) return typeIn(i);
        return null;
    }

    public boolean busy() {
        // Covers both the pending countdown and the running script; checkLaunch refuses either.
        return pending >= 0 || sequenceStart >= 0L;
    }

    public long sequenceStart() {
        return sequenceStart;
    }

    public int armedMask() {
        return armedMask;
    }

    /** Whether the multiblock frame around the controller is intact (server truth). */
    public boolean assembled() {
        return assembled;
    }

    public void setAssembled(boolean assembled) {
        this.assembled = assembled;
        setChanged();
    }

    public boolean hasTarget() {
        return hasTarget;
    }

    public BlockPos target() {
        return target;
    }

    public int engageAltitude() {
        // -1 means the default of 22 blocks above the launcher.
        return engageAltitude < 0 ? worldPosition.getY() + 22 : engageAltitude;
    }

    public ContainerData data() {
        return data;
    }

    public void configure(BlockPos target, boolean hasTarget, int engageAltitude) {
        this.target = target.immutable();
        this.hasTarget = hasTarget;
        // Any negative value is stored as -1, meaning the default. Otherwise the altitude is kept
        // between 4 blocks above the launcher and 2000.
        this.engageAltitude = engageAltitude < 0 ? -1 : Mth.clamp(engageAltitude, worldPosition.getY() + 4, 2000);
        sync();
    }

    public void configure(BlockPos target, boolean hasTarget, int engageAltitude, int spread) {
        // Clamped to 0..1000; 0 sends every missile to the target itself.
        this.spread = Mth.clamp(spread, 0, LauncherBlockEntity.MAX_SPREAD);
        configure(target, hasTarget, engageAltitude);
    }

    public void timing(int countdownSeconds, boolean hud) {
        this.countdownSeconds = Mth.clamp(countdownSeconds, 0, 3600);
        this.hud = hud;
        sync();
    }

    // ==== mechanical script (pure functions of time + frozen mask) ====

    /** Launch order of an armed arm: -1 when not armed, else its rank in the ripple. */
    public static int order(int mask, int slot) {
        if ((mask & (1 << slot)) == 0) return -1;
        // Rank is the number of armed tubes in lower slots. For example, mask 0b10110 (slots 1, 2,
        // 4) gives slot 4 rank 2, so tubes fire in slot order among the armed ones only.
        return Integer.bitCount(mask & ((1 << slot) - 1));
    }

    /** Tick by which every armed drum has risen and the last one has come to hold. */
    public static int allUp(int n) {
        // An n of 0 counts as 1, so the result is never below RISE_TICKS. With all 8 tubes armed:
        // 7 * 10 + 40 = 110 ticks.
        return (Math.max(1, n) - 1) * RISE_STAGGER + RISE_TICKS;
    }

    /** Tick the {@code k}-th armed arm fires (igniter smoke starts {@link #IGNITION_TICKS} before). */
    public static int fireTick(int n, int k) {
        // For a full salvo the first arm fires at 110 + 40 = 150 and the eighth at 150 + 7 * 14 =
        // 248.
        return allUp(n) + HOLD_TICKS + k * FIRE_STAGGER;
    }

    /** Tick the drums begin sinking again. */
    public static int retractStart(int n) {
        // Counted from the last armed arm's fire tick. For 8 tubes that is 248 + 30 = 278, and the
        // script ends at 278 + 40 = 318.
        return fireTick(n, Math.max(0, n - 1)) + RETRACT_DELAY;
    }

    /** Total script length; {@link #sequenceStart} clears here. */
    public static int sequenceLength(int n) {
        return retractStart(n) + RETRACT_TICKS;
    }

    /**
     * Eased rise of one arm at {@code t} script ticks, 0 = flush / 1 = risen.
     * Non-armed arms never leave 0.
     */
    public static float raise(int mask, int slot, float t) {
        int k = order(mask, slot);
        if (k < 0 || t < 0f) return 0f;
        int n = Integer.bitCount(mask);
        // Each arm starts rising at its rank times RISE_STAGGER. For example, rank 2 starts at
        // tick 20 and is fully up at 60.
        float up = Mth.clamp((t - k * RISE_STAGGER) / RISE_TICKS, 0f, 1f);
        float down = Mth.clamp((t - retractStart(n)) / (float) RETRACT_TICKS, 0f, 1f);
        // Rise and sink multiply, so an arm reads 0 before its rise, 1 while holding, and 0 again
        // once the retract ends. All arms sink together from retractStart.
        float v = up * (1f - down);
        // Endpoints stay at 0 and 1, and v = 0.5 maps to 0.5.
        return v * v * (3f - 2f * v); // smoothstep: mechanical ease in/out on both ends
    }

    /** Radial direction (horizontal) a slot faces: 45° apart, slot 0 = -Z, slot 2 = +X. */
    public static Vec3 radial(int slot) {
        double a = Math.toRadians(slot * 45.0);
        // Slot 1 gives (0.707, 0, -0.707), between -Z and +X; slots advance clockwise seen from
        // above.
        return new Vec3(Math.sin(a), 0.0, -Math.cos(a));
    }

    /** Rail's up normal at a rise: vertical when flush, tipping inward toward the center as it rises. */
    public static Vec3 railUp(int slot, float raise) {
        // A raise of 0 gives 90° and a raise of 1 gives RAISED_TILT. With RAISED_TILT at 0, the
        // fully raised normal is horizontal and points at the center: (-r.x, 0, -r.z).
        double tilt = Math.toRadians(90.0 - raise * (90.0 - RAISED_TILT));
        Vec3 r = radial(slot);
        return new Vec3(-r.x * Math.cos(tilt), Math.sin(tilt), -r.z * Math.cos(tilt));
    }

    /** Launch direction along the rail at a rise: horizontal outward when flush, vertical when fully raised. */
    public static Vec3 railDirection(int slot, float raise) {
        double tilt = Math.toRadians(90.0 - raise * (90.0 - RAISED_TILT));
        Vec3 r = radial(slot);
        // Always perpendicular to railUp: (r.x, 0, r.z) when flush, (0, 1, 0) when fully raised.
        return new Vec3(r.x * Math.sin(tilt), Math.cos(tilt), r.z * Math.sin(tilt));
    }

    /** World point near {@code pos} where a slot's pivot stands. */
    public static Vec3 pivot(BlockPos pos, int slot) {
        Vec3 r = radial(slot);
        return new Vec3(pos.getX() + 0.5 + r.x * PIVOT_RADIUS,
                pos.getY() + PIVOT_HEIGHT,
                pos.getZ() + 0.5 + r.z * PIVOT_RADIUS);
    }

    // ---- launch ---------------------------------------------------------------

    public LauncherBlockEntity.LaunchResult checkLaunch() {
        // Busy is checked first, so an occupied launcher reports BUSY even when empty.
        if (busy()) return LauncherBlockEntity.LaunchResult.BUSY;
        if (loadedCount() == 0) return LauncherBlockEntity.LaunchResult.NO_MISSILE;
        if (!hasTarget) return LauncherBlockEntity.LaunchResult.NO_TARGET;
        double dx = target.getX() - worldPosition.getX();
        double dz = target.getZ() - worldPosition.getZ();
        // Only horizontal distance counts; squares are compared, so no square root is taken.
        if (dx * dx + dz * dz < (double) minimumRange() * minimumRange()) return LauncherBlockEntity.LaunchResult.TOO_CLOSE;
        return LauncherBlockEntity.LaunchResult.OK;
    }

    public int minimumRange() {
        int r = LauncherBlockEntity.MIN_RANGE;
        for (int i = 0; i < SLOTS; i++) {
            MissileType t = typeIn(i);
            // The largest loaded crater decides. A crater radius of 12 raises the minimum from 16
            // to 24 blocks.
            if (t != null) r = Math.max(r, t.craterRadius() * 2);
        }
        return r;
    }

    public LauncherBlockEntity.LaunchResult tryLaunch(@Nullable ServerPlayer player, int delay, int spread, boolean ownCountdown) {
        LauncherBlockEntity.LaunchResult result = checkLaunch();
        if (result == LauncherBlockEntity.LaunchResult.OK && this.level instanceof ServerLevel level) {
            int countdown = ownCountdown ? countdownSeconds * 20 : 0;
            // Ticks before the mechanical script begins: the delay plus countdown seconds times
            // 20. For example, a delay of 0 with 10 s gives 200.
            pending = Math.max(0, delay) + countdown;
            // Only the upper bound is clamped; any negative value falls back to the launcher's own
            // spread.
            this.salvoSpread = spread < 0 ? -1 : Math.min(spread, LauncherBlockEntity.MAX_SPREAD);
            this.launchedBy = player == null ? null : player.getUUID();
            // Tickets the launcher's chunk with radius 2 so the countdown keeps ticking with no
            // player nearby.
            level.getChunkSource().addTicketWithRadius(ModTickets.LAUNCH_SITE, ChunkPos.containing(worldPosition), 2);
            if (ownCountdown && countdown > 0 && hud) {
                int n = loadedCount();
                // The HUD counts to the first arm's ignition (pending plus fireTick(n, 0)), not to
                // the start of the rise. Its ID 3 must match the one abort() passes to
                // Countdowns.abort.
                Countdowns.show(level, worldPosition, 3,
                        Component.translatable("redbutton.countdown.octuple", getDisplayName(), loadedCount()),
                        pending + fireTick(n, 0), 0, player);
            }
            sync();
        }
        if (player != null) {
            player.sendOverlayMessage(result == LauncherBlockEntity.LaunchResult.OK
                    ? Component.translatable("redbutton.octuple.started", loadedCount(),
                    target.getX(), target.getY(), target.getZ()).withStyle(ChatFormatting.RED, ChatFormatting.BOLD)
                    : messageFor(result));
        }
        return result;
    }

    private Component messageFor(LauncherBlockEntity.LaunchResult r) {
        return switch (r) {
            case NO_MISSILE -> Component.translatable("redbutton.launch.no_missile").withStyle(ChatFormatting.YELLOW);
            case NO_TARGET -> Component.translatable("redbutton.launch.no_target").withStyle(ChatFormatting.YELLOW);
            case BUSY -> Component.translatable("redbutton.launch.busy").withStyle(ChatFormatting.YELLOW);
            case TOO_CLOSE -> Component.translatable("redbutton.launch.too_close", minimumRange()).withStyle(ChatFormatting.YELLOW);
            default -> Component.empty();
        };
    }

    public void abort() {
        // Only the pending countdown can be aborted; once begin has run, the script plays to its
        // end.
        if (pending >= 0 && this.level instanceof ServerLevel level) {
            pending = -1;
            Countdowns.abort(level, worldPosition, 3);
            sync();
        }
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, OctupleLauncherBlockEntity blockEntity) {
        ServerLevel server = (ServerLevel) level;
        // Each launcher retries assembly once every 100 ticks, at a phase taken from its position,
        // so separate launchers spread their checks over different ticks.
        long period = Math.floorMod(pos.hashCode(), 100);
        if (!blockEntity.assembled && level.getGameTime() % 100 == period) {
            OctupleLauncherBlock.assemble(level, pos);
        }

        if (blockEntity.pending >= 0) {
            // The ticket is refreshed every 100 ticks of the pending countdown, as well as once at
            // launch.
            if (blockEntity.pending % 100 == 0) {
                server.getChunkSource().addTicketWithRadius(ModTickets.LAUNCH_SITE, ChunkPos.containing(pos), 2);
            }
            if (blockEntity.pending == 0) {
                blockEntity.pending = -1;
                // begin returns without starting if every tube was emptied or the target cleared
                // meanwhile. pending is already -1, so the order is then dropped.
                blockEntity.begin(server);
            } else {
                blockEntity.pending--;
            }
            // While pending, nothing else runs. The script starts on the tick pending reaches 0.
            return;
        }
        if (blockEntity.sequenceStart < 0L) return;

        // Script events below fire only on the tick where t equals their time exactly.
        long t = level.getGameTime() - blockEntity.sequenceStart;
        int n = Integer.bitCount(blockEntity.armedMask);

        // Keep the launch site loaded while the sequence runs: re-ticket every 5 seconds.
        if (t % 100 == 0) {
            server.getChunkSource().addTicketWithRadius(ModTickets.LAUNCH_SITE, ChunkPos.containing(pos), 2);
        }
        for (int slot = 0; slot < SLOTS; slot++) {
            int k = order(blockEntity.armedMask, slot);
            if (k < 0) continue;
            if (t == k * RISE_STAGGER) {
                // One latch punch per tube as its drum starts to rise.
                level.playSound(null, pos, SoundEvents.PISTON_EXTEND, SoundSource.BLOCKS, 1.2f, 0.6f + k * 0.04f);
            }
            long fire = fireTick(n, k);
            // Cradle smoke through the ignition lead, a beep as it starts, launch at T-0.
            if (t >= fire - IGNITION_TICKS && t < fire && t % 2 == 0) {
                Vec3 o = pivot(pos, slot);
                server.sendParticles(ModParticles.LAUNCH_SMOKE, true, false,
                        o.x, o.y + 0.1, o.z, 2, 0.3, 0.1, 0.3, 0.02);
            }
            if (t == fire - IGNITION_TICKS) {
                level.playSound(null, pos, ModSounds.BEEP.value(), SoundSource.BLOCKS, 1.5f, 1.4f);
            }
            if (t == fire) {
                blockEntity.launch(server, slot);
            }
        }
        if (t == retractStart(n)) {
            level.playSound(null, pos, SoundEvents.PISTON_CONTRACT, SoundSource.BLOCKS, 1.2f, 0.6f);
        }
        // Clearing the mask along with sequenceStart returns the block to idle, and raise() reads
        // 0 for every slot.
        if (t >= sequenceLength(n)) {
            blockEntity.sequenceStart = -1L;
            blockEntity.armedMask = 0;
            blockEntity.sync();
        }
    }

    private void begin(ServerLevel level) {
        int mask = 0;
        for (int i = 0; i < SLOTS; i++) if (!items.get(i).isEmpty()) mask |= 1 << i;
        // The mask is taken from what is loaded at this moment. Tubes filled later are not part of
        // this salvo.
        if (mask == 0 || !hasTarget) return;
        armedMask = mask;
        sequenceStart = level.getGameTime();
        level.playSound(null, worldPosition, ModSounds.ALARM.value(), SoundSource.BLOCKS, 3.0f, 0.9f);
        sync();
    }

    private void launch(ServerLevel level, int slot) {
        MissileType type = typeIn(slot);
        // A tube found empty at its fire tick is skipped, and the rest of the salvo continues.
        if (type == null || !hasTarget) return;

        // Spawn point: the fully-raised rail origin, offset off the rail by the body
        // radius and pushed a little along the launch direction.
        Vec3 dir = railDirection(slot, 1f);
        // At full raise the up normal points toward the center. The missile therefore spawns
        // RAIL_GAP plus its body radius inward of the pivot, then 0.2 up the rail.
        Vec3 origin = pivot(worldPosition, slot)
                .add(railUp(slot, 1f).scale(RAIL_GAP + type.dims().radius()))
                .add(dir.scale(0.2));

        // Owner is null when no entity with that UUID is loaded in this level.
        Entity owner = launchedBy == null ? null : level.getEntity(launchedBy);
        MissileEntity missile = MissileEntity.launch(level, type, origin, dir,
                MissileEntity.targetPoint(aimPoint(level)), engageAltitude(), owner);
        level.addFreshEntity(missile);
        // The tube is emptied only after its missile has been added to the world.
        items.set(slot, ItemStack.EMPTY);

        level.playSound(null, origin.x, origin.y, origin.z, ModSounds.LAUNCH.value(), SoundSource.BLOCKS, 6.0f, 1.05f);
        FxPayload.send(level, FxPayload.Kind.LAUNCH, origin, dir, type.ordinal(), 256.0);

        // Igniter blast: sets living entities around the spawn point alight and burns them.
        AABB blast = new AABB(origin.x - 2.0, origin.y - 1.5, origin.z - 2.0, origin.x + 2.0, origin.y + 3.0, origin.z + 2.0);
        // The box is 4 blocks across and spans 1.5 below to 3 above the spawn point.
        for (LivingEntity victim : level.getEntitiesOfClass(LivingEntity.class, blast)) {
            victim.igniteForSeconds(3.0f);
            victim.hurtServer(level, level.damageSources().inFire(), 3.0f);
        }
        sync();
    }

    /** Aim point for one missile: the target itself, or a random point within the spread at the same depth below the surface. */
    private BlockPos aimPoint(ServerLevel level) {
        int spread = salvoSpread >= 0 ? salvoSpread : this.spread;
        if (spread <= 0) return target;
        double a = level.getRandom().nextDouble() * Math.PI * 2.0;
        // The radius is drawn uniformly in distance rather than area, so aim points cluster toward
        // the target.
        double r = spread * level.getRandom().nextDouble();
        int x = Mth.floor(target.getX() + 0.5 + Math.cos(a) * r);
        int z = Mth.floor(target.getZ() + 0.5 + Math.sin(a) * r);
        // Keeps the aim point at the target's depth below the surface. For example, target Y 60
        // under surface 64 gives depth 4, and a column whose surface is at 70 yields aim Y 66.
        int depth = level.getHeight(Heightmap.Types.MOTION_BLOCKING, target.getX(), target.getZ()) - target.getY();
        return new BlockPos(x, level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z) - depth, z);
    }

    // ---- inventory ------------------------------------------------------------

    private void sync() {
        setChanged();
        // UPDATE_ALL notifies neighbours and resends the block to clients. The output-signal update
        // notifies comparators.
        if (level != null && !level.isClientSide()) {
            BlockState s = getBlockState();
            level.sendBlockUpdated(worldPosition, s, s, Block.UPDATE_ALL);
            level.updateNeighbourForOutputSignal(worldPosition, s.getBlock());
        }
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        super.setItem(slot, stack);
        sync();
    }

    @Override
    public ItemStack removeItem(int slot, int count) {
        ItemStack r = super.removeItem(slot, count);
        sync();
        return r;
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        // Tubes can still be loaded during a pending countdown, but not while the script runs.
        return accepts(stack) && sequenceStart < 0L;
    }

    @Override public int getMaxStackSize() {
        // One missile per tube.
        return 1;
    }

    @Override public int getContainerSize() {
        return SLOTS;
    }

    @Override protected NonNullList<ItemStack> getItems() {
        return items;
    }

    @Override protected void setItems(NonNullList<ItemStack> items) {
        this.items = items;
    }

    @Override protected Component getDefaultName() {
        return getBlockState().getBlock().getName();
    }

    @Override
    protected AbstractContainerMenu createMenu(int containerId, Inventory inventory) {
        return new OctupleLauncherMenu(containerId, inventory, this, data, openData());
    }

    @Override
    public OctupleLauncherMenu.OpenData getScreenOpeningData(ServerPlayer player) {
        return openData();
    }

    public OctupleLauncherMenu.OpenData openData() {
        // Passes the raw engageAltitude (-1 when unset) alongside the default height.
        return new OctupleLauncherMenu.OpenData(worldPosition, target, hasTarget,
                engageAltitude, worldPosition.getY() + 22, spread, countdownSeconds, hud);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A fresh list is made first, so slots absent from the saved data end up empty.
        items = NonNullList.withSize(SLOTS, ItemStack.EMPTY);
        ContainerHelper.loadAllItems(input, items);
        target = input.read("target", BlockPos.CODEC).orElse(BlockPos.ZERO);
        hasTarget = input.getBooleanOr("has_target", false);
        engageAltitude = input.getIntOr("engage_altitude", -1);
        spread = input.getIntOr("spread", RedButtonConfig.get().octupleSpread);
        salvoSpread = input.getIntOr("salvo_spread", -1);
        countdownSeconds = input.getIntOr("countdown_seconds", 0);
        hud = input.getBooleanOr("hud", true);
        pending = input.getIntOr("pending", -1);
        sequenceStart = input.getLongOr("sequence_start", -1L);
        armedMask = input.getIntOr("armed_mask", 0);
        launchedBy = input.read("launched_by", UUIDUtil.CODEC).orElse(null);
        assembled = input.getBooleanOr("assembled", false);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        ContainerHelper.saveAllItems(output, items, true);
        output.store("target", BlockPos.CODEC, target);
        output.putBoolean("has_target", hasTarget);
        output.putInt("engage_altitude", engageAltitude);
        output.putInt("spread", spread);
        output.putInt("salvo_spread", salvoSpread);
        output.putInt("countdown_seconds", countdownSeconds);
        output.putBoolean("hud", hud);
        output.putInt("pending", pending);
        output.putLong("sequence_start", sequenceStart);
        output.putInt("armed_mask", armedMask);
        output.storeNullable("launched_by", UUIDUtil.CODEC, launchedBy);
        output.putBoolean("assembled", assembled);
    }

    @Override
    public @Nullable Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Clients receive the full saved state, including items, mask and sequence start.
        return saveCustomOnly(registries);
    }
}
