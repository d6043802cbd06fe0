/*
 * Models a cable whose six connection flags and collision shape follow its neighbours. The static
 * initialiser builds one boolean property and one arm box per direction, taking the arm bounds
 * from the direction's step through armFrom and armTo. getStateForPlacement sets every flag from
 * the blocks around it. updateShape refreshes only the flag on the side that changed, and getShape
 * unions the core with each arm whose flag is set. Whether a side connects depends only on whether
 * the neighbouring block implements CableConnectable, which this block itself does.
 */
package net.beltarel.redbutton.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A thin control cable. It shows an arm towards each neighbouring cable or
 * {@link CableConnectable} block; the network itself is walked by CableNetwork.
 */
public class ControlCableBlock extends Block implements CableConnectable {
    /** One connection flag per side, indexed by {@link Direction#ordinal()}. */
    private static final BooleanProperty[] SIDES = new BooleanProperty[6];
    /** The arm reaching from the core to each side, same index. */
    private static final VoxelShape[] ARMS = new VoxelShape[6];
    /**
     * A 4-pixel cube in the centre of the block, from 6 to 10 on each axis; every arm starts or
     * ends on one of its faces.
     */
    private static final VoxelShape CORE = Block.box(6, 6, 6, 10, 10, 10);
    static {
        // Each property is named after its direction, such as north or up, so the state carries
        // six boolean keys.
        for (Direction d : Direction.values()) {
            SIDES[d.ordinal()] = BooleanProperty.create(d.getName());
            // For east (steps 1, 0, 0) this gives x from 10 to 16 and y and z from 6 to 10, an arm
            // running from the core's face to the block's edge.
            ARMS[d.ordinal()] = Block.box(armFrom(d.getStepX()), armFrom(d.getStepY()), armFrom(d.getStepZ()),
                    armTo(d.getStepX()), armTo(d.getStepY()), armTo(d.getStepZ()));
        }
    }

    public ControlCableBlock(BlockBehaviour.Properties properties) {
        super(properties);
        BlockState state = stateDefinition.any();
        // Every side starts unconnected; placement and shape updates set the real flags.
        for (BooleanProperty side : SIDES) state = state.setValue(side, false);
        registerDefaultState(state);
    }

    /** Start of an arm along one axis, in pixels: the near face for a negative step. */
    private static double armFrom(int step) {
        // A zero step gives the core's span, 6 to 10 together with armTo, so an arm is no thicker
        // than the core on its two cross axes.
        return step < 0 ? 0 : step > 0 ? 10 : 6;
    }

    /** End of an arm along one axis, in pixels: the far face for a positive step. */
    private static double armTo(int step) {
        return step < 0 ? 6 : step > 0 ? 16 : 10;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // All six flags are added at once through the varargs form of add.
        builder.add(SIDES);
    }

    /** Cables join other cables and every block marked {@link CableConnectable}. */
    private static boolean connects(BlockState neighbour) {
        // Other cables match because this class implements CableConnectable; any other block has
        // to implement the interface to connect.
        return neighbour.getBlock() instanceof CableConnectable;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state = defaultBlockState();
        for (Direction d : Direction.values()) {
            // Each side is read once from the neighbour at placement time; later changes arrive
            // one side at a time through updateShape.
            state = state.setValue(SIDES[d.ordinal()],
                    connects(context.getLevel().getBlockState(context.getClickedPos().relative(d))));
        }
        return state;
    }

    @Override
    protected BlockState updateShape(BlockState state, LevelReader level,
                                     ScheduledTickAccess ticks, BlockPos pos,
                                     Direction direction, BlockPos neighbourPos,
                                     BlockState neighbourState, RandomSource random) {
        // Only the side the update came from is recalculated, and the other five flags stay as
        // they were.
        return state.setValue(SIDES[direction.ordinal()], connects(neighbourState));
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Rebuilt on every call. An isolated cable is just the core, and a straight run is the
        // core plus two opposite arms.
        VoxelShape shape = CORE;
        for (Direction d : Direction.values()) {
            if (state.getValue(SIDES[d.ordinal()])) shape = Shapes.or(shape, ARMS[d.ordinal()]);
        }
        return shape;
    }
}
