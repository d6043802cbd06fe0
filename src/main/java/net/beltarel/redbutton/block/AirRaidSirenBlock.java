/*
 * Turns a redstone signal into a repeating siren sound. The block state's POWERED flag holds the
 * last signal seen, and it is the only shared state. neighborChanged compares the live signal with
 * that flag and stores any change. On a rise it plays the sound and schedules a tick. tick then
 * plays again and reschedules every PERIOD ticks for as long as the flag stays set. A falling edge
 * therefore ends the loop just by being stored before the next tick reads it, and onPlace sends a
 * new placement through the same edge check.
 */
package net.beltarel.redbutton.block;

import net.beltarel.redbutton.registry.ModSounds;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.redstone.Orientation;

import org.jspecify.annotations.Nullable;

/**
 * Air-raid siren. A rising redstone signal starts the wail, which repeats through scheduled
 * ticks for as long as the power lasts; set beside a radar station it sounds while missiles
 * come in.
 */
public class AirRaidSirenBlock extends Block {
    /**
     * Reuses the vanilla powered property. It holds the signal as neighborChanged last stored it,
     * not the live signal.
     */
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

    /** Ticks between wails: the length of one siren cycle. */
    private static final int PERIOD = 80;

    public AirRaidSirenBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Starts unpowered, so power that is already present at placement counts as a rising edge
        // in onPlace.
        registerDefaultState(stateDefinition.any().setValue(POWERED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(POWERED);
    }

    /** A rising edge wails and schedules the next cycle; a falling edge lets the cycle end. */
    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block block,
                                   @Nullable Orientation orientation, boolean movedByPiston) {
        // Block state is written on the server only; clients receive the POWERED change through
        // the block update.
        if (level.isClientSide()) return;
        boolean powered = level.hasNeighborSignal(pos);
        if (powered != state.getValue(POWERED)) {
            // UPDATE_CLIENTS sends no neighbour updates, so this write does not loop back here.
            level.setBlock(pos, state.setValue(POWERED, powered), Block.UPDATE_CLIENTS);
            if (powered) {
                wail(level, pos);
                // At 20 ticks a second, 80 ticks puts the next wail four seconds later; tick
                // continues the chain from there.
                level.scheduleTick(pos, this, PERIOD);
            }
        }
    }

    /** Set down beside power that is already on, it wails at once, as on a rising edge. */
    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        // The oldState check skips state swaps of this same block, such as the POWERED write
        // itself, so only a placement over a different block is treated as a possible edge.
        if (!oldState.is(this)) neighborChanged(state, level, pos, this, null, movedByPiston);
    }

    /** Wails again while still powered; once unpowered no further tick is scheduled. */
    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // The state passed in is the current one, so a falling edge stored after the tick was
        // scheduled ends the loop here without scheduling again.
        if (state.getValue(POWERED)) {
            wail(level, pos);
            level.scheduleTick(pos, this, PERIOD);
        }
    }

    private static void wail(Level level, BlockPos pos) {
        // A null player means the sound is sent to every nearby player, the one near the source
        // included; volume 4.0 makes it carry further than volume 1.
        level.playSound(null, pos, ModSounds.SIREN.value(), SoundSource.BLOCKS, 4.0f, 1.0f);
    }
}
