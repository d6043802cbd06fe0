/*
 * Game tests for the launch control panel. wire lays a cable network joining the panel to two
 * launch pads, an octuple launcher and a bomb, and loads each launcher with one HE missile. Each
 * test opens the panel as a player, sends the target and timing payloads the screen would send,
 * and presses buttons through the menu. It then ticks the game to check which devices count down,
 * when missiles appear and when the bomb goes off. Firing by redstone edge, aborting with a second
 * fire, the refusal messages and the auto-fire and HUD toggles are covered too.
 */
package net.beltarel.redbutton.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.beltarel.redbutton.GameTest;
import net.beltarel.redbutton.block.entity.BombBlockEntity;
import net.beltarel.redbutton.block.entity.ControlPanelBlockEntity;
import net.beltarel.redbutton.block.entity.LauncherBlockEntity;
import net.beltarel.redbutton.block.entity.OctupleLauncherBlockEntity;
import net.beltarel.redbutton.client.screen.ControlPanelScreen;
import net.beltarel.redbutton.entity.MissileEntity;
import net.beltarel.redbutton.menu.ControlPanelMenu;
import net.beltarel.redbutton.missile.MissileType;
import net.beltarel.redbutton.network.CountdownPayload;
import net.beltarel.redbutton.network.LauncherConfigPayload;
import net.beltarel.redbutton.network.TimingPayload;
import net.beltarel.redbutton.registry.ModBlocks;
import net.beltarel.redbutton.registry.ModItems;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class ControlPanelTest extends GameTest {
    /**
     * The panel sits at the west end of the cable line that runs along z = 3.
     */
    private static final BlockPos PANEL = new BlockPos(0, 64, 3);
    /** Near the panel in a straight line but at the end of a cable detour. */
    private static final BlockPos PAD_A = new BlockPos(0, 64, 5);
    /**
     * Beside cable 2, 64, 3, so it is reached by cable sooner than PAD_A, yet it lies slightly
     * farther from the panel in a straight line.
     */
    private static final BlockPos PAD_B = new BlockPos(2, 64, 2);
    private static final BlockPos OCTUPLE = new BlockPos(5, 64, 5);
    private static final BlockPos BOMB = new BlockPos(6, 64, 2);
    /**
     * 100 blocks east of the panel, well past the 16-block minimum the panel enforces.
     */
    private static final BlockPos TARGET = new BlockPos(100, 63, 3);

    private List<MissileEntity> missiles() {
        // A box far larger than any flight, so every missile in the level is counted.
        return level.getEntitiesOfClass(MissileEntity.class, new AABB(-2000, -64, -2000, 2000, 4000, 2000));
    }

    private LauncherBlockEntity pad(BlockPos pos) {
        return (LauncherBlockEntity) level.getBlockEntity(pos);
    }

    private BombBlockEntity bomb() {
        return (BombBlockEntity) level.getBlockEntity(BOMB);
    }

    /** Lays the panel, a cable line along z=3 with a detour to pad A, two loaded pads, a loaded octuple and a bomb. */
    private void wire() {
        place(ModBlocks.LAUNCH_CONTROL_PANEL, PANEL);
        // Cables x 1 to 6 on z 3 join the panel to the devices on either side of the line.
        for (int x = 1; x <= 6; x++) place(ModBlocks.CONTROL_CABLE, new BlockPos(x, 64, 3));
        // The detour leaves the line at 1, 64, 3 and ends at 1, 64, 5, beside PAD_A at 0, 64, 5.
        place(ModBlocks.CONTROL_CABLE, new BlockPos(1, 64, 4));
        place(ModBlocks.CONTROL_CABLE, new BlockPos(1, 64, 5));
        place(ModBlocks.LAUNCH_PAD, PAD_A);
        place(ModBlocks.LAUNCH_PAD, PAD_B);
        place(ModBlocks.OCTUPLE_LAUNCHER, OCTUPLE);
        // The bomb is placed facing east; every other device uses place's default facing.
        place(ModBlocks.bomb(MissileType.HE), BOMB, Direction.EAST);
        // One HE missile each; the octuple is loaded by clicking 4, 64, 4, one block off OCTUPLE
        // on x and z.
        for (BlockPos p : List.of(PAD_A, PAD_B, OCTUPLE.offset(-1, 0, -1))) {
            hold(ModItems.missile(MissileType.HE), 1);
            useOn(p);
        }
    }

    /** Right-clicks the panel with an empty hand; returns the client menu of the screen it opens. */
    private ControlPanelMenu open() {
        // Clears the hand so no item held from wire takes part in the click.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        useOn(PANEL);
        assertTrue(game.mc.gui.screen() instanceof ControlPanelScreen);
        // The client player's open menu is the menu the screen shows.
        return (ControlPanelMenu) game.mc.player.containerMenu;
    }

    /** The screen's FIRE: target and timing payloads first, then button 0. */
    private void fire(ControlPanelMenu menu, BlockPos target, int seconds) {
        // A null target goes out as BlockPos.ZERO with the has-target flag false; the two -1
        // values are passed as they stand.
        ClientPlayNetworking.send(new LauncherConfigPayload(PANEL, target == null ? BlockPos.ZERO : target, target != null, -1, -1));
        // 20 is the step between devices that the salvo test measures.
        ClientPlayNetworking.send(new TimingPayload(PANEL, seconds, 20, true));
        // The payloads go out before the click, so the server already has the target and timing
        // when FIRE arrives.
        click(menu, ControlPanelMenu.BUTTON_FIRE);
    }

    private void click(ControlPanelMenu menu, int button) {
        // Sent the way the client sends a menu button, then one tick so the server handles it.
        game.mc.gameMode.handleInventoryButtonClick(menu.containerId, button);
        game.tick();
    }

    @Test
    void salvoFiresTheSelectedLaunchersInStaggerAndArmsTheBomb() {
        wire();
        BlockPos cable = new BlockPos(1, 64, 3);
        // Bounds run x 0 to 1 and z 0.375 to 1, so the arms reach west to the panel, east to 2,
        // 64, 3 and south to 1, 64, 4, with none to the north.
        assertEquals(new AABB(0, 0.375, 0.375, 1, 0.625, 1), level.getBlockState(cable).getShape(level, cable).bounds(),
                "arms to the panel, the next cable and the detour only");
        // place turns the player north by default, so the panel faces back south toward them.
        assertEquals(Direction.SOUTH, level.getBlockState(PANEL).getValue(ControlPanelBlock.FACING), "facing the player");
        ControlPanelMenu menu = open();
        // Straight-line distances from the panel are A 2, B about 2.24, octuple about 5.39 and
        // bomb about 6.08. Along the cable B would come first, so the list is sorted by straight
        // distance.
        assertEquals(List.of(PAD_A, PAD_B, OCTUPLE, BOMB), menu.openData().launchers(), "nearest first");
        // BUTTON_SELECT_BASE plus a list index toggles the device at that index, here pad B.
        click(menu, ControlPanelMenu.BUTTON_SELECT_BASE + 1);
        // Bit 0x40 of the status is the selected flag, and zero here means deselected.
        assertEquals(0, menu.launcherStatus(1) & 0x40, "pad B deselected on the screen");
        fire(menu, TARGET, 5);
        // The three armed devices are pad A, the octuple and the bomb; pad B is left out.
        assertTrue(said().endsWith("3 devices armed, T-5 s"), said());
        // 100 ticks is 5 s at 20 ticks a second.
        assertTrue(ClientPlayNetworking.delivered.stream().anyMatch(p -> p instanceof CountdownPayload c
                && c.ticks() == 100 && c.kind() == 0 && c.label().getString().equals("3 devices")), "HUD countdown");
        assertTrue(pad(PAD_A).isCountingDown());
        assertFalse(pad(PAD_B).isCountingDown());
        assertTrue(((OctupleLauncherBlockEntity) level.getBlockEntity(OCTUPLE)).busy());
        // Third slot: pad A at tick 100, the octuple at 120 and the bomb at 140; the tick that
        // click already ran brings the fuse to 139.
        assertEquals(139, bomb().fuse(), "armed for the third slot, 5 s + 2 x 20 ticks");
        // With the tick inside click, 99 ticks have now run, one short of pad A's launch.
        game.tick(98);
        assertTrue(missiles().isEmpty());
        game.tick(2);
        assertEquals(1, missiles().size(), "pad A at T-0");
        game.tick(18);
        assertEquals(1, missiles().size());
        // At 121 ticks the octuple has fired, 20 ticks after pad A.
        game.tick(2);
        assertEquals(2, missiles().size(), "the octuple 20 ticks later");
        game.tick(20);
        // At 141 ticks the bomb's fuse has run out and its block is gone.
        assertTrue(level.getBlockState(BOMB).isAir(), "the bomb went off 20 ticks after that");
        // A deselected pad keeps its missile in slot 0.
        assertEquals(ModItems.missile(MissileType.HE), pad(PAD_B).getItem(0).getItem(), "pad B kept its missile");
    }

    @Test
    void fireWhileCountingAbortsTheSalvo() {
        wire();
        ControlPanelMenu menu = open();
        fire(menu, TARGET, 5);
        // Ten ticks in, well inside the 100-tick countdown.
        game.tick(10);
        assertTrue(menu.countdownLeft() > 0, "the screen counts down");
        // A second FIRE while counting down aborts the salvo instead of starting a new one.
        fire(menu, TARGET, 5);
        assertTrue(said().endsWith("Salvo aborted"), said());
        assertFalse(pad(PAD_A).isCountingDown() || pad(PAD_B).isCountingDown());
        assertFalse(((OctupleLauncherBlockEntity) level.getBlockEntity(OCTUPLE)).busy());
        assertFalse(bomb().armed());
        // 200 ticks passes every planned launch time and the fuse, which shows nothing was only
        // delayed.
        game.tick(200);
        assertTrue(missiles().isEmpty());
        assertFalse(level.getBlockState(BOMB).isAir());
        // -1 tells the screen there is no countdown.
        assertEquals(-1, menu.countdownLeft());
    }

    @Test
    void redstoneFiresThePanelAndAgainAbortsIt() {
        wire();
        // Target and timing are set by payload without opening the screen; the redstone fire below
        // uses them.
        ClientPlayNetworking.send(new LauncherConfigPayload(PANEL, TARGET, true, -1, -1));
        ClientPlayNetworking.send(new TimingPayload(PANEL, 5, 20, true));
        game.tick();
        BlockPos wire = PANEL.relative(Direction.WEST);
        // A redstone block west of the panel gives the rising edge that fires. Nothing is
        // deselected in this test, so pad B counts down too.
        level.setBlock(wire, Blocks.REDSTONE_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        assertTrue(pad(PAD_A).isCountingDown() && pad(PAD_B).isCountingDown() && bomb().armed());
        game.tick(5);
        // Stone placed north triggers a neighbour update while the power stays on; this must not
        // count as a new edge.
        level.setBlock(PANEL.relative(Direction.NORTH), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        assertTrue(pad(PAD_A).isCountingDown(), "no second edge while the power stays on");
        // Removing the power and restoring it makes a falling edge and then a rising one, and the
        // rising edge aborts the salvo.
        level.setBlock(wire, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(wire, Blocks.REDSTONE_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        assertFalse(pad(PAD_A).isCountingDown() || bomb().armed(), "the next edge aborts");
    }

    @Test
    void fireSaysWhyNothingStartsAndAutoFireAndHudToggle() {
        wire();
        ControlPanelMenu menu = open();
        // A null target with 0 seconds sends the no-target flag.
        fire(menu, null, 0);
        assertTrue(said().endsWith("No target set"), said());
        assertFalse(pad(PAD_A).isCountingDown() || bomb().armed(), "a launcher without target holds back the bomb too");
        // Deselects index 3, the bomb, so only the launchers remain, aimed about 10 blocks east of
        // the panel, under the 16-block minimum.
        click(menu, ControlPanelMenu.BUTTON_SELECT_BASE + 3);
        fire(menu, new BlockPos(10, 63, 3), 0);
        assertTrue(said().endsWith("Target too close (min. 16 blocks)"), said());
        assertFalse(pad(PAD_A).isCountingDown() || bomb().armed());
        player.closeContainer();
        // A second panel with no cable, so it finds no devices.
        BlockPos lone = new BlockPos(-3, 64, 0);
        place(ModBlocks.LAUNCH_CONTROL_PANEL, lone);
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        useOn(lone);
        menu = (ControlPanelMenu) game.mc.player.containerMenu;
        assertTrue(menu.openData().launchers().isEmpty());
        click(menu, ControlPanelMenu.BUTTON_FIRE);
        assertTrue(said().endsWith("No ready launchers or bombs"), said());
        // Auto-fire starts on for a new panel, and each click flips it in both the menu and the
        // block entity.
        assertTrue(menu.autoFire());
        click(menu, ControlPanelMenu.BUTTON_AUTO_FIRE);
        assertFalse(menu.autoFire());
        assertFalse(((ControlPanelBlockEntity) level.getBlockEntity(lone)).autoFire());
        click(menu, ControlPanelMenu.BUTTON_AUTO_FIRE);
        assertTrue(menu.autoFire());
        // The HUD button clears the block entity's HUD flag.
        click(menu, ControlPanelMenu.BUTTON_HUD);
        assertFalse(((ControlPanelBlockEntity) level.getBlockEntity(lone)).hud(), "the HUD button turns it off");
        // About 9 blocks south of the lone panel's centre at -2.5, 64.5, 0.5, past the 8-block
        // limit.
        player.setPos(-2.5, 64, 9.5);
        game.tick();
        assertEquals(null, game.mc.gui.screen(), "the console closes beyond 8 blocks");
    }
}
