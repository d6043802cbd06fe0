/*
 * Implements a flat 3x3 launcher platform made of nine blocks of one type, told apart by the PART
 * state. Only the centre carries the block entity that holds the inventory and does the launching.
 * Placement checks the whole square; assemble then fills in the eight outer cells and marks the
 * core's entity assembled, and core() maps any cell back to the centre. A changed horizontal
 * neighbour schedules a one-tick check that breaks any cell whose square is no longer complete,
 * and breaking an outer cell by hand also removes the core. Menu use, item loading, redstone and
 * comparator reads on any cell are all forwarded to the core's entity.
 */
package net.beltarel.redbutton.block;

import com.mojang.serialization.MapCodec;

import net.beltarel.redbutton.block.entity.OctupleLauncherBlockEntity;
import net.beltarel.redbutton.registry.ModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

/**
 * A 3x3 multiblock launcher. Placing it fills in the surrounding parts; only the core is
 * a block entity, and every part opens and loads the core's inventory. A rising redstone
 * signal on any part triggers a launch.
 */
public class OctupleLauncherBlock extends BaseEntityBlock implements CableConnectable {
    /**
     * Only written on the core, where it records whether any cell was powered at the last check,
     * so a launch fires only when it goes from false to true.
     */
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

    /**
     * Which cell of the 3x3 this block is, indexed {@code dz + 1} rows of {@code dx + 1},
     * row-major from the north-west corner; {@link #CORE} is the centre.
     */
    public static final IntegerProperty PART = IntegerProperty.create("part", 0, 8);
    /**
     * Centre index: dx(4) = 4 % 3 - 1 = 0 and dz(4) = 4 / 3 - 1 = 0.
     */
    public static final int CORE = 4;

    /** The centre piece stands taller than the ring. */
    private static final VoxelShape CORE_SHAPE = Block.box(0, 0, 0, 16, 6, 16);
    /** The ring's segments lie lower. */
    private static final VoxelShape DECK_SHAPE = Block.box(0, 0, 0, 16, 4, 16);

    public static final MapCodec<OctupleLauncherBlock> CODEC = simpleCodec(OctupleLauncherBlock::new);

    public OctupleLauncherBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // A fresh state is an unpowered core; outer cells get their part set explicitly in
        // assemble.
        registerDefaultState(stateDefinition.any().setValue(POWERED, false).setValue(PART, CORE));
    }

    @Override
    protected MapCodec<OctupleLauncherBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(POWERED, PART);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return state.getValue(PART) == CORE ? CORE_SHAPE : DECK_SHAPE;
    }

    /** Column offset of a part from the core, {@code -1..1}. */
    public static int dx(int part) {
        // Part 2 gives 2 % 3 - 1 = 1, one block east, and part 6 gives 0 - 1 = -1, one block west.
        return part % 3 - 1;
    }

    /** Row offset of a part from the core, {@code -1..1}. */
    public static int dz(int part) {
        // Part 2 gives 2 / 3 - 1 = -1, one block north, and part 6 gives 6 / 3 - 1 = 1, one block
        // south.
        return part / 3 - 1;
    }

    /** The core's position, whichever part of the platform {@code pos} is. */
    public static BlockPos core(BlockPos pos, BlockState state) {
        // Any other block is treated as its own core, so callers then look for an entity at pos
        // itself.
        if (state.getBlock() instanceof OctupleLauncherBlock && state.hasProperty(PART)) {
            int part = state.getValue(PART);
            // Subtracting the part's offset walks back to the centre: part 8 (dx 1, dz 1) at
            // (10,64,10) gives the core at (9,64,9).
            return pos.offset(-dx(part), 0, -dz(part));
        }
        return pos;
    }

    /** Only a full, unobstructed 3x3 may be placed, so the whole square is ours. */
    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockPos pos = context.getClickedPos();
        Level level = context.getLevel();
        // The clicked position becomes the core, so only the eight neighbours are tested, and
        // returning null cancels the placement.
        for (int part = 0; part < 9; part++) {
            if (part == CORE) continue;
            BlockPos p = pos.offset(dx(part), 0, dz(part));
            // Each neighbour must be replaceable by this placement and inside the world border;
            // otherwise no part is placed at all.
            if (!level.getBlockState(p).canBeReplaced(context) || !level.getWorldBorder().isWithinBounds(p)) {
                return null;
            }
        }
        return defaultBlockState();
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity by, ItemStack stack) {
        super.setPlacedBy(level, pos, state, by, stack);
        // Parts are placed only on the server; the client learns of them through the resulting
        // block updates.
        if (!level.isClientSide()) assemble(level, pos);
    }

    /**
     * Marks the core assembled and fills the missing parts of the 3x3 around it. Changes
     * nothing and returns false if a spot holds neither the right part nor a replaceable block.
     */
    public static boolean assemble(Level level, BlockPos core) {
        BlockState c = level.getBlockState(core);
        if (!(c.getBlock() instanceof OctupleLauncherBlock block)) return false;
        // This first pass only checks, so returning false leaves every block as it was; a cell
        // that already holds the matching part counts as filled.
        for (int part = 0; part < 9; part++) {
            BlockPos p = core.offset(dx(part), 0, dz(part));
            BlockState s = level.getBlockState(p);
            if (part == CORE) continue;
            if (s.is(block) && s.getValue(PART) == part) continue;
            if (!s.canBeReplaced()) return false;
        }
        // Any check scheduled while the cells are being filled runs one tick later, after all nine
        // are in place, so intact passes then.
        if (level.getBlockEntity(core) instanceof OctupleLauncherBlockEntity be) be.setAssembled(true);
        for (int part = 0; part < 9; part++) {
            BlockPos p = core.offset(dx(part), 0, dz(part));
            // Cells already holding this block are left alone, since the first pass proved they
            // carry the right part.
            if (part == CORE || level.getBlockState(p).is(block)) continue;
            // UPDATE_ALL notifies neighbours and clients, which triggers updateShape on the cells
            // placed before this one.
            level.setBlock(p, block.defaultBlockState().setValue(PART, part), Block.UPDATE_ALL);
        }
        return true;
    }

    @Override
    protected BlockState updateShape(BlockState state, LevelReader level,
                                     ScheduledTickAccess ticks, BlockPos pos,
                                     Direction direction, BlockPos neighbourPos,
                                     BlockState neighbourState, RandomSource random) {
        // Only horizontal neighbours matter, since the platform is one block tall.
        if (direction.getAxis().isHorizontal()) {
            int part = state.getValue(PART);
            // nx and nz are the neighbour's offset from the core. For the core going east they are
            // (1,0), which expects part (1+1) + 3*(0+1) = 5.
            int nx = dx(part) + direction.getStepX();
            int nz = dz(part) + direction.getStepZ();
            // A neighbour outside the square is ignored; one inside must be this block with
            // exactly the part computed for that cell.
            boolean inside = Math.abs(nx) <= 1 && Math.abs(nz) <= 1;
            boolean expected = neighbourState.is(this) && neighbourState.getValue(PART) == (nx + 1) + 3 * (nz + 1);
            // An unassembled core tolerates missing neighbours, so a bare core stands on its own
            // until assemble succeeds, while outer cells always check.
            if (inside && !expected && (part != CORE
                    || (level.getBlockEntity(pos) instanceof OctupleLauncherBlockEntity be) && be.assembled())) {
                // Breaking is deferred to a scheduled tick because updateShape gets only a
                // LevelReader and must return a state; the tick reruns the full check.
                ticks.scheduleTick(pos, this, 1);
            }
        }
        return state;
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Each remaining cell then sees its neighbour vanish and schedules its own check, so a
        // broken platform comes apart cell by cell, with drops.
        if (!intact(level, pos, state)) level.destroyBlock(pos, true);
    }

    private boolean intact(Level level, BlockPos pos, BlockState state) {
        BlockPos core = core(pos, state);
        // An unassembled core counts as intact whatever surrounds it, matching the rule in
        // updateShape.
        if (state.getValue(PART) == CORE
                && !(level.getBlockEntity(pos) instanceof OctupleLauncherBlockEntity be && be.assembled())) {
            return true;
        }
        // Every cell, the centre included, must hold this block with its own part index.
        for (int part = 0; part < 9; part++) {
            BlockState s = level.getBlockState(core.offset(dx(part), 0, dz(part)));
            if (!s.is(this) || s.getValue(PART) != part) return false;
        }
        return true;
    }

    /** Breaking any part of an assembled platform takes the whole thing down. */
    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        BlockPos core = core(pos, state);
        // Acts only when an outer cell is broken and the core is still present; losing the core
        // makes the outer cells fail their own checks.
        if (!level.isClientSide() && !core.equals(pos) && level.getBlockState(core).is(this)) {
            if (player.preventsBlockDrops()) {
                // UPDATE_SUPPRESS_DROPS on top of UPDATE_ALL, so a player who gets no drops gets
                // none from the core either.
                level.setBlock(core, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | Block.UPDATE_SUPPRESS_DROPS);
            } else {
                // Otherwise the core drops as if broken, with the player passed as the breaker.
                level.destroyBlock(core, true, player);
            }
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    private static @Nullable OctupleLauncherBlockEntity launcher(Level level, BlockPos pos, BlockState state) {
        // Null when no launcher entity sits at the core, for example for an outer cell whose core
        // is gone; callers then do nothing.
        return level.getBlockEntity(core(pos, state)) instanceof OctupleLauncherBlockEntity be ? be : null;
    }

    // --- Only the core is a block entity ---

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Outer cells have no entity, so every inventory access goes through launcher() to the
        // core.
        return state.getValue(PART) == CORE ? new OctupleLauncherBlockEntity(pos, state) : null;
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        return !level.isClientSide() && state.getValue(PART) == CORE
                ? createTickerHelper(type, ModBlockEntities.OCTUPLE_LAUNCHER,
                        OctupleLauncherBlockEntity::serverTick)
                : null;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // Any cell opens the core's menu; both sides return SUCCESS so the click counts as used.
        if (!level.isClientSide() && launcher(level, pos, state) instanceof OctupleLauncherBlockEntity be) {
            player.openMenu(be);
        }
        return InteractionResult.SUCCESS;
    }

    /** Puts one accepted item from the hand into the first empty barrel slot. */
    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hit) {
        // TRY_WITH_EMPTY_HAND falls through to useWithoutItem, so holding an item the launcher
        // does not accept, or clicking a busy launcher, opens the menu instead.
        if (!OctupleLauncherBlockEntity.accepts(stack)
                || !(launcher(level, pos, state) instanceof OctupleLauncherBlockEntity be) || be.busy()) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        for (int i = 0; i < OctupleLauncherBlockEntity.SLOTS; i++) {
            if (be.getItem(i).isEmpty()) {
                if (!level.isClientSide()) {
                    // consumeAndReturn takes one item from the held stack and returns it as a
                    // one-item stack, which fills slot i.
                    be.setItem(i, stack.consumeAndReturn(1, player));
                    // Pitch rises with the slot: slot 0 plays at 0.7, slot 4 at 0.9.
                    level.playSound(null, be.getBlockPos(), SoundEvents.IRON_DOOR_CLOSE, SoundSource.BLOCKS,
                            1.0f, 0.7f + i * 0.05f);
                }
                // The client also returns SUCCESS without touching the slot; the server's change
                // reaches it through syncing.
                return InteractionResult.SUCCESS;
            }
        }
        // Every slot is full, so this falls through to opening the menu.
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    /** One launch per rising edge of any part's power; falling back to zero re-arms. */
    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block block,
                                   @Nullable Orientation orientation, boolean movedByPiston) {
        if (level.isClientSide()) return;
        BlockPos core = core(pos, state);
        BlockState c = level.getBlockState(core);
        if (!c.is(this)) return;
        boolean powered = false;
        // Stops at the first powered cell, counting only cells that map back to this same core.
        for (int part = 0; part < 9 && !powered; part++) {
            BlockPos p = core.offset(dx(part), 0, dz(part));
            BlockState s = level.getBlockState(p);
            powered = s.is(this) && core(p, s).equals(core) && level.hasNeighborSignal(p);
        }
        // Acting only on a change gives edge behaviour: a steady signal keeps POWERED true and
        // fires nothing more, and only losing power on every cell re-arms it.
        if (powered != c.getValue(POWERED)) {
            // Only UPDATE_CLIENTS is passed, so changing POWERED sends no neighbour updates.
            level.setBlock(core, c.setValue(POWERED, powered), Block.UPDATE_CLIENTS);
            if (powered && level.getBlockEntity(core) instanceof OctupleLauncherBlockEntity be) {
                be.tryLaunch(null, 0, -1, true);
            }
        }
    }

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        return true;
    }

    /** How many charges are loaded, or full strength while the launcher is busy. */
    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos, Direction direction) {
        if (launcher(level, pos, state) instanceof OctupleLauncherBlockEntity be) {
            // Comparators read 15 while the launcher is busy, otherwise the loaded count; for
            // example, 3 loaded charges give strength 3.
            return be.busy() ? 15 : be.loadedCount();
        }
        return 0;
    }
}
