/*
 * Specialises LauncherBlock for the ramp kind by adding a horizontal facing to the POWERED state
 * it inherits. The parent's facing(state) finds this property because it is the same vanilla
 * HORIZONTAL_FACING. Other launchers therefore fall back to north, while a ramp reports its own
 * direction.
 */
package net.beltarel.redbutton.block;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * A tilted launch ramp: a {@link LauncherBlock} of kind {@link LauncherKind#RAMP} whose missile
 * lifts off at an angle towards the ramp's facing.
 */
public class LaunchRampBlock extends LauncherBlock {
    /** The way the missile leaves, read by {@link #facing}. */
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    public LaunchRampBlock(BlockBehaviour.Properties properties) {
        // The kind sets the deck height, and with it the collision box, in the parent constructor.
        super(LauncherKind.RAMP, properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // The parent has to add POWERED, which risingEdge reads and writes, before the facing is
        // added.
        super.createBlockStateDefinition(builder);
        builder.add(FACING);
    }

    /** Faces the way the placing player looks, so the missile flies away from them. */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // defaultBlockState already carries POWERED set to false from the parent constructor.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection());
    }
}
