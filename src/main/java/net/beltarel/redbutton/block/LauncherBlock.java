/*
 * Defines the launcher block shared by several launcher kinds. It pairs a LauncherKind and a
 * collision box sized to that kind with a LauncherBlockEntity that holds the missile and the
 * countdown. Player input arrives through useItemOn, which places one missile in slot 0, and
 * through useWithoutItem, which opens the console. Redstone arrives through neighborChanged, where
 * risingEdge turns signal changes into a single tryLaunch call. Tickers run on both sides, and
 * comparators read the block entity's state. risingEdge is static so that the panel and bomb
 * blocks reuse the same edge detection on their own POWERED flag.
 */
package net.beltarel.redbutton.block;

import com.mojang.serialization.MapCodec;

import net.beltarel.redbutton.block.entity.LauncherBlockEntity;
import net.beltarel.redbutton.registry.ModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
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
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

/**
 * A single launcher: the launch pad and the missile silo, and through {@link LaunchRampBlock}
 * the ramp. Right-click with a missile loads it, otherwise the console opens; a rising
 * redstone signal fires it.
 */
public class LauncherBlock extends BaseEntityBlock implements CableConnectable {
    /**
     * Holds the last signal seen so risingEdge can compare against it; any block passed to
     * risingEdge must declare this property.
     */
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

    /**
     * Fixed per block instance and carried into the codec, so a rebuilt block keeps the same kind.
     */
    private final LauncherKind kind;
    /** Solid up to the weapon deck: the pad a low deck, the silo a full cube. */
    private final VoxelShape shape;

    public LauncherBlock(LauncherKind kind, BlockBehaviour.Properties properties) {
        super(properties);
        this.kind = kind;
        // deckHeight is scaled to pixels: a deck height of 0.5 would give an 8-pixel box, and 1 a
        // full block.
        this.shape = Block.box(0, 0, 0, 16, kind.deckHeight() * 16, 16);
        registerDefaultState(stateDefinition.any().setValue(POWERED, false));
    }

    @Override
    protected MapCodec<LauncherBlock> codec() {
        // The lambda keeps this block's kind, which the properties do not carry.
        return simpleCodec(properties -> new LauncherBlock(kind, properties));
    }

    public LauncherKind kind() {
        return kind;
    }

    /** The state's horizontal facing where it has one, north otherwise. */
    public Direction facing(BlockState state) {
        // LaunchRampBlock adds this property; a plain LauncherBlock state lacks it and reports
        // north.
        return state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)
                ? state.getValue(BlockStateProperties.HORIZONTAL_FACING) : Direction.NORTH;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Only POWERED here; subclasses call super first and then add their own properties.
        builder.add(POWERED);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return shape;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new LauncherBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The server ticker casts to ServerLevel; the client one only mirrors the countdown.
        return level.isClientSide()
                ? createTickerHelper(type, ModBlockEntities.LAUNCHER, LauncherBlockEntity::clientTick)
                : createTickerHelper(type, ModBlockEntities.LAUNCHER, LauncherBlockEntity::serverTick);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // The menu opens from the server; on the client the block entity is not used.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof LauncherBlockEntity be) {
            player.openMenu(be);
        }
        return InteractionResult.SUCCESS;
    }

    /** Puts one accepted missile from the hand into the empty chamber of an idle launcher. */
    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hit) {
        // Anything else falls through to useWithoutItem, which opens the console.
        if (!(level.getBlockEntity(pos) instanceof LauncherBlockEntity be) || !be.canPlaceItem(0, stack)
                || !be.getItem(0).isEmpty() || be.isCountingDown()) {
            // Refused when slot 0 rejects the item, when a missile is already loaded, or during a
            // countdown, so a loaded missile is never replaced while a launch is pending.
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        if (!level.isClientSide()) {
            // consumeAndReturn splits one item off the stack in hand and returns it as a one-count
            // stack for slot 0.
            be.setItem(0, stack.consumeAndReturn(1, player));
            level.playSound(null, pos, SoundEvents.IRON_DOOR_CLOSE, SoundSource.BLOCKS, 1.0f, 0.8f);
        }
        return InteractionResult.SUCCESS;
    }

    /** One launch per rising edge of the power; falling back to zero re-arms. */
    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block block,
                                   @Nullable Orientation orientation, boolean movedByPiston) {
        if (risingEdge(state, level, pos) && level.getBlockEntity(pos) instanceof LauncherBlockEntity be) {
            // risingEdge has stored the new level, so later neighbour updates while the signal
            // stays on return false, and only one launch is attempted per press.
            be.tryLaunch(null, 0);
        }
    }

    /**
     * Stores the neighbour signal in the state's {@link #POWERED} and tells whether it has just
     * come on. Server only; shared by the launchers, the control panel and the bombs.
     */
    static boolean risingEdge(BlockState state, Level level, BlockPos pos) {
        // Client copies never store the flag; they get it from the server's block update.
        if (level.isClientSide()) return false;
        boolean powered = level.hasNeighborSignal(pos);
        // An unchanged signal means there is nothing to store and no edge. A falling signal gets
        // past this check and is stored below, so the next rise can be seen.
        if (powered == state.getValue(POWERED)) return false;
        // UPDATE_CLIENTS sends no neighbour updates, so this write does not loop back here.
        level.setBlock(pos, state.setValue(POWERED, powered), Block.UPDATE_CLIENTS);
        // True only for off to on; on to off is stored but returns false. For example, power going
        // from 0 to 5 returns true, from 5 to 10 stops at the equality check, and from 5 to 0
        // returns false.
        return powered;
    }

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        // Lets comparators read the launcher through getAnalogOutputSignal.
        return true;
    }

    /** Full strength while counting down, 1 with a missile loaded, 0 when empty. */
    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos, Direction direction) {
        if (level.getBlockEntity(pos) instanceof LauncherBlockEntity be) {
            // A countdown takes priority over the loaded check: a loaded launcher reads 15 while
            // counting down and 1 while idle.
            return be.isCountingDown() ? 15 : be.loadedType() != null ? 1 : 0;
        }
        // With no block entity, the launcher reads as empty.
        return 0;
    }
}
