package net.beltarel.redbutton.block.entity;

import java.util.UUID;

import net.beltarel.redbutton.block.LauncherBlock;
import net.beltarel.redbutton.block.LauncherKind;
import net.beltarel.redbutton.block.SiloHatchBlock;
import net.beltarel.redbutton.entity.MissileEntity;
import net.beltarel.redbutton.item.MissileItem;
import net.beltarel.redbutton.menu.LauncherMenu;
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
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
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

public class LauncherBlockEntity extends BaseContainerBlockEntity implements ExtendedMenuProvider<LauncherMenu.OpenData> {

    /** Launch sequence length (ticks). */
    public static final int COUNTDOWN_TICKS = 60;

    /** How far above the launcher to scan for silo hatches. */
    public static final int HATCH_SCAN_HEIGHT = 48;

    /** Minimum horizontal distance to the target, in blocks. */
    public static final int MIN_RANGE = 16;

    /** Largest dispersion radius, in blocks. */
    public static final int MAX_SPREAD = 1000;

    /** One item: the missile being aimed/launched. */
    private NonNullList<ItemStack> items = NonNullList.withSize(1, ItemStack.EMPTY);

    /* -------- persistent aim state -------- */
    private BlockPos target = BlockPos.ZERO;
    private boolean hasTarget;

    /**
     * Altitude (Y) the missile climbs to before converging down on the target.
     * {@code -1} means "use this launcher's default".
     */
    private int engageAltitude = -1;

    /**
     * Dispersion: max distance (blocks) the impact point can drift from the aim point. 0 = pinpoint.
     * Applied at launch time, but configured here so it persists between launches and syncs to the screen.
     */
    private int spread;

    /** Dispersion override for the next launch, then consumed; {@code -1} = use {@link #spread}. */
    private int salvoSpread = -1;

    /* -------- launch sequence state -------- */
    /** Ticks until launch once a sequence starts; {@code -1} = idle. */
    private int countdown = -1;
    /** Countdown length (seconds) for launches that run their own countdown. */
    private int countdownSeconds = 3;
    /** Whether the countdown HUD is shown. */
    private boolean hud = true;
    /** Countdown for closing the silo hatch after a launch; {@code -1} = not pending. */
    private int hatchCloseTimer = -1;
    /** Who pressed the button; becomes the owner of the launched missile. */
    private @Nullable UUID launchedBy;

    /** Type of the missile just launched, kept briefly after launch. */
    private int ghostType = -1;
    private long ghostUntil;

    /* =========================================================
                              Identity
       ========================================================= */

    public LauncherBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.LAUNCHER, pos, state);
    }

    /** Launcher kind from the block; {@link LauncherKind#PAD} if the block isn't a launcher. */
    public LauncherKind kind() {
        // Falls back to PAD when the block state is not a LauncherBlock.
        return getBlockState().getBlock() instanceof LauncherBlock lb ? lb.kind() : LauncherKind.PAD;
    }

    public Direction facing() {
        // Falls back to NORTH when the block state is not a LauncherBlock.
        return getBlockState().getBlock() instanceof LauncherBlock lb ? lb.facing(getBlockState()) : Direction.NORTH;
    }

    /** Where the missile spawns. */
    public Vec3 launchOrigin() {
        return kind().launchOrigin(worldPosition, facing());
    }

    /** Initial flight direction of the missile. */
    public Vec3 launchDirection() {
        return kind().launchDirection(facing());
    }

    /** Missile type currently loaded, or null if the chamber is empty / not a missile. */
    public @Nullable MissileType loadedType() {
        ItemStack stack = items.get(0);
        return stack.getItem() instanceof MissileItem mi ? mi.type() : null;
    }

    public BlockPos target() { return target; }

    public boolean hasTarget() { return hasTarget; }

    /** Effective climb altitude: the stored setting, or this kind's default if none is set. */
    public int engageAltitude() {
        // Resolves the -1 sentinel; openData sends the raw value and the default separately.
        return engageAltitude < 0 ? kind().defaultEngageAltitude(worldPosition) : engageAltitude;
    }

    /** Raw stored altitude including the {@code -1} "use default" sentinel. */
    public int rawEngageAltitude() { return engageAltitude; }

    public int spread() { return spread; }

    public boolean isCountingDown() { return countdown >= 0; }

    /** Remaining pre-launch ticks; {@code -1} when idle. */
    public int countdown() { return countdown; }

    public int ghostType() { return ghostType; }

    public long ghostUntil() { return ghostUntil; }

    /**
     * Menu sync slots: 0 is the countdown, 1 is whether a target is set (1/0). Unknown indices
     * read 0.
     */
    private final ContainerData data = new ContainerData() {
        @Override public int get(int index) {
            return switch (index) {
                case 0 -> Math.min(32000, countdown); // capped to fit the synced short until fewer ticks remain
                case 1 -> hasTarget ? 1 : 0;
                default -> 0;
            };
        }

        @Override public void set(int index, int value) {
            // Only the countdown can be written back; writes to index 1 are ignored.
            if (index == 0) countdown = value;
        }

        @Override public int getCount() {
            return 2;
        }
    };

    public ContainerData data() {
        return data;
    }

    /* =========================================================
                               Config
       ========================================================= */

    /** Set target and engage altitude (-1 = default). */
    public void configure(BlockPos target, boolean hasTarget, int engageAltitude) {
        this.target = target.immutable();
        this.hasTarget = hasTarget;
        // Negative values mean "use the default" and are stored as -1. Others are kept between 4
        // blocks above the launcher and 2000; a launcher at Y 64 asked for 30 stores 68.
        this.engageAltitude = (engageAltitude < 0)
                ? -1
                : Mth.clamp(engageAltitude, worldPosition.getY() + 4, 2000);
        setChangedAndSync();
    }

    /** Set target, altitude (-1 = default) and dispersion radius. */
    public void configure(BlockPos target, boolean hasTarget, int engageAltitude, int spread) {
        // Spread is assigned first because the other overload performs the sync.
        this.spread = Mth.clamp(spread, 0, MAX_SPREAD);
        configure(target, hasTarget, engageAltitude);
    }

    public void setTarget(BlockPos target) {
        this.target = target.immutable();
        this.hasTarget = true;
        setChangedAndSync();
    }

    /* =========================================================
                            Launch sequence
       ========================================================= */

    /** Outcome of a launch attempt, reported back to the console. */
    public enum LaunchResult {
        OK, NO_MISSILE, NO_TARGET, BUSY, TOO_CLOSE;

        /** Player-facing message for this result. */
        public Component message(LauncherBlockEntity launcher) {
            return switch (this) {
            case OK -> Component.translatable("redbutton.launch.started",
                            launcher.target.getX(), launcher.target.getY(), launcher.target.getZ())
                    .withStyle(ChatFormatting.RED, ChatFormatting.BOLD);
            case NO_MISSILE -> Component.translatable("redbutton.launch.no_missile")
                    .withStyle(ChatFormatting.YELLOW);
            case NO_TARGET -> Component.translatable("redbutton.launch.no_target")
                    .withStyle(ChatFormatting.YELLOW);
            case BUSY -> Component.translatable("redbutton.launch.busy")
                    .withStyle(ChatFormatting.YELLOW);
            case TOO_CLOSE -> Component.translatable("redbutton.launch.too_close", launcher.minimumRange())
                    .withStyle(ChatFormatting.YELLOW);
            };
        }
    }

    /** Shortest allowed horizontal distance to the target for the loaded type. */
    public int minimumRange() {
        MissileType type = loadedType();
        // Twice the crater radius, never below MIN_RANGE.
        return type == null ? MIN_RANGE : Math.max(MIN_RANGE, type.craterRadius() * 2);
    }

    /** Checks whether a launch could start now, without starting it. */
    public LaunchResult checkLaunch() {
        // BUSY is checked first, so a running sequence reports busy even if the chamber has since
        // been emptied.
        if (isCountingDown()) return LaunchResult.BUSY;
        MissileType type = loadedType();
        if (type == null || !type.isLaunchable()) return LaunchResult.NO_MISSILE;
        if (!hasTarget) return LaunchResult.NO_TARGET;
        // Only horizontal distance counts, compared squared. Example: crater radius 12 gives a
        // minimum range of 24, so a target 20 blocks away is TOO_CLOSE.
        double dx = target.getX() + 0.5 - (worldPosition.getX() + 0.5);
        double dz = target.getZ() + 0.5 - (worldPosition.getZ() + 0.5);
        if (dx * dx + dz * dz < (double) minimumRange() * minimumRange()) return LaunchResult.TOO_CLOSE;
        return LaunchResult.OK;
    }

    /** Start the pre-launch countdown with {@code delay} extra ticks, then fly. Returns the outcome
     *  (also surfaced to the player). */
    public LaunchResult tryLaunch(@Nullable ServerPlayer player, int delay) {
        return tryLaunch(player, delay, -1);
    }

    /** As above, with an explicit dispersion radius for THIS launch only (negative = the configured
     *  spread). */
    public LaunchResult tryLaunch(@Nullable ServerPlayer player, int delay, int spreadOverride) {
        return tryLaunch(player, delay, spreadOverride, true);
    }

    /** @param ownCountdown whether this launcher applies its own countdown length and HUD. */
    public LaunchResult tryLaunch(@Nullable ServerPlayer player, int delay, int spreadOverride, boolean ownCountdown) {
        LaunchResult result = checkLaunch();
        // A sequence only starts on the server. The result is reported either way.
        if (result == LaunchResult.OK && level instanceof ServerLevel serverLevel) {
            /* The configured countdown only lengthens the base countdown; the delay is added on top. */
            int own = ownCountdown ? Math.max(COUNTDOWN_TICKS, countdownSeconds * 20) : COUNTDOWN_TICKS;
            // Negative delays count as zero. Example with own countdown: countdownSeconds 10 gives
            // own = max(60, 200) = 200 and delay 40 gives 60 + 40 + 140 = 240 ticks. Without it,
            // own is 60 and the total is just 60 + delay.
            countdown = COUNTDOWN_TICKS + Math.max(0, delay) + (own - COUNTDOWN_TICKS);
            if (ownCountdown && hud) {
                MissileType t = loadedType();
                Countdowns.show(serverLevel, worldPosition, 0,
                        t == null ? Component.translatable("redbutton.countdown.launch")
                                : items.get(0).getHoverName(),
                        countdown, 0, player);
            }
            /* -1 = the configured radius; otherwise capped at MAX_SPREAD. */
            salvoSpread = spreadOverride < 0 ? -1 : Math.min(spreadOverride, MAX_SPREAD);
            // A console launch with no player leaves the missile unowned.
            launchedBy = player == null ? null : player.getUUID();
            /* Keep the launch site loaded during the countdown. */
            serverLevel.getChunkSource().addTicketWithRadius(ModTickets.LAUNCH_SITE,
                    ChunkPos.containing(worldPosition), 2);
            /* Open the silo hatches as the sequence starts, and drop a close still pending from an earlier one. */
            if (kind() == LauncherKind.SILO) {
                SiloHatchBlock.setHatches(serverLevel, worldPosition, HATCH_SCAN_HEIGHT, true);
                hatchCloseTimer = -1;
            }
            setChangedAndSync();
        }
        if (player != null) {
            player.sendOverlayMessage(result.message(this));
        }
        return result;
    }

    /** Call off the sequence if more than a second remains. */
    public void abort() {
        // Within the last second (20 ticks or fewer) the sequence can no longer be called off.
        if (countdown > 20 && level instanceof ServerLevel serverLevel) {
            countdown = -1;
            Countdowns.abort(serverLevel, worldPosition, 0);
            /* Close the silo hatches again shortly. */
            if (kind() == LauncherKind.SILO) hatchCloseTimer = 20;
            setChangedAndSync();
        }
    }

    /** Set the countdown length (seconds) and the HUD flag. */
    public void timing(int countdownSeconds, boolean hud) {
        // The 3 s minimum equals COUNTDOWN_TICKS (60 ticks), so a launcher's own countdown is
        // never shorter than the base one.
        this.countdownSeconds = Mth.clamp(countdownSeconds, 3, 3600);
        this.hud = hud;
        setChangedAndSync();
    }

    public int countdownSeconds() { return countdownSeconds; }
    public boolean hud() { return hud; }

    /* =========================================================
                                Ticker
       ========================================================= */

    public static void serverTick(Level level, BlockPos pos, BlockState state, LauncherBlockEntity be) {
        // The cast holds only if this ticker is installed on the server side alone.
        ServerLevel serverLevel = (ServerLevel) level;

        /* Close silo hatches once the timer runs out. */
        if (be.hatchCloseTimer >= 0 && --be.hatchCloseTimer < 0) {
            SiloHatchBlock.setHatches(serverLevel, pos, HATCH_SCAN_HEIGHT, false);
        }

        if (be.countdown < 0) {
            return;
        }

        /* Renew the chunk ticket periodically during a long countdown. */
        int c = be.countdown;
        // Re-adds the launch-site ticket every 100 ticks while counting down.
        if (c % 100 == 0) serverLevel.getChunkSource().addTicketWithRadius(
                ModTickets.LAUNCH_SITE, ChunkPos.containing(pos), 2);
        // Sounds and smoke happen only in the final COUNTDOWN_TICKS ticks, however long the
        // countdown is.
        if (c <= COUNTDOWN_TICKS) {
            if (c == COUNTDOWN_TICKS || c == 30) {
                level.playSound(null, pos, ModSounds.ALARM.value(), SoundSource.BLOCKS, 3.0F, 1.0F);
            }
            if (c % 20 == 0 && c > 0) { // 3, 2, 1
                // The pitch rises with each beep: 1.0 at 60, about 1.33 at 40, about 1.67 at 20.
                level.playSound(null, pos, ModSounds.BEEP.value(), SoundSource.BLOCKS, 1.5F, 1.0F + (COUNTDOWN_TICKS - c) / 60.0F);
            }
            // Smoke every other tick during the final second.
            if (c < 20 && c % 2 == 0) {
                Vec3 o = be.launchOrigin();
                serverLevel.sendParticles(ModParticles.LAUNCH_SMOKE, true, false,
                        o.x, o.y + 0.2, o.z, 2, 0.4, 0.1, 0.4, 0.02);
            }
        }

        // The countdown goes idle before launch() runs. A launch that finds no missile or no
        // target then simply ends the sequence.
        if (c == 0) {
            be.countdown = -1;
            be.launch(serverLevel);
        } else {
            be.countdown = c - 1;
        }
        // Per-tick decrements are not synced; clients run their own countdown in clientTick. Only
        // the switch to idle is pushed, so that the client returns to -1.
        if (be.countdown < 0) be.setChangedAndSync(); // countdown just finished
    }

    /** Client-side mirror of the countdown, with smoke near the end. */
    public static void clientTick(Level level, BlockPos pos, BlockState state, LauncherBlockEntity be) {
        // Stops at 0 rather than -1. The server's sync after the launch moves the client to idle.
        if (be.countdown > 0) {
            be.countdown--;
            if (be.countdown <= COUNTDOWN_TICKS && level.getRandom().nextInt(3) == 0) {
                Vec3 o = be.launchOrigin();
                level.addParticle(ParticleTypes.CLOUD, o.x + (level.getRandom().nextDouble() - 0.5) * 0.8,
                        o.y + 0.1, o.z + (level.getRandom().nextDouble() - 0.5) * 0.8, 0, 0.05, 0);
            }
        }
    }

    private void launch(ServerLevel level) {
        MissileType type = loadedType();
        if (type == null || !hasTarget) return;

        Vec3 origin = launchOrigin();
        Vec3 dir = launchDirection();
        Vec3 targetPoint = MissileEntity.targetPoint(aimPoint(level));

        // The owner is null when the launching player isn't currently an entity in this level.
        Entity owner = launchedBy == null ? null : level.getEntity(launchedBy);
        MissileEntity missile = MissileEntity.launch(level, type, origin, dir, targetPoint, engageAltitude(), owner);
        level.addFreshEntity(missile);

        // The chamber is cleared directly rather than through setItem. The setChangedAndSync at
        // the end of launch() syncs it.
        items.set(0, ItemStack.EMPTY);
        ghostType = type.ordinal();
        // Keeps the launched type visible for 3 game ticks after the missile leaves.
        ghostUntil = level.getGameTime() + 3;

        level.playSound(null, origin.x, origin.y, origin.z, ModSounds.LAUNCH.value(),
                SoundSource.BLOCKS, 6.0F, 1.0F);
        FxPayload.send(level, FxPayload.Kind.LAUNCH, origin, dir, type.ordinal(), 256);

        /* Exhaust burns anything close to the launch point. */
        AABB blast = new AABB(origin.x - 2.5, origin.y - 1.5, origin.z - 2.5,
                origin.x + 2.5, origin.y + 3.0, origin.z + 2.5);
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, blast)) {
            e.igniteForSeconds(4);
            e.hurtServer(level, level.damageSources().inFire(), 4.0F);
        }

        // Hatches close 101 ticks after launch, by the same timer rule as in serverTick.
        if (kind() == LauncherKind.SILO) hatchCloseTimer = 100; // 5 s later
        setChangedAndSync();
    }

    /** Aim point with dispersion applied (uniform random offset within the spread radius). */
    private BlockPos aimPoint(ServerLevel level) {
        // The per-launch override is used once and then reset, so the next launch falls back to
        // the configured spread.
        int spread = salvoSpread >= 0 ? salvoSpread : this.spread;
        salvoSpread = -1;
        // Zero spread hits the exact target block, including its Y.
        if (spread <= 0) return target;
        double a = level.getRandom().nextDouble() * Math.PI * 2;
        // The radius is drawn uniformly, not the area, so impacts cluster toward the aim point.
        // With spread 100, half of them land within 50 blocks.
        double r = spread * level.getRandom().nextDouble();
        // The +0.5 measures the offset from the block centre before flooring back to a block.
        int x = Mth.floor(target.getX() + 0.5 + Math.cos(a) * r);
        int z = Mth.floor(target.getZ() + 0.5 + Math.sin(a) * r);
        /* Keep the same depth below the surface as the original target has. */
        int depth = level.getHeight(Heightmap.Types.MOTION_BLOCKING, target.getX(), target.getZ()) - target.getY();
        return new BlockPos(x, level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z) - depth, z);
    }

    public void setChangedAndSync() {
        setChanged();
        // Only the server sends block updates (UPDATE_ALL). The neighbour update lets comparators
        // re-read the container.
        if (level != null && !level.isClientSide()) {
            BlockState state = getBlockState();
            level.sendBlockUpdated(worldPosition, state, state, Block.UPDATE_ALL);
            level.updateNeighbourForOutputSignal(worldPosition, state.getBlock());
        }
    }

    @Override
    public void setItem(int slot, ItemStack itemStack) {
        super.setItem(slot, itemStack);
        setChangedAndSync();
    }

    @Override
    public ItemStack removeItem(int slot, int count) {
        ItemStack result = super.removeItem(slot, count);
        setChangedAndSync();
        return result;
    }

    /** Only launchable missiles fit in the chamber. */
    @Override
    public boolean canPlaceItem(int slot, ItemStack itemStack) {
        return itemStack.getItem() instanceof MissileItem mi && mi.type().isLaunchable();
    }

    @Override
    public int getMaxStackSize() {
        // One missile per chamber.
        return 1;
    }

    @Override
    public int getContainerSize() {
        return 1;
    }

    @Override
    protected NonNullList<ItemStack> getItems() {
        return items;
    }

    @Override
    protected void setItems(NonNullList<ItemStack> items) {
        this.items = items;
    }

    @Override
    protected Component getDefaultName() {
        return getBlockState().getBlock().getName();
    }

    @Override
    protected AbstractContainerMenu createMenu(int containerId, Inventory inventory) {
        return new LauncherMenu(containerId, inventory, this, data, openData());
    }

    @Override
    public LauncherMenu.OpenData getScreenOpeningData(ServerPlayer player) {
        return openData();
    }

    /** The complete console state, as carried by the opening packet. */
    public LauncherMenu.OpenData openData() {
        return new LauncherMenu.OpenData(worldPosition, target, hasTarget, engageAltitude,
                kind().defaultEngageAltitude(worldPosition), spread, countdownSeconds, hud);
    }

    /* =========================================================
                              NBT persistence
       ========================================================= */

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A fresh list is used so that a slot missing from the save loads as empty, not as the
        // previous item.
        items = NonNullList.withSize(getContainerSize(), ItemStack.EMPTY);
        ContainerHelper.loadAllItems(input, items);
        target = input.read("target", BlockPos.CODEC).orElse(BlockPos.ZERO);
        hasTarget = input.getBooleanOr("has_target", false);
        engageAltitude = input.getIntOr("engage_altitude", -1);
        spread = input.getIntOr("spread", 0);
        salvoSpread = input.getIntOr("salvo_spread", -1);
        countdown = input.getIntOr("countdown", -1);
        countdownSeconds = input.getIntOr("countdown_seconds", 3);
        hud = input.getBooleanOr("hud", true);
        hatchCloseTimer = input.getIntOr("hatch_close", -1);
        ghostType = input.getIntOr("ghost_type", -1);
        ghostUntil = input.getLongOr("ghost_until", 0L);
        launchedBy = input.read("launched_by", UUIDUtil.CODEC).orElse(null);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // Writes the item list even when the slot is empty.
        ContainerHelper.saveAllItems(output, items, true);
        output.store("target", BlockPos.CODEC, target);
        output.putBoolean("has_target", hasTarget);
        output.putInt("engage_altitude", engageAltitude);
        output.putInt("spread", spread);
        output.putInt("salvo_spread", salvoSpread);
        output.putInt("countdown", countdown);
        output.putInt("countdown_seconds", countdownSeconds);
        output.putBoolean("hud", hud);
        output.putInt("hatch_close", hatchCloseTimer);
        output.putInt("ghost_type", ghostType);
        output.putLong("ghost_until", ghostUntil);
        output.storeNullable("launched_by", UUIDUtil.CODEC, launchedBy);
    }

    /* =========================================================
                          Synchronization (client)
       ========================================================= */

    @Override
    public @Nullable Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Clients receive the full saved state, including target, countdown and timers.
        return saveCustomOnly(registries);
    }

    @Override
    public boolean stillValid(Player player) {
        return super.stillValid(player);
    }
}
