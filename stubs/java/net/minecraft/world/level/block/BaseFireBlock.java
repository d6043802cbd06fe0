// Stand-in for Minecraft's BaseFireBlock: fire, and the state fire takes at a position.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BaseFireBlock extends Block {
    protected BaseFireBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    public static BlockState getState(BlockGetter level, BlockPos pos) {
        // Always plain fire; the game picks soul fire over soul soil or sand.
        return Blocks.FIRE.defaultBlockState();
    }
}
