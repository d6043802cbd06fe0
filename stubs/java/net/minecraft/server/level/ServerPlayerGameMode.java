// Stand-in for Minecraft's ServerPlayerGameMode (host not served by any registry): a player's use of items and blocks,
// in the game's order (the stand-in's tests and start call it as the game's packets would).
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class ServerPlayerGameMode {
    /**
     * Use on a block: the block's useItemOn (unless sneaking with something in hand), TRY_WITH_EMPTY_HAND leading to
     * useWithoutItem for the main hand, then the item's useOn; when that passes, the item's use as in the air.
     */
    public static InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand,
            BlockHitResult hit) {
        BlockState state = level.getBlockState(hit.getBlockPos());
        boolean bypass = player.isSecondaryUseActive()
                && (!player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty());
        if (!bypass) {
            InteractionResult r = state.useItemOn(stack, level, player, hand, hit);
            if (r.consumesAction()) return r;
            if (r == InteractionResult.TRY_WITH_EMPTY_HAND && hand == InteractionHand.MAIN_HAND) {
                r = state.useWithoutItem(level, player, hit);
                if (r.consumesAction()) return r;
            }
        }
        InteractionResult r = InteractionResult.PASS;
        if (!stack.isEmpty() && !player.getCooldowns().isOnCooldown(stack)) {
            r = stack.useOn(new UseOnContext(player, hand, hit));
        }
        // The game's server-side useItemOn returns this PASS, and the client then sends a separate
        // use-item request.
        return r == InteractionResult.PASS ? useItem(player, level, stack, hand) : r;
    }

    /** Use in the air: nothing while the item cools down, else the item's use. */
    public static InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        if (stack.isEmpty() || player.getCooldowns().isOnCooldown(stack)) return InteractionResult.PASS;
        return stack.use(level, player, hand);
    }

    /** A player breaks a block: playerWillDestroy, the block removed, then its drops unless the player prevents them. */
    public static boolean destroyBlock(ServerPlayer player, BlockPos pos) {
        Level level = player.level();
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) return false;
        BlockState destroyed = state.getBlock().playerWillDestroy(level, pos, state, player);
        if (!level.removeBlock(pos, false)) return false;
        // Drops ignore the held tool here; the game drops only with the correct tool for blocks
        // that require one.
        if (!player.preventsBlockDrops()) Block.dropResources(destroyed, level, pos);
        return true;
    }
}
