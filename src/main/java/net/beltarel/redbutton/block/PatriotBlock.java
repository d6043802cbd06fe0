/*
 * Uses one block class for all three parts of a Patriot battery. The Part chosen at construction
 * decides the block entity, the tickers, the collision shape and how clicks are handled, and every
 * part shares a horizontal FACING taken from the placer's view. Radar and ECS block entities tick
 * on the server only, while the launcher ticks on both sides. On click, the ECS registers the
 * player as a watcher, and the launcher loads PAC-3 rounds from the stack in hand. Sneaking with
 * an empty main hand hands the launcher's rounds back, and breaking a launcher drops whatever it
 * still holds.
 */
package net.beltarel.redbutton.block;

import com.mojang.serialization.MapCodec;

import net.beltarel.redbutton.block.entity.PatriotEcsBlockEntity;
import net.beltarel.redbutton.block.entity.PatriotLauncherBlockEntity;
import net.beltarel.redbutton.block.entity.PatriotRadarBlockEntity;
import net.beltarel.redbutton.missile.MissileType;
import net.beltarel.redbutton.registry.ModBlockEntities;
import net.beltarel.redbutton.registry.ModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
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
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

/**
 * One part of a Patriot battery: the engagement radar, the PAC-3 launcher or the ECS that
 * links them. Every part faces the way the placing player looked; the radar's sector and the
 * launcher's stow bearing point along it.
 */
public class PatriotBlock extends BaseEntityBlock {
    /** Which part of the battery a block is. */
    public enum Part { RADAR, LAUNCHER, ECS }

    /**
     * The same property on every part; placement replaces the default north.
     */
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    /** The launcher's turntable sits on a low base. */
    private static final VoxelShape LAUNCHER_SHAPE = Block.box(0, 0, 0, 16, 9, 16);

    /**
     * Fixed at construction and kept through the codec; every switch over it below covers all
     * three values.
     */
    private final Part part;

    public PatriotBlock(Part part, BlockBehaviour.Properties properties) {
        super(properties);
        this.part = part;
        // The explicit north default covers states created without a placing player.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<PatriotBlock> codec() {
        // The lambda keeps this block's part, which the properties do not carry.
        return simpleCodec(properties -> new PatriotBlock(part, properties));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        // A player looking north places a part facing north, away from them, unlike the control
        // panel, whose front faces its placer.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Radar and ECS keep the inherited full-cube shape; only the launcher is lowered to its
        // base.
        return part == Part.LAUNCHER ? LAUNCHER_SHAPE : super.getShape(state, level, pos, context);
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // A switch expression over the enum with no default, so a new Part without a case here
        // fails to compile.
        return switch (part) {
            case RADAR -> new PatriotRadarBlockEntity(pos, state);
            case LAUNCHER -> new PatriotLauncherBlockEntity(pos, state);
            case ECS -> new PatriotEcsBlockEntity(pos, state);
        };
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Radar and ECS tick on the server only; the launcher also animates on the client.
        if (level.isClientSide()) {
            // Only the launcher gets a client tick; the radar and ECS get null on the client.
            return part == Part.LAUNCHER
                    ? createTickerHelper(type, ModBlockEntities.PATRIOT_LAUNCHER,
                            PatriotLauncherBlockEntity::clientTick)
                    : null;
        }
        // createTickerHelper returns null when the type passed in does not match the part's own
        // block entity type.
        return switch (part) {
            case RADAR -> createTickerHelper(type, ModBlockEntities.PATRIOT_RADAR,
                    PatriotRadarBlockEntity::serverTick);
            case LAUNCHER -> createTickerHelper(type, ModBlockEntities.PATRIOT_LAUNCHER,
                    PatriotLauncherBlockEntity::serverTick);
            case ECS -> createTickerHelper(type, ModBlockEntities.PATRIOT_ECS,
                    PatriotEcsBlockEntity::serverTick);
        };
    }

    /**
     * The ECS opens its console for the player; sneaking with an empty hand at the launcher
     * takes its rounds back out.
     */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (part == Part.ECS) {
            // The first status frame opens PatriotScreen on the client.
            if (!level.isClientSide() && level.getBlockEntity(pos) instanceof PatriotEcsBlockEntity ecs) {
                // The cast holds because this branch runs only on the server, where players are
                // ServerPlayer instances.
                ecs.watch((ServerPlayer) player);
            }
            // SUCCESS on both sides, whether or not the block entity was found.
            return InteractionResult.SUCCESS;
        }
        // Unloading needs sneaking, an empty main hand and at least one round; because the hand is
        // empty, setting it overwrites nothing.
        if (part == Part.LAUNCHER && player.isSecondaryUseActive()
                && player.getItemInHand(InteractionHand.MAIN_HAND).isEmpty()
                && level.getBlockEntity(pos) instanceof PatriotLauncherBlockEntity be && be.loaded() > 0) {
            if (!level.isClientSide()) {
                // unloadAll supplies the count of the new PAC-3 stack, which goes straight into
                // the empty main hand.
                player.setItemInHand(InteractionHand.MAIN_HAND,
                        new ItemStack(ModItems.missile(MissileType.PAC3), be.unloadAll()));
            }
            // Returned on both sides; only the server changes the hand.
            return InteractionResult.SUCCESS;
        }
        // PASS for the radar and for any launcher click that fails one of the conditions above.
        return InteractionResult.PASS;
    }

    /** PAC-3 rounds load into the launcher; the stack shrinks by what it took. */
    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hit) {
        // Refused unless this is a launcher, the item is PAC-3 and there is room below CAPACITY;
        // TRY_WITH_EMPTY_HAND then passes the click on to useWithoutItem.
        if (part != Part.LAUNCHER || stack.getItem() != ModItems.missile(MissileType.PAC3)
                || !(level.getBlockEntity(pos) instanceof PatriotLauncherBlockEntity be)
                || be.loaded() >= PatriotLauncherBlockEntity.CAPACITY) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        if (!level.isClientSide()) {
            // load receives the whole count, and its return value is what leaves the hand; for
            // example, if load takes 2 of a 5-round stack, 3 stay in hand.
            stack.shrink(be.load(stack.getCount()));
            level.playSound(null, pos, SoundEvents.IRON_DOOR_CLOSE, SoundSource.BLOCKS, 1.0f, 0.8f);
        }
        return InteractionResult.SUCCESS;
    }

    /** Breaking the launcher drops the rounds it holds. */
    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // playerWillDestroy runs before the block is removed, while the block entity still holds
        // its rounds; nothing drops when the launcher is empty.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof PatriotLauncherBlockEntity be && be.loaded() > 0) {
            Block.popResource(level, pos, new ItemStack(ModItems.missile(MissileType.PAC3), be.unloadAll()));
        }
        // The parent call carries out the normal break handling after the drop.
        return super.playerWillDestroy(level, pos, state, player);
    }
}
