/*
 * Covers the 3x3 octuple launcher: it assembles from a core placement, comes apart when any part
 * breaks, loads tubes by hand, and fires a scripted salvo from its console or from redstone.
 * `loaded` builds a platform with a given number of HE missiles and a target. `fire` mirrors the
 * console's single FIRE button, which aborts while a launch is pending. `parts` counts only
 * positions whose block carries the PART index matching its offset, so a half-built or mismatched
 * square counts low.
 */
package net.beltarel.redbutton.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.beltarel.redbutton.GameTest;
import net.beltarel.redbutton.block.entity.OctupleLauncherBlockEntity;
import net.beltarel.redbutton.entity.MissileEntity;
import net.beltarel.redbutton.menu.OctupleLauncherMenu;
import net.beltarel.redbutton.missile.MissileType;
import net.beltarel.redbutton.network.LauncherConfigPayload;
import net.beltarel.redbutton.network.TimingPayload;
import net.beltarel.redbutton.registry.ModBlocks;
import net.beltarel.redbutton.registry.ModItems;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class OctupleLauncherTest extends GameTest {
    private static final BlockPos CORE = new BlockPos(4, 64, 0);
    private static final BlockPos TARGET = new BlockPos(90, 63, 0);

    private List<MissileEntity> missiles() {
        return level.getEntitiesOfClass(MissileEntity.class, new AABB(-2000, -64, -2000, 2000, 4000, 2000));
    }

    private OctupleLauncherBlockEntity core() {
        return (OctupleLauncherBlockEntity) level.getBlockEntity(CORE);
    }

    /**
     * Counts positions 0 to 8 around the core, using the block's own offset tables, whose state is
     * the launcher with the matching part number; a complete square gives 9.
     */
    private int parts() {
        int n = 0;
        for (int p = 0; p < 9; p++) {
            var s = level.getBlockState(CORE.offset(OctupleLauncherBlock.dx(p), 0, OctupleLauncherBlock.dz(p)));
            if (s.is(ModBlocks.OCTUPLE_LAUNCHER) && s.getValue(OctupleLauncherBlock.PART) == p) n++;
        }
        return n;
    }

    /** Places the platform, right-clicks a ring part with n HE missiles and sets target and timing as the console does. */
    private void loaded(int n, int seconds) {
        place(ModBlocks.OCTUPLE_LAUNCHER, CORE);
        hold(ModItems.missile(MissileType.HE), n);
        // Each click on the west ring part loads one missile from the held stack, so n clicks
        // empty a stack of n.
        for (int i = 0; i < n; i++) useOn(CORE.offset(-1, 0, 0));
        ClientPlayNetworking.send(new LauncherConfigPayload(CORE, TARGET, true, -1, 0));
        ClientPlayNetworking.send(new TimingPayload(CORE, seconds, 0, true));
        game.tick();
    }

    /** The console's FIRE: abort (button 1) while a launch is pending, else fire (button 0). */
    private void fire() {
        var menu = (OctupleLauncherMenu) game.mc.player.containerMenu;
        // A pending index of 0 or more means a launch is queued, so the same button press becomes
        // abort (button 1) instead of fire (button 0).
        game.mc.gameMode.handleInventoryButtonClick(menu.containerId, menu.pending() >= 0 ? 1 : 0);
        game.tick();
    }

    @Test
    void placingAssemblesTheSquareAndBreakingAPartTakesItApart() {
        // Stone on one of the nine positions blocks placement, so nothing is placed, not even the
        // core.
        level.setBlock(CORE.offset(1, 0, 1), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        place(ModBlocks.OCTUPLE_LAUNCHER, CORE);
        assertTrue(level.getBlockState(CORE).isAir(), "no room for the 3x3");
        level.setBlock(CORE.offset(1, 0, 1), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        place(ModBlocks.OCTUPLE_LAUNCHER, CORE);
        assertEquals(9, parts());
        assertTrue(core().assembled());
        // Breaking a corner rather than the core shows any part takes down all nine.
        ServerPlayerGameMode.destroyBlock(player, CORE.offset(1, 0, 1));
        game.tick(5);
        assertEquals(0, parts());
        for (int p = 0; p < 9; p++) {
            assertTrue(level.getBlockState(CORE.offset(OctupleLauncherBlock.dx(p), 0, OctupleLauncherBlock.dz(p))).isAir());
        }
    }

    @Test
    void tubesFillByHandAndFireRunsTheScriptOrAbortsIt() {
        loaded(3, 2);
        assertEquals(3, core().loadedCount());
        assertTrue(player.getMainHandItem().isEmpty());
        hold(ModItems.missile(MissileType.NUKE_FISSION), 1);
        // A strategic nuke in hand opens the console, so the tube count stays at 3.
        useOn(CORE.offset(0, 0, -1));
        assertEquals(3, core().loadedCount(), "a strategic nuke opens the console instead");
        fire();
        assertTrue(said().endsWith("Octuple launch: 3 rounds at 90 63 0"), said());
        // The second press arrives while the launch is pending and aborts it; 300 ticks with no
        // missiles confirm nothing fired.
        fire();
        assertFalse(core().busy(), "FIRE while pending aborts");
        game.tick(300);
        assertTrue(missiles().isEmpty());
        fire();
        // The script runs on its own timing; after 130 ticks it has a start tick, and after 40
        // more all three rounds are out.
        game.tick(130);
        assertTrue(core().sequenceStart() >= 0, "the script runs");
        useOn(CORE.offset(0, 0, -1));
        assertEquals(3, core().loadedCount(), "no loading while it runs");
        game.tick(40);
        assertEquals(3, missiles().size());
        assertEquals(0, core().loadedCount());
        game.tick(100);
        assertFalse(core().busy(), "idle again when the script ends");
        game.tick(300);
        assertTrue(missiles().isEmpty());
        assertTrue(level.getBlockState(TARGET).isAir(), "the salvo hit the target");
    }

    @Test
    void redstoneOnAnyPartFiresIt() {
        loaded(2, 0);
        var state = level.getBlockState(CORE);
        // The comparator output equals the number of loaded tubes, 2, while idle.
        assertEquals(2, state.getAnalogOutputSignal(level, CORE, Direction.NORTH));
        // The redstone block touches the ring part at (1, 0, 1), not the core, yet the whole
        // launcher fires.
        level.setBlock(CORE.offset(2, 0, 1), Blocks.REDSTONE_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        assertTrue(core().busy());
        // While busy the comparator output jumps to the full 15 rather than the tube count.
        assertEquals(15, state.getAnalogOutputSignal(level, CORE, Direction.NORTH));
        game.tick(110);
        assertEquals(2, missiles().size());
    }
}
