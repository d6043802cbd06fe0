/*
 * A thin layered block whose layer count sets both its height and how long it lasts. LAYERS, from
 * 1 to 8, picks a precomputed shape. canSurvive requires a sturdy top face on the block below, and
 * updateShape turns the block into air when that face is lost. Each random tick removes one layer
 * until nothing is left. Random ticks reach the block only if its properties enable random
 * ticking.
 */
package net.beltarel.redbutton.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Fallout ash left by a nuclear blast: a thin layer, two pixels per layer, that needs a
 * sturdy face below and weathers away one layer per random tick.
 */
public class FalloutBlock extends Block {
    /**
     * The vanilla layers property, which ranges from 1 to 8.
     */
    public static final IntegerProperty LAYERS = BlockStateProperties.LAYERS;

    /** Shapes by layer count; index 0 is unused. */
    private static final VoxelShape[] SHAPES = new VoxelShape[9];
    static {
        // Each layer adds two pixels: 1 layer is 2 high, 4 layers reach a half block at 8, and 8
        // layers fill all 16.
        for (int i = 1; i <= 8; i++) SHAPES[i] = Block.box(0, 0, 0, 16, 2 * i, 16);
    }

    public FalloutBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // A fresh block holds one layer, the thinnest shape.
        registerDefaultState(stateDefinition.any().setValue(LAYERS, 1));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LAYERS);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // LAYERS is never 0, so the empty slot at index 0 is never read.
        return SHAPES[state.getValue(LAYERS)];
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        // Air or any block without a sturdy top face below fails the check.
        return level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), Direction.UP);
    }

    /** Breaks when the face below goes. */
    @Override
    protected BlockState updateShape(BlockState state, LevelReader level,
                                     ScheduledTickAccess ticks, BlockPos pos,
                                     Direction direction, BlockPos neighbourPos,
                                     BlockState neighbourState, RandomSource random) {
        // Only updates from below are checked, because no other side affects survival; returning
        // air removes the block.
        return direction == Direction.DOWN && !canSurvive(state, level, pos) ? Blocks.AIR.defaultBlockState() : state;
    }

    /** Weathers one layer away; the last one leaves air. */
    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int layers = state.getValue(LAYERS);
        // UPDATE_ALL sends the change to clients and neighbours. Starting from 3 layers, the ticks
        // go 3 to 2, 2 to 1, then 1 to air on the third tick.
        level.setBlock(pos, layers > 1 ? state.setValue(LAYERS, layers - 1) : Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }
}
