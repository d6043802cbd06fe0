/*
 * Tests the remote detonator. Sneak-using it on a bomb toggles a link kept in the held stack's
 * DETONATOR_LINKS component, with a cap of sixteen. A plain use in the air arms every linked bomb
 * that still stands and drops links to bombs that are gone. An armed bomb counts down 60 ticks,
 * with a countdown payload sent to the client and beeps on the way, then explodes and leaves a
 * crater. A last test arms a bomb by redstone instead and checks that one blast sets off a nearby
 * bomb a few ticks later.
 */
package net.beltarel.redbutton.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.beltarel.redbutton.GameTest;
import net.beltarel.redbutton.block.BombBlock;
import net.beltarel.redbutton.block.entity.BombBlockEntity;
import net.beltarel.redbutton.missile.MissileType;
import net.beltarel.redbutton.network.CountdownPayload;
import net.beltarel.redbutton.registry.ModBlocks;
import net.beltarel.redbutton.registry.ModComponents;
import net.beltarel.redbutton.registry.ModItems;
import net.beltarel.redbutton.registry.ModSounds;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class RemoteDetonatorTest extends GameTest {

    private BombBlockEntity bomb(BlockPos pos) {
        return (BombBlockEntity) level.getBlockEntity(pos);
    }

    private int links() {
        // Reads the link count from the held stack; a stack without the component is never read
        // here, because each test links at least one bomb before calling this.
        return player.getItemInHand(InteractionHand.MAIN_HAND).get(ModComponents.DETONATOR_LINKS).size();
    }

    /** Right-click in the air, as the client does when the player looks at nothing. */
    private void use() {
        // Nothing is aimed at, so the client sends a use in the air rather than a use on a block.
        game.mc.startUseItem();
        game.tick();
    }

    @Test
    void sneakUseLinksAndUnlinksUpToSixteenBombs() {
        // Seventeen bombs stand at x 3 to 19, one more than the detonator can hold.
        for (int i = 0; i <= 16; i++) place(ModBlocks.bomb(MissileType.HE), new BlockPos(3 + i, 64, 5));
        hold(ModItems.REMOTE_DETONATOR, 1);
        player.setShiftKeyDown(true);
        for (int i = 0; i < 16; i++) useOn(new BlockPos(3 + i, 64, 5));
        assertTrue(said().endsWith("Linked HE Bomb (16 linked)"), said());
        // The seventeenth bomb, at x 19, is refused.
        useOn(new BlockPos(19, 64, 5));
        assertTrue(said().endsWith("Detonator full (16 bombs)"), said());
        // Using again on an already linked bomb unlinks it, which frees the slot that x 19 then
        // takes, bringing the count back to 16.
        useOn(new BlockPos(3, 64, 5));
        assertTrue(said().endsWith("Unlinked HE Bomb"), said());
        assertEquals(15, links());
        useOn(new BlockPos(19, 64, 5));
        assertEquals(16, links());
        assertFalse(bomb(new BlockPos(3, 64, 5)).armed(), "linking arms nothing");
    }

    @Test
    void useArmsEveryLinkedBombWhichCountsDownAndDetonates() {
        // near is linked and kept, gone is linked then broken, and unlinked is never linked.
        BlockPos near = new BlockPos(20, 64, 0), gone = new BlockPos(20, 64, -20), unlinked = new BlockPos(40, 64, 0);
        for (BlockPos p : new BlockPos[] {near, gone, unlinked}) place(ModBlocks.bomb(MissileType.HE), p);
        hold(ModItems.REMOTE_DETONATOR, 1);
        use();
        assertTrue(said().endsWith("No linked bombs"), said());
        // The 20 ticks let the cooldown from the first use pass.
        game.tick(20);
        player.setShiftKeyDown(true);
        useOn(near);
        useOn(gone);
        ServerPlayerGameMode.destroyBlock(player, gone);
        player.setShiftKeyDown(false);
        use();
        assertTrue(said().endsWith("1 bomb(s) armed!"), said());
        assertEquals(1, links(), "the link to the broken bomb is pruned");
        // The fuse starts at 60, and the tick inside use() has already taken one off.
        assertEquals(59, bomb(near).fuse());
        assertTrue(ClientPlayNetworking.delivered.stream().anyMatch(p -> p instanceof CountdownPayload c
                && c.ticks() == 60 && c.kind() == 1 && c.label().getString().equals("HE Bomb")), "HUD countdown");
        // The message count taken here shows that an immediate second use does nothing.
        int told = player.messages.size();
        use();
        assertEquals(told, player.messages.size(), "cooling down");
        // 58 more ticks leave the fuse at 1, so the bomb still stands; the next tick is the 60th
        // since the click.
        game.tick(58);
        assertFalse(level.getBlockState(near).isAir());
        game.tick(1);
        assertTrue(level.getBlockState(near).isAir(), "detonated 60 ticks after the click");
        assertTrue(level.getBlockState(near.below()).isAir(), "with a crater");
        // Counting a beep at 60 and then every 5 ticks down to 0 gives 60 / 5 + 1 = 13.
        assertEquals(13, level.sounds.stream().filter(x -> x.sound() == ModSounds.BEEP.value()).count(), "at 60, then every 5 ticks");
        assertFalse(bomb(unlinked).armed(), "the unlinked bomb is left alone");
    }

    @Test
    void redstoneArmsOnlyFasterAndABlastSetsOffTheNextBomb() {
        // The bombs stand 4 blocks apart, near enough for the first blast to reach the second.
        BlockPos first = new BlockPos(10, 64, 6), second = new BlockPos(14, 64, 6);
        place(ModBlocks.bomb(MissileType.HE), first, Direction.EAST);
        place(ModBlocks.bomb(MissileType.HE), second);
        // Powering the first bomb from a redstone block on its north side arms it with a full
        // 60-tick fuse, with no tick needed.
        level.setBlock(first.relative(Direction.NORTH), Blocks.REDSTONE_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        assertEquals(Direction.EAST, level.getBlockState(first).getValue(BombBlock.FACING));
        assertEquals(60, bomb(first).fuse());
        game.tick(30);
        level.setBlock(first.relative(Direction.NORTH), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        // Removing and replacing the redstone block powers the bomb again after its fuse has burnt
        // down to 30.
        level.setBlock(first.relative(Direction.NORTH), Blocks.REDSTONE_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        assertEquals(30, bomb(first).fuse(), "a burning fuse is never lengthened");
        assertFalse(bomb(second).armed());
        // The 30 remaining fuse ticks and one more set off the first bomb.
        game.tick(31);
        assertTrue(level.getBlockState(first).isAir());
        assertTrue(level.getBlockState(second).isAir(), "caught in the blast");
        // The second bomb's block is already gone, but its own explosion has not yet been
        // recorded.
        int blasts = level.explosions.size();
        game.tick(5);
        assertEquals(blasts + 1, level.explosions.size(), "the second warhead goes off 5 ticks later");
    }
}
