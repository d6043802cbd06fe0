/*
 * Keeps an ammo count for a point-defence battery. load and unloadAll change the count, and
 * serverTick spends it. On its scan tick, serverTick asks RadarBlockEntity.threats for inbound
 * missiles, skips any that InterceptorEntity reports as engaged, and spawns one InterceptorEntity
 * from a tube mouth aimed at the first free missile. Each change passes through sync, which marks
 * the entity dirty and pushes the count to clients through the update packet and tag.
 */
package net.beltarel.redbutton.block.entity;

import net.beltarel.redbutton.entity.InterceptorEntity;
import net.beltarel.redbutton.entity.MissileEntity;
import net.beltarel.redbutton.network.FxPayload;
import net.beltarel.redbutton.registry.ModBlockEntities;
import net.beltarel.redbutton.registry.ModSounds;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * The stand-alone point-defence battery. Holds up to {@link #CAPACITY} interceptors; every
 * scan it picks the first threat the radar rules would track that no interceptor chases yet
 * and fires one round at it straight up out of a loaded tube.
 */
public class InterceptorBatteryBlockEntity extends BlockEntity {
    /** Rounds held: one stack of interceptor missiles. */
    public static final int CAPACITY = 16;

    /** Tube centres in block pixels on the top face, as BatteryRenderer draws them. */
    private static final int[][] TUBES = {{4, 4}, {12, 4}, {4, 12}, {12, 12}};

    /**
     * Kept between 0 and CAPACITY by load's clamp, unloadAll and the ammo check in serverTick;
     * saved under the key ammo.
     */
    private int ammo;

    public InterceptorBatteryBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.INTERCEPTOR_BATTERY, pos, state);
    }

    public int ammo() {
        return ammo;
    }

    /** Loads up to {@code count} rounds, limited by {@link #CAPACITY}; returns how many took. */
    public int load(int count) {
        // Clamped at both ends: with 10 rounds held and a count of 9, it takes min(9, 6) = 6. A
        // negative count gives 0 rather than removing rounds.
        int put = Math.max(0, Math.min(count, CAPACITY - ammo));
        if (put > 0) {
            ammo += put;
            // Syncs only when something went in, so a full battery refuses without sending a block
            // update.
            sync();
        }
        return put;
    }

    /** Removes every stored round; returns how many came out. */
    public int unloadAll() {
        int n = ammo;
        ammo = 0;
        // Syncs even when the battery was already empty.
        sync();
        return n;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, InterceptorBatteryBlockEntity b) {
        // Scans once every 10 ticks on the position's own offset, as the radar station does, and
        // fires at most one round per scan.
        if (b.ammo <= 0 || level.getGameTime() % 10L != Math.floorMod(pos.asLong(), 10)) return;
        // serverTick expects the server side, where the level is a ServerLevel.
        ServerLevel sl = (ServerLevel) level;
        // Uses the radar's own range and protected radius, so the battery engages the missiles a
        // radar on this spot would track. The order of the returned list decides which threat is
        // picked.
        for (MissileEntity m : RadarBlockEntity.threats(sl, pos, RadarBlockEntity.DETECTION_RANGE, RadarBlockEntity.PROTECT_RADIUS)) {
            // A missile already being chased is passed over, and the round goes to the next threat
            // in the list.
            if (InterceptorEntity.isEngaged(m.getUUID())) continue;
            // The last drawn tube fires first, so the renderer's tubes empty from the back.
            int[] tube = TUBES[Math.min(b.ammo, TUBES.length) - 1];
            // Tube pixels divided by 16 give block fractions, and 1.2 lifts the spawn above the
            // top face: tube {12, 4} on the block at 10, 64, -3 gives 10.75, 65.2, -2.75.
            Vec3 mouth = Vec3.atLowerCornerOf(pos).add(tube[0] / 16.0, 1.2, tube[1] / 16.0);
            sl.addFreshEntity(new InterceptorEntity(sl, mouth, m));
            b.ammo--;
            // Pitch varies between 0.9 and 1.1 on each launch.
            sl.playSound(null, mouth.x, mouth.y, mouth.z, ModSounds.INTERCEPTOR_LAUNCH.value(),
                    SoundSource.BLOCKS, 5f, 0.9f + sl.getRandom().nextFloat() * 0.2f);
            // Param 0 gives the big launch ring; the Patriot launcher sends 1.
            FxPayload.send(sl, FxPayload.Kind.INTERCEPTOR_LAUNCH, mouth, new Vec3(0, 1, 0), 0, 256);
            // Syncing after the decrement lets clients stop drawing the spent tube.
            b.sync();
            return;
        }
    }

    /**
     * setChanged marks the data for saving. On the server, sendBlockUpdated makes watching clients
     * receive getUpdatePacket, which carries getUpdateTag.
     */
    private void sync() {
        setChanged();
        if (level != null && !level.isClientSide()) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A missing key reads as 0, so a battery saved without rounds loads empty.
        ammo = input.getIntOr("ammo", 0);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt("ammo", ammo);
    }

    @Override
    public @Nullable Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // saveCustomOnly sends only the saved fields, here the ammo count, which clients need to
        // know how many tubes to draw.
        return saveCustomOnly(registries);
    }
}
