/*
 * Drives the laser designator through the client, as a player would. Sneak-using it on a launcher
 * or control panel links it, and a later plain use picks a target from where the player looks.
 * designate turns both the server player and the client player toward a ground block and starts a
 * client item use, so the target comes from the real aim path. The tests cover a launch pad that
 * starts its countdown, a panel that only records the target until auto-fire is on, an octuple
 * launcher linked through a neighbouring block, and the messages for no link, a lost link and
 * nothing in range.
 */
package net.beltarel.redbutton.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.beltarel.redbutton.GameTest;
import net.beltarel.redbutton.block.entity.ControlPanelBlockEntity;
import net.beltarel.redbutton.block.entity.LauncherBlockEntity;
import net.beltarel.redbutton.block.entity.OctupleLauncherBlockEntity;
import net.beltarel.redbutton.entity.MissileEntity;
import net.beltarel.redbutton.menu.ControlPanelMenu;
import net.beltarel.redbutton.missile.MissileType;
import net.beltarel.redbutton.registry.ModBlocks;
import net.beltarel.redbutton.registry.ModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class LaserDesignatorTest extends GameTest {
    /**
     * The panel test puts the panel at 0 64 3 and a cable at 1 64 3, so this pad sits two blocks
     * east of the panel, joined through the cable.
     */
    private static final BlockPos PAD = new BlockPos(2, 64, 3);

    private LauncherBlockEntity pad() {
        return (LauncherBlockEntity) level.getBlockEntity(PAD);
    }

    /** Places a pad loaded with an HE missile. */
    private void loadedPad() {
        place(ModBlocks.LAUNCH_PAD, PAD);
        hold(ModItems.missile(MissileType.HE), 1);
        // Using a held missile on the pad loads it.
        useOn(PAD);
    }

    /** Sneak-uses a fresh designator on the block at pos. */
    private void link(BlockPos pos) {
        hold(ModItems.LASER_DESIGNATOR, 1);
        player.setShiftKeyDown(true);
        useOn(pos);
        // Shift is released straight away so every later use is a plain right-click.
        player.setShiftKeyDown(false);
    }

    /** Turns the player to the top of the ground block at x, z and right-clicks with the designator. */
    private void designate(int x, int z) {
        Vec3 eye = player.getEyePosition();
        // dy aims at y 64, the top face of a ground block at y 63, which is why the tests expect
        // targets one block above the block looked at.
        double dx = x + 0.5 - eye.x, dy = 64 - eye.y, dz = z + 0.5 - eye.z;
        // The yaw is 0 when facing +z; for example a target due +x with dz 0 gives atan2(-dx, 0) =
        // -90 degrees.
        float yRot = (float) Math.toDegrees(Math.atan2(-dx, dz));
        // dy is negative when looking down, so negating the angle gives a positive pitch for a
        // downward look.
        float xRot = (float) Math.toDegrees(-Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
        player.setYRot(yRot);
        player.setXRot(xRot);
        game.tick();
        // The client aims: a camera shake left by an earlier test's blast does not move this aim.
        game.mc.player.setYRot(yRot);
        game.mc.player.setXRot(xRot);
        // The use starts on the client from its own rotation; the tick that follows lets the
        // server act on it.
        game.mc.startUseItem();
        game.tick();
    }

    /** Opens the panel's console with what is in hand, clicks AUTO-FIRE and closes it; returns the console's menu. */
    private ControlPanelMenu toggleAutoFire(BlockPos panel) {
        useOn(panel);
        // The cast holds only if the use above opened the control panel's menu on the client
        // player.
        ControlPanelMenu menu = (ControlPanelMenu) game.mc.player.containerMenu;
        // The button is clicked by its id through the client game mode, the same route a click in
        // the screen takes.
        game.mc.gameMode.handleInventoryButtonClick(menu.containerId, ControlPanelMenu.BUTTON_AUTO_FIRE);
        game.tick();
        player.closeContainer();
        // The menu object is returned after closing, and callers still read its openData() from
        // it.
        return menu;
    }

    @Test
    void linkedLauncherTakesTheDesignatedTargetAndFires() {
        loadedPad();
        link(PAD);
        assertTrue(said().endsWith("Designator linked to Launch Pad at 2 64 3"), said());
        designate(40, 0);
        // Looking at ground block 40 63 0 must give target 40 64 0.
        assertEquals(new BlockPos(40, 64, 0), pad().target(), "the block above the one looked at");
        assertTrue(pad().isCountingDown());
        assertTrue(said().endsWith("Launch sequence started, target 40 64 0"), said());
        // Taking the message count here lets the check below prove the second use added none.
        int told = player.messages.size();
        designate(40, 20);
        assertEquals(new BlockPos(40, 64, 0), pad().target(), "a second use within the cooldown does nothing");
        assertEquals(told, player.messages.size());
        // 60 ticks are enough for the countdown to end and exactly one missile to appear within 50
        // blocks of the pad.
        game.tick(60);
        assertEquals(1, level.getEntitiesOfClass(MissileEntity.class, new AABB(PAD).inflate(50)).size());
    }

    @Test
    void linkedPanelRecordsTheDesignationAndFiresWhenAutoFireIsOn() {
        BlockPos panel = new BlockPos(0, 64, 3);
        place(ModBlocks.LAUNCH_CONTROL_PANEL, panel);
        place(ModBlocks.CONTROL_CABLE, new BlockPos(1, 64, 3));
        loadedPad();
        // After this first toggle auto-fire is off, as the check after the designation expects;
        // the second toggle turns it back on.
        toggleAutoFire(panel);
        link(panel);
        designate(40, 0);
        assertTrue(said().endsWith("Target set: 40 64 0"), said());
        ControlPanelBlockEntity be = (ControlPanelBlockEntity) level.getBlockEntity(panel);
        assertEquals(new BlockPos(40, 64, 0), be.target());
        assertFalse(pad().isCountingDown(), "auto-fire off: designate only");
        // The console names the player who designated last, and this second toggle switches
        // auto-fire on.
        assertEquals(player.getGameProfile().name(), toggleAutoFire(panel).openData().lastDesignator(), "shown on the console");
        // Waiting 40 ticks lets the designator's cooldown pass, since a use within it does
        // nothing.
        game.tick(40);
        designate(40, 10);
        // With auto-fire on, the panel fires the one connected pad at the new target.
        assertTrue(said().endsWith("Salvo: 1 devices fired at 40 64 10"), said());
        assertTrue(pad().isCountingDown());
        assertEquals(new BlockPos(40, 64, 10), pad().target());
    }

    @Test
    void octupleLinksByItsCoreAndUnlinkedOrLostLinksSaySo() {
        hold(ModItems.LASER_DESIGNATOR, 1);
        // A fresh designator holds no link, so the use only reports that.
        designate(40, 0);
        assertTrue(said().endsWith("Not linked"), said());
        // This wait clears the cooldown before the next use, as do the later 40-tick waits.
        game.tick(40);
        BlockPos core = new BlockPos(4, 64, 4);
        place(ModBlocks.OCTUPLE_LAUNCHER, core);
        hold(ModItems.missile(MissileType.HE), 1);
        useOn(core);
        // Linking through the block one west and one south of the core must still name the core at
        // 4 64 4.
        link(core.offset(-1, 0, 1));
        assertTrue(said().endsWith("Designator linked to Octuple Launcher at 4 64 4"), said());
        designate(40, 0);
        OctupleLauncherBlockEntity octuple = (OctupleLauncherBlockEntity) level.getBlockEntity(core);
        assertTrue(octuple.busy());
        assertEquals(new BlockPos(40, 64, 0), octuple.target());
        game.tick(40);
        loadedPad();
        link(PAD);
        // The pad is broken after linking, so the next designation finds the link points at
        // nothing.
        ServerPlayerGameMode.destroyBlock(player, PAD);
        designate(40, 0);
        assertTrue(said().endsWith("Linked launcher is gone"), said());
        game.tick(40);
        // A pitch of -60 looks upward, so there is no ground for the look to hit.
        player.setXRot(-60);
        game.tick();
        game.mc.startUseItem();
        game.tick();
        assertTrue(said().endsWith("No target in range"), said());
    }
}
