/*
 * A hatch whose OPEN state decides its collision: closed, it is solid; open, it has an empty
 * collision shape. The static setHatches walks straight up from a launcher position and flips
 * every hatch in that column to the wanted state, playing the hatch sound for each change. A silo
 * with several stacked hatches therefore opens or closes all of them in one call.
 */
package net.beltarel.redbutton.block;

import net.beltarel.redbutton.registry.ModSounds;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The blast-proof lid over a missile silo. The silo opens it when its countdown starts and
 * closes it after the launch; open, it has no collision, so the rising missile passes it.
 */
public class SiloHatchBlock extends Block {
    public static final BooleanProperty OPEN = BlockStateProperties.OPEN;

    public SiloHatchBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Hatches start closed.
        registerDefaultState(stateDefinition.any().setValue(OPEN, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(OPEN);
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Only collision changes here; the outline shape is not overridden, so an open hatch can
        // still be targeted.
        return state.getValue(OPEN) ? Shapes.empty() : super.getCollisionShape(state, level, pos, context);
    }

    /**
     * Opens or closes every hatch in the column above {@code launcher}, up to {@code scanHeight}
     * blocks, with the hatch sound for each one that changes.
     */
    public static void setHatches(ServerLevel level, BlockPos launcher, int scanHeight, boolean open) {
        // Starts at dy 1, so the launcher block itself is never changed; a scanHeight of 0 or less
        // checks nothing.
        for (int dy = 1; dy <= scanHeight; dy++) {
            BlockPos p = launcher.above(dy);
            BlockState s = level.getBlockState(p);
            // Other blocks in the column are skipped rather than ending the scan. A hatch already
            // in the wanted state is left alone, so a repeated call plays no sound.
            if (s.getBlock() instanceof SiloHatchBlock && s.getValue(OPEN) != open) {
                level.setBlock(p, s.setValue(OPEN, open), Block.UPDATE_ALL);
                // A null player sends the sound to every nearby player.
                level.playSound(null, p, ModSounds.HATCH.value(), SoundSource.BLOCKS, 1.0f, 1.0f);
            }
        }
    }
}
