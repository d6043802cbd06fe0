/*
 * Burnt ground that slowly reverts to plain dirt: each random tick the server gives it makes one
 * roll, and a hit swaps it for default dirt.
 */
package net.beltarel.redbutton.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Ground burnt by a nuclear blast. A full block that now and then recovers into dirt on a
 * random tick.
 */
public class ScorchedEarthBlock extends Block {
    /** One random tick in this many turns the block back into dirt. */
    private static final int RECOVERY_CHANCE = 20;

    public ScorchedEarthBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // nextInt(20) yields 0 to 19, so one roll in 20 passes.
        if (random.nextInt(RECOVERY_CHANCE) == 0) {
            // UPDATE_ALL notifies neighbours and clients, so the dirt shows at once.
            level.setBlock(pos, Blocks.DIRT.defaultBlockState(), Block.UPDATE_ALL);
        }
    }
}
