package net.beltarel.redbutton.block.entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.beltarel.redbutton.block.BombBlock;
import net.beltarel.redbutton.missile.Countdowns;
import net.beltarel.redbutton.missile.MissileType;
import net.beltarel.redbutton.missile.Warheads;
import net.beltarel.redbutton.registry.ModBlockEntities;
import net.beltarel.redbutton.registry.ModSounds;
import net.beltarel.redbutton.registry.ModTickets;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * A placed bomb: a fuse clock that counts down, beeps faster as it nears zero, and
 * detonates through the shared {@link Warheads} routine.
 *
 * <p>The fuse is a simple integer of ticks remaining, {@code -1} meaning disarmed, and it is
 * saved in the block-entity NBT so a loaded world resumes counting at the same rate.
 */
public class BombBlockEntity extends BlockEntity {

    /** Remaining ticks; {@code -1} = safe. */
    private int fuse = -1;
    /** Who armed this bomb; passed to the warhead as its owner. */
    private @Nullable UUID owner;

    public BombBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.BOMB, pos, state);
    }

    /** The warhead this bomb carries — derived from the block, not stored separately. */
    public @Nullable MissileType type() {
        return getBlockState().getBlock() instanceof BombBlock bomb ? bomb.type() : null;
    }

    public boolean armed() {
        return fuse >= 0;
    }

    public int fuse() {
        return fuse;
    }

    /** Set the fuse to {@code ticks} and keep the chunk loaded. Arming again while one burns
     *  replaces it only with a shorter fuse — a bomb can be hurried, never delayed. */
    public void arm(int ticks, @Nullable Entity by) {
        arm(ticks, by, true);
    }

    /** As {@link #arm(int, Entity)}, optionally without the HUD countdown. */
    public void arm(int ticks, @Nullable Entity by, boolean hud) {
        // Arming happens only on the server; on a client this call changes nothing.
        if (!(level instanceof ServerLevel server)) return;
        int t = Math.max(0, ticks);
        // A bomb that is already burning keeps its fuse if the new one is equal or longer, and it
        // also keeps its owner. Negative ticks become 0, which detonates on the next server tick.
        if (fuse >= 0 && fuse <= t) return;  // already burning faster
        fuse = t;
        this.owner = by == null ? null : by.getUUID();
        // The ticket has radius 1, so the bomb's chunk and its neighbours stay loaded while it
        // counts down.
        server.getChunkSource().addTicketWithRadius(ModTickets.LAUNCH_SITE, ChunkPos.containing(worldPosition), 1);
        server.playSound(null, worldPosition, SoundEvents.TNT_PRIMED, SoundSource.BLOCKS, 1.0F, 0.8F);
        if (hud && getBlockState().getBlock() instanceof BombBlock bomb)
            Countdowns.show(server, worldPosition, 2,
                    bomb.getName(), t, 1,
                    by instanceof ServerPlayer sp ? sp : null);
        sync();
    }

    public void disarm() {
        fuse = -1;
        if (level instanceof ServerLevel server) Countdowns.abort(server, worldPosition, 2);
        sync();
    }

    /** Per tick: count down, beep, detonate at zero. */
    public static void serverTick(Level level, BlockPos pos, BlockState state, BombBlockEntity bomb) {
        if (bomb.fuse < 0) return;
        ServerLevel server = (ServerLevel) level;

        int f = bomb.fuse;
        // Faster beeps inside the last 3 s, steadier before that.
        boolean fast = f < 60;
        // Beeps come every 20 ticks until the fuse drops below 60, then every 5 ticks. For
        // example, with 59 left the beeps fall at 55, 50, … 0.
        if (f % (fast ? 5 : 20) == 0) {
            level.playSound(null, pos, ModSounds.BEEP.value(), SoundSource.BLOCKS, 1.2F, fast ? 1.6F : 1.1F);
            server.sendParticles(ParticleTypes.SMOKE, pos.getX() + 0.5, pos.getY() + 0.7, pos.getZ() + 0.5,
                    1, 0.1, 0.05, 0.1, 0.0);
        }
        // The ticket is added again whenever the fuse is a multiple of 100, including at 0.
        if (f % 100 == 0)  // refresh the chunk ticket every five seconds
            server.getChunkSource().addTicketWithRadius(ModTickets.LAUNCH_SITE, ChunkPos.containing(pos), 1);

        // At zero the fuse is not decremented. The bomb detonates and removes its own block.
        if (f == 0) {
            MissileType type = bomb.type();
            // If the owner entity is not currently loaded, the lookup yields null and the burst
            // goes off without an owner.
            Entity owner = bomb.owner == null ? null : server.getEntity(bomb.owner);
            if (type != null) detonate(server, pos, type, owner);
            return;
        }
        bomb.fuse = f - 1;
    }

    /** Burst now: remove the bomb block, then detonate at its centre. */
    public static void detonate(ServerLevel level, BlockPos pos, MissileType type, @Nullable Entity owner) {
        // Only a BombBlock is replaced with air. Any other block standing at pos is left in place.
        if (level.getBlockState(pos).getBlock() instanceof BombBlock)
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        Warheads.detonate(level, type, Vec3.atCenterOf(pos), new Vec3(0, -1, 0), null, owner);
    }

    // ---- delayed detonation --------------------------------------------------------------

    /** Warheads waiting for their game tick. */
    private record Pending(ServerLevel level, BlockPos pos, MissileType type,
                            @Nullable Entity owner, long when) {}

    /**
     * This is a single static list for every level on the server. Entries hold their ServerLevel
     * and stay until they fire or clear() runs.
     */
    private static final List<Pending> PENDING = new ArrayList<>();

    /** Detonate {@code type} at {@code pos} once {@code delay} more ticks pass. The scheduled
     *  detonations are not saved: a reload drops them. */
    public static void detonateAt(ServerLevel level, BlockPos pos, MissileType type,
                                   @Nullable Entity owner, int delay) {
        // The position is copied as immutable, so a mutable pos the caller reuses cannot move the
        // burst. A zero or negative delay fires on the next tickAll.
        PENDING.add(new Pending(level, pos.immutable(), type, owner,
                level.getGameTime() + delay));
    }

    /** Fires every pending detonation whose time has come, across all levels. */
    public static void tickAll(MinecraftServer server) {
        if (PENDING.isEmpty()) return;
        // Due entries are collected first and fired after the loop. A warhead that schedules
        // another detonation then only appends to PENDING, instead of changing it mid-iteration,
        // and the new entry waits for a later tick.
        List<Pending> due = new ArrayList<>();
        Iterator<Pending> it = PENDING.iterator();
        while (it.hasNext()) {
            Pending p = it.next();
            // Each entry is compared against its own level's clock, because levels may not share a
            // game time.
            if (p.level.getGameTime() >= p.when) {
                due.add(p);
                it.remove();
            }
        }
        for (Pending p : due)
            Warheads.detonate(p.level, p.type, Vec3.atCenterOf(p.pos),
                    new Vec3(0, -1, 0), null, p.owner);
    }

    /** Forget all pending detonations. */
    public static void clear() {
        PENDING.clear();
    }

    private void sync() {
        setChanged();
        if (level != null && !level.isClientSide())
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A missing fuse loads as -1, which means disarmed.
        fuse = input.getIntOr("fuse", -1);
        owner = input.read("owner", UUIDUtil.CODEC).orElse(null);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt("fuse", fuse);
        output.storeNullable("owner", UUIDUtil.CODEC, owner);
    }

    @Override
    public @Nullable Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The update tag carries fuse and owner, so clients can see armed() and fuse().
        return saveCustomOnly(registries);
    }
}
