/*
 * Turns a block entity's threat count into redstone. The block carries a POWER state property, the
 * RadarBlockEntity server ticker updates it, and getSignal reads it back for every neighbour. The
 * block itself does no counting: it declares the property, creates the block entity and chooses a
 * server or client ticker by side.
 */
package net.beltarel.redbutton.block;

import com.mojang.serialization.MapCodec;

import net.beltarel.redbutton.block.entity.RadarBlockEntity;
import net.beltarel.redbutton.registry.ModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

import org.jspecify.annotations.Nullable;

/**
 * Radar station. Its block entity counts the missiles inbound to the protected area and
 * writes the count into {@link #POWER}; the block puts that power out as a redstone signal
 * on every side, so an air-raid siren beside it wails while missiles come in.
 */
public class RadarStationBlock extends BaseEntityBlock {
    /** Redstone power put out, 0 when no missile is tracked. */
    public static final IntegerProperty POWER = BlockStateProperties.POWER;

    /**
     * Built with simpleCodec, so only the block's properties are encoded; POWER lives in the block
     * state, not in the codec.
     */
    public static final MapCodec<RadarStationBlock> CODEC = simpleCodec(RadarStationBlock::new);

    public RadarStationBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // A new station puts out no signal until its block entity writes a count.
        registerDefaultState(stateDefinition.any().setValue(POWER, 0));
    }

    @Override
    protected MapCodec<RadarStationBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // POWER must be added here because the Block constructor builds the state definition
        // before registerDefaultState runs; setValue on a missing property would throw.
        builder.add(POWER);
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Every station gets its own RadarBlockEntity, which the ticker below drives.
        return new RadarBlockEntity(pos, state);
    }

    /**
     * createTickerHelper gives null when type is not ModBlockEntities.RADAR, so only the radar's
     * own block entity is ticked. The side check runs when the ticker is requested, not on every
     * tick.
     */
    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The server scans for threats; the client only turns the dish.
        return !level.isClientSide()
                ? createTickerHelper(type, ModBlockEntities.RADAR,
                        RadarBlockEntity::serverTick)
                : createTickerHelper(type, ModBlockEntities.RADAR,
                        RadarBlockEntity::clientTick);
    }

    @Override
    protected boolean isSignalSource(BlockState state) {
        // Always true, so redstone treats the station as a source even while POWER is 0.
        return true;
    }

    /** The tracked power, the same on every side. */
    @Override
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // Direction is ignored, so a POWER of 3 gives strength 3 on all six sides.
        return state.getValue(POWER);
    }
}
