/*
 * Defines the warhead block for one MissileType, with a half-height cradle shape, a horizontal
 * facing taken from the placer and a POWERED flag. The fuse lives in BombBlockEntity, whose ticker
 * runs on the server only. Two paths here lead to detonation. A rising redstone edge, found by the
 * shared LauncherBlock.risingEdge, arms the fuse with the detonator's fuse length. Being caught in
 * another explosion hands the position, the type and the blamed entity to
 * BombBlockEntity.detonateAt with a short delay. The type is fixed per block instance and is
 * passed on into that chain detonation.
 */
package net.beltarel.redbutton.block;

import com.mojang.serialization.MapCodec;

import net.beltarel.redbutton.block.entity.BombBlockEntity;
import net.beltarel.redbutton.item.RemoteDetonatorItem;
import net.beltarel.redbutton.missile.MissileType;
import net.beltarel.redbutton.registry.ModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Explosion;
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
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

/**
 * A warhead laid on a cradle, one block per launchable missile type. Redstone, the remote
 * detonator or the control panel arms its fuse; caught in another blast it goes off too.
 */
public class BombBlock extends BaseEntityBlock implements CableConnectable {
    /** The way the missile's nose points. */
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    /**
     * risingEdge reads and writes LauncherBlock.POWERED, which is this same vanilla property, so
     * it works on bomb states as well.
     */
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

    /** The cradle the missile lies on. */
    private static final VoxelShape SHAPE = Block.box(0, 0, 0, 16, 8, 16);

    /** Ticks between being caught in a blast and going off. */
    private static final int CHAIN_DELAY = 5;

    /**
     * The warhead this block carries; wasExploded passes it on so a chain blast uses the matching
     * missile type.
     */
    private final MissileType type;

    public BombBlock(MissileType type, BlockBehaviour.Properties properties) {
        super(properties);
        this.type = type;
        // Only POWERED is set here; getStateForPlacement fills in FACING when a player places the
        // block.
        registerDefaultState(stateDefinition.any().setValue(POWERED, false));
    }

    @Override
    protected MapCodec<BombBlock> codec() {
        // The lambda keeps this block's type, which Properties does not carry, so a block rebuilt
        // from the codec has the same MissileType.
        return simpleCodec(properties -> new BombBlock(type, properties));
    }

    public MissileType type() {
        return type;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, POWERED);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    /** The nose points the way the placing player looks. */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection());
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BombBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The fuse burns on the server only.
        return !level.isClientSide() ? createTickerHelper(type, ModBlockEntities.BOMB, BombBlockEntity::serverTick) : null;
    }

    /** A rising edge of the power lights the fuse as the remote detonator does. */
    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block block,
                                   @Nullable Orientation orientation, boolean movedByPiston) {
        // risingEdge returns false on the client and for unchanged or falling signals, and it has
        // already stored the new level. The fuse is therefore armed once per off-to-on change, and
        // a held signal does not re-arm it.
        if (LauncherBlock.risingEdge(state, level, pos) && level.getBlockEntity(pos) instanceof BombBlockEntity be) {
            be.arm(RemoteDetonatorItem.FUSE, null);
        }
    }

    /** The blast has already removed the block, so the warhead goes off through the pending list. */
    @Override
    public void wasExploded(ServerLevel level, BlockPos pos, Explosion explosion) {
        // The explosion's indirect source entity goes along with the position and type;
        // CHAIN_DELAY gives 5 ticks, a quarter of a second, before the warhead goes off.
        BombBlockEntity.detonateAt(level, pos, type, explosion.getIndirectSourceEntity(), CHAIN_DELAY);
    }
}
