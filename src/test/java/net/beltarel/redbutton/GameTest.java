/*
 * Base for tests that run a whole game. Before each test it boots a game in a JUnit temporary
 * directory, keeps its server level and player, and runs one tick; after each test it stops the
 * game. The helpers act through the client's game mode as a real click would, then tick once so
 * the server has handled the action before any assertion runs.
 */
package net.beltarel.redbutton;

import java.nio.file.Path;
import java.util.stream.Collectors;

import net.fabricmc.loader.impl.Start;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Boots the start in a fresh game directory for each test and drives the player as the game does. */
public abstract class GameTest {
    /**
     * JUnit gives each test its own directory and removes it afterwards, so one test's world and
     * files do not reach the next.
     */
    @TempDir
    protected Path gameDir;
    protected Start game;
    protected ServerLevel level;
    protected ServerPlayer player;

    @BeforeEach
    protected void boot() {
        game = Start.boot(gameDir);
        level = game.level;
        player = game.player;
        game.tick();
    }

    @AfterEach
    protected void stop() {
        game.stop();
    }

    protected void hold(ItemLike item, int count) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item, count));
    }

    /** Right-clicks the given face of a block with what the player holds, on the client and then the server. */
    protected void useOn(BlockPos pos, Direction face) {
        // Hits the centre of the chosen face: for UP on block 0, 63, 0, the centre 0.5, 63.5, 0.5
        // moves up half a block to 0.5, 64.0, 0.5.
        Vec3 hit = Vec3.atCenterOf(pos).add(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5);
        game.mc.gameMode.useItemOn(game.mc.player, InteractionHand.MAIN_HAND, new BlockHitResult(hit, face, pos, false));
        game.tick();
    }

    protected void useOn(BlockPos pos) {
        useOn(pos, Direction.UP);
    }

    /** Places a block item on top of the block below pos, the player facing the given way. */
    protected void place(ItemLike item, BlockPos pos, Direction facing) {
        // Yaw picks the facing: 0 faces south, 90 west and 270 east; NORTH and any other direction
        // fall to 180, which faces north.
        player.setYRot(switch (facing) { case SOUTH -> 0; case WEST -> 90; case EAST -> 270; default -> 180; });
        game.tick();
        hold(item, 1);
        // Clicks the top of the block below, so pos needs a block beneath it to place against.
        useOn(pos.below(), Direction.UP);
    }

    protected void place(ItemLike item, BlockPos pos) {
        place(item, pos, Direction.NORTH);
    }

    /** Everything the player has been told so far, one message a line. */
    protected String said() {
        // The player's message list holds everything since boot, which is why callers check only
        // the last line with endsWith.
        return player.messages.stream().map(Component::getString).collect(Collectors.joining("\n"));
    }
}
