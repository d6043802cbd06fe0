/*
 * Defines the interceptor battery block, a half-height base whose InterceptorBatteryBlockEntity
 * holds the loaded rounds and does its work in a server-only ticker. Loading goes through
 * useItemOn: the stack's count is offered to the block entity's load, which returns how many
 * rounds it took, and the stack shrinks by that number. When a player breaks the block, the count
 * returned by unloadAll drops as a single stack of interceptors. The ammo count lives only in the
 * block entity, and this class reads it through ammo().
 */
package net.beltarel.redbutton.block;

import com.mojang.serialization.MapCodec;

import net.beltarel.redbutton.block.entity.InterceptorBatteryBlockEntity;
import net.beltarel.redbutton.missile.MissileType;
import net.beltarel.redbutton.registry.ModBlockEntities;
import net.beltarel.redbutton.registry.ModItems;
import net.minecraft.core.BlockPos;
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
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

/**
 * Interceptor battery: a low launcher base with four vertical tubes. Right-click with
 * interceptor missiles to load them; it fires on its own at missiles inbound to its area.
 */
public class InterceptorBatteryBlock extends BaseEntityBlock {
    /** The base; the loaded rounds stand above it. */
    private static final VoxelShape SHAPE = Block.box(0, 0, 0, 16, 9, 16);

    /**
     * One static codec works because the constructor takes nothing besides the properties.
     */
    public static final MapCodec<InterceptorBatteryBlock> CODEC = simpleCodec(InterceptorBatteryBlock::new);

    public InterceptorBatteryBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<InterceptorBatteryBlock> codec() {
        return CODEC;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new InterceptorBatteryBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Returns null on the client, so all of the battery's per-tick work happens in serverTick.
        return !level.isClientSide()
                ? createTickerHelper(type, ModBlockEntities.INTERCEPTOR_BATTERY,
                        InterceptorBatteryBlockEntity::serverTick)
                : null;
    }

    /** Loads as many interceptors from the hand as fit; the stack shrinks by what was taken. */
    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hit) {
        // Refused for three reasons: a wrong item, a missing block entity, or a battery already at
        // CAPACITY. TRY_WITH_EMPTY_HAND lets the click fall through to the empty-hand handler,
        // which this class leaves at the default.
        if (stack.getItem() != ModItems.missile(MissileType.INTERCEPTOR)
                || !(level.getBlockEntity(pos) instanceof InterceptorBatteryBlockEntity be)
                || be.ammo() >= InterceptorBatteryBlockEntity.CAPACITY) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        // The client only reports success; the server does the load.
        if (!level.isClientSide()) {
            // load receives the whole stack count, and what it returns is taken from the hand; for
            // example, if load returns 3 from a stack of 16, then 13 stay in hand.
            stack.shrink(be.load(stack.getCount()));
            // A null player means every nearby player hears the sound, the one loading included.
            level.playSound(null, pos, SoundEvents.IRON_DOOR_CLOSE, SoundSource.BLOCKS, 1.0f, 0.8f);
        }
        // SUCCESS on both sides means the client's click is consumed, while only the server has
        // changed anything.
        return InteractionResult.SUCCESS;
    }

    /** Breaking the battery drops the rounds it holds. */
    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // playerWillDestroy runs before the block is removed, so the rounds are still in the block
        // entity; the ammo check keeps an empty stack from being dropped.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof InterceptorBatteryBlockEntity be && be.ammo() > 0) {
            // The count of the dropped interceptor stack is whatever unloadAll returns.
            Block.popResource(level, pos, new ItemStack(ModItems.missile(MissileType.INTERCEPTOR), be.unloadAll()));
        }
        return super.playerWillDestroy(level, pos, state, player);
    }
}
