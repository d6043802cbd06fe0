/*
 * Defines the control panel block, which couples a horizontal facing and a POWERED flag to a
 * ControlPanelBlockEntity that holds the salvo logic. A right-click on the server opens that block
 * entity as a menu. A rising redstone edge, detected by the shared LauncherBlock.risingEdge, calls
 * its fire method. No ticker is registered, so the block does no per-tick work and leaves all
 * timing to the block entity.
 */
package net.beltarel.redbutton.block;

import com.mojang.serialization.MapCodec;

import net.beltarel.redbutton.block.entity.ControlPanelBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.BlockHitResult;

import org.jspecify.annotations.Nullable;

/**
 * The strike control panel: fires every selected device wired to it by cable. Right-click
 * opens its console; a rising redstone signal fires the salvo, or aborts it while it counts.
 */
public class ControlPanelBlock extends BaseEntityBlock implements CableConnectable {
    /**
     * Holds the direction the front shows, which is the opposite of the placer's view.
     */
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    /**
     * Written only through LauncherBlock.risingEdge, which uses this same vanilla property.
     */
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

    /**
     * One shared codec is enough because the constructor takes nothing besides the properties.
     */
    public static final MapCodec<ControlPanelBlock> CODEC = simpleCodec(ControlPanelBlock::new);

    public ControlPanelBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Starts unpowered; getStateForPlacement fills in FACING.
        registerDefaultState(stateDefinition.any().setValue(POWERED, false));
    }

    @Override
    protected MapCodec<ControlPanelBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, POWERED);
    }

    /** The front faces the placing player. */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // getOpposite turns the player's view around: a player looking north gets a panel whose
        // front faces south, towards them.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    /** No ticker: the block entity times its salvo by the game clock. */
    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ControlPanelBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // The menu opens from the server side; on the client the block entity is not touched.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof ControlPanelBlockEntity be) {
            player.openMenu(be);
        }
        // SUCCESS is returned on both sides, even when no block entity is found, so the click
        // counts as handled.
        return InteractionResult.SUCCESS;
    }

    /** One press of FIRE per rising edge of the power. */
    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block block,
                                   @Nullable Orientation orientation, boolean movedByPiston) {
        if (LauncherBlock.risingEdge(state, level, pos) && level.getBlockEntity(pos) instanceof ControlPanelBlockEntity be) {
            // risingEdge has already stored the new signal, so a signal that stays on presses FIRE
            // only once.
            be.fire(null);
        }
    }
}
