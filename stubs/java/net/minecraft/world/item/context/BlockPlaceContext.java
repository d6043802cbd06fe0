// Stand-in for Minecraft's BlockPlaceContext (host not served by any registry): where a block item places its block.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

/**
 * This stub lacks the game's look-direction helpers, such as getNearestLookingDirection.
 */
public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    private boolean replaceClicked;

    public BlockPlaceContext(UseOnContext context) {
        super(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(), context.getHitResult());
        replaceClicked = true;
        relativePos = getHitResult().getBlockPos().relative(getHitResult().getDirection());
        replaceClicked = getLevel().getBlockState(getHitResult().getBlockPos()).canBeReplaced(this);
    }

    /** The clicked block when it can be replaced, else the block in front of the clicked face. */
    @Override
    public BlockPos getClickedPos() {
        return replaceClicked ? super.getClickedPos() : relativePos;
    }

    /** True when the block at the placing position can be replaced. */
    public boolean canPlace() {
        return replaceClicked || getLevel().getBlockState(getClickedPos()).canBeReplaced(this);
    }
}
