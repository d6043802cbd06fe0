/*
 * Drives the mod's client screens the way a player would. Each test places blocks and opens a
 * screen by using a block. It then clicks widgets by child index and types into fields, ticking
 * the game so the edits reach the block entities. Results are checked against block entity state,
 * against text found in the last rendered frame, and against payload counts in the delivered
 * lists. Widget indices are positional, so reordering a screen's children breaks these tests. In
 * the launcher screens, 0, 2, 3, 4 and 5 are X, Z, altitude, spread and countdown, 6 toggles the
 * HUD and 7 is the covered fire button.
 */
package net.beltarel.redbutton.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.beltarel.redbutton.GameTest;
import net.beltarel.redbutton.block.entity.LauncherBlockEntity;
import net.beltarel.redbutton.block.entity.OctupleLauncherBlockEntity;
import net.beltarel.redbutton.client.screen.ControlPanelScreen;
import net.beltarel.redbutton.client.screen.LauncherScreen;
import net.beltarel.redbutton.client.screen.OctupleLauncherScreen;
import net.beltarel.redbutton.client.screen.PatriotScreen;
import net.beltarel.redbutton.entity.MissileEntity;
import net.beltarel.redbutton.missile.MissileType;
import net.beltarel.redbutton.network.LauncherConfigPayload;
import net.beltarel.redbutton.network.PatriotStatusPayload;
import net.beltarel.redbutton.network.TimingPayload;
import net.beltarel.redbutton.registry.ModBlocks;
import net.beltarel.redbutton.registry.ModItems;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class ScreensTest extends GameTest {

    /** Clicks the middle of the screen's n-th widget. */
    private void click(int n) {
        // Only child n's bounds are used, and the cast fails if that child is not a widget. The
        // click lands on the centre, so a widget at x 10 with width 40 is clicked at x 30.
        AbstractWidget w = (AbstractWidget) screen().children().get(n);
        screen().mouseClicked(new MouseButtonEvent(w.getX() + w.getWidth() / 2.0, w.getY() + w.getHeight() / 2.0), false);
    }

    /** Clicks the n-th widget (a field), clears it and types the text, then lets a tick pass. */
    private void type(int n, String text) {
        click(n);
        // Twelve backspaces are the whole clearing budget, so a field holding more than twelve
        // characters would not end up empty.
        for (int i = 0; i < 12; i++) screen().keyPressed(new KeyEvent(KeyEvent.BACKSPACE, 0, 0));
        for (char c : text.toCharArray()) screen().charTyped(new CharacterEvent(c));
        // The tick lets the edit reach the block entity before the caller asserts on it.
        game.tick();
    }

    private Screen screen() {
        return game.mc.gui.screen();
    }

    private <T> List<T> sent(Class<T> type) {
        // Keeps only payloads of the given type, in delivery order. Callers compare sizes before
        // and after an edit to see whether anything was sent.
        return ServerPlayNetworking.delivered.stream().filter(type::isInstance).map(type::cast).toList();
    }

    @Test
    void launcherScreenSendsItsFieldsAndFiresBehindTheCover() {
        BlockPos pad = new BlockPos(0, 64, 3);
        place(ModBlocks.LAUNCH_PAD, pad);
        hold(ModItems.missile(MissileType.HE), 1);
        // Two uses with the HE missile in hand; the launcher screen is expected only after the
        // second.
        useOn(pad);
        useOn(pad);
        assertInstanceOf(LauncherScreen.class, screen());
        LauncherBlockEntity be = (LauncherBlockEntity) level.getBlockEntity(pad);

        // Z is typed before X, so the target stays unset until X arrives; Y is left blank
        // throughout.
        type(2, "5");
        assertFalse(be.hasTarget(), "no X, no target");
        type(0, "120");
        assertTrue(be.hasTarget());
        // X 120 and Z 5 with a blank Y give 120 64 5, where 64 is the surface height the block
        // entity picks here.
        assertEquals(new BlockPos(120, 64, 5), be.target(), "blank Y takes the surface");
        int configs = sent(LauncherConfigPayload.class).size();
        type(3, "x");
        assertEquals(configs, sent(LauncherConfigPayload.class).size(), "a bad altitude sends nothing");
        type(3, "100");
        type(4, "12");
        assertEquals(100, be.rawEngageAltitude());
        assertEquals(12, be.spread());
        // Clearing the countdown first makes the baseline below count only what the bad entry
        // would add.
        type(5, "");
        int timings = sent(TimingPayload.class).size();
        type(5, "x");
        assertEquals(timings, sent(TimingPayload.class).size(), "a bad countdown sends nothing");
        type(5, "7");
        assertEquals(7, be.countdownSeconds());
        // Widget 6 turns the HUD flag off; the extra tick lets the next frame carry the readout.
        click(6);
        game.tick();
        assertFalse(be.hud());

        game.tick();
        assertTrue(shows("TGT 120 / 64 / 5"));
        // The pad at 0 64 3 and the target at 120 64 5 are about 120.02 blocks apart, which is
        // shown as 120 m.
        assertTrue(shows("RNG 120 m ETA"));
        assertTrue(shows("STATUS: SAFE"));

        // Widget 7 sits behind a cover: two clicks, each followed by a tick, are needed to start
        // the countdown.
        click(7);
        game.tick();
        assertFalse(be.isCountingDown(), "the first click only lifts the cover");
        assertTrue(shows("STATUS: ARMED"));
        click(7);
        game.tick();
        assertTrue(be.isCountingDown());
        assertTrue(said().contains("Launch sequence started, target 120 64 5"), said());
        // A 7 second countdown is 140 ticks, so 150 ticks leave ten to spare. The box is wide
        // enough to still hold the missile after it leaves the pad.
        game.tick(150);
        assertEquals(1, level.getEntitiesOfClass(MissileEntity.class, new AABB(-500, -64, -500, 500, 2000, 500)).size());
    }

    @Test
    void octupleScreenFiresAndAbortsWhilePending() {
        BlockPos core = new BlockPos(0, 64, 6);
        place(ModBlocks.OCTUPLE_LAUNCHER, core);
        hold(ModItems.missile(MissileType.HE), 1);
        useOn(core);
        useOn(core);
        assertInstanceOf(OctupleLauncherScreen.class, screen());
        OctupleLauncherBlockEntity be = (OctupleLauncherBlockEntity) level.getBlockEntity(core);
        type(0, "200");
        type(2, "6");
        type(5, "5");
        assertEquals(new BlockPos(200, 64, 6), be.target());
        // The first two clicks lift the cover and fire. The third click comes 12 ticks later while
        // the launcher is still busy, and counts as the abort.
        click(7);
        click(7);
        game.tick();
        assertTrue(be.busy());
        assertTrue(shows("PRESS TO ABORT"));
        game.tick(12);
        click(7);
        game.tick();
        assertFalse(be.busy(), "FIRE while pending aborts");
        game.tick(400);
        // One missile was loaded, so a count of 1 after 400 ticks means the abort kept it on the
        // pad.
        assertEquals(1, be.loadedCount(), "nothing launched");
    }

    @Test
    void controlPanelListsTogglesAndFiresItsDevices() {
        // The near pad touches the panel. The far pad lies two blocks the other way and is reached
        // through the cable at x -1.
        BlockPos panel = new BlockPos(0, 64, 2), near = new BlockPos(1, 64, 2), far = new BlockPos(-2, 64, 2);
        place(ModBlocks.LAUNCH_CONTROL_PANEL, panel);
        place(ModBlocks.CONTROL_CABLE, new BlockPos(-1, 64, 2));
        for (BlockPos pad : List.of(near, far)) {
            place(ModBlocks.LAUNCH_PAD, pad);
            hold(ModItems.missile(MissileType.HE), 1);
            useOn(pad);
        }
        useOn(panel);
        ControlPanelScreen cp = assertInstanceOf(ControlPanelScreen.class, screen());
        game.tick();
        assertTrue(shows("PAD 1 64 2") && shows("PAD -2 64 2"), texts());
        assertTrue(shows("ARMED 2/2"));

        // Recomputes the centred panel origin the screen uses, so the click below lands 8 and 6
        // pixels into the first list row.
        int left = (Minecraft.GUI_WIDTH - ControlPanelScreen.WIDTH) / 2, top = (Minecraft.GUI_HEIGHT - ControlPanelScreen.HEIGHT) / 2;
        cp.mouseClicked(new MouseButtonEvent(left + ControlPanelScreen.LIST_X + 8, top + ControlPanelScreen.LIST_Y + 6), false);
        game.tick(2);
        // Row 0 is the nearest pad, and the test reads its 0x40 status bit as the selection flag.
        assertEquals(0, cp.getMenu().launcherStatus(0) & 0x40, "the nearest row is deselected");
        assertTrue(shows("ARMED 1/2"));
        assertTrue(shows("Auto-fire: ON"));
        // Widget 9 is the auto-fire toggle, which starts ON.
        click(9);
        game.tick(2);
        assertFalse(cp.getMenu().autoFire());
        assertTrue(shows("Auto-fire: OFF"));

        type(0, "100");
        type(2, "2");
        // Two clicks on widget 8 lift the cover and fire. Only the still-selected far pad counts
        // down, toward X 100 and Z 2 with Y at the surface.
        click(8);
        click(8);
        game.tick();
        LauncherBlockEntity nearBe = (LauncherBlockEntity) level.getBlockEntity(near);
        LauncherBlockEntity farBe = (LauncherBlockEntity) level.getBlockEntity(far);
        assertFalse(nearBe.isCountingDown());
        assertTrue(farBe.isCountingDown());
        assertEquals(new BlockPos(100, 64, 2), farBe.target());
    }

    /** Clicks the Patriot console at a point of its 448 x 256 design, laid out as the screen does. */
    private void clickConsole(int x, int y) {
        // The scale fits the 448 x 256 design inside the GUI less a 4 pixel margin on each side,
        // never enlarges it, and the design is then centred. For a GUI of at least 456 x 264, s is
        // 1 and design x maps to (GUI_WIDTH - 448) / 2 + x.
        float s = Math.min(1f, Math.min((Minecraft.GUI_WIDTH - 8f) / 448, (Minecraft.GUI_HEIGHT - 8f) / 256));
        screen().mouseClicked(new MouseButtonEvent((Minecraft.GUI_WIDTH - 448 * s) / 2 + x * s,
                (Minecraft.GUI_HEIGHT - 256 * s) / 2 + y * s), false);
        game.tick();
    }

    @Test
    void patriotConsoleShowsTheEcsAndSendsItsCommands() {
        place(ModBlocks.PATRIOT_RADAR, new BlockPos(2, 64, 0));
        place(ModBlocks.PATRIOT_LAUNCHER, new BlockPos(-2, 64, 0));
        hold(ModItems.missile(MissileType.PAC3), 4);
        useOn(new BlockPos(-2, 64, 0));
        BlockPos ecs = new BlockPos(0, 64, 2);
        place(ModBlocks.PATRIOT_ECS, ecs);
        useOn(ecs);
        // Sixty ticks pass before the readout is checked; the test relies on that for the ECS to
        // count the radar, the launcher and its four rounds.
        game.tick(60);
        assertInstanceOf(PatriotScreen.class, screen());
        assertTrue(shows("RADARS 1 LAUNCHERS 1 READY 4"), texts());
        assertTrue(shows("WEAPONS FREE"));

        // Design point 300, 48 switches weapons free to hold; 341, 64 then sets the area to 300 m.
        clickConsole(300, 48);
        assertTrue(shows("WEAPONS HOLD"));
        clickConsole(341, 64);
        assertTrue(shows("AREA 300 m"));
        // The first triple is the target and the second the launch point, so the missile flies
        // from z -500 toward z -30.
        game.command("redbutton launch he 0 64 -30 0 64 -500");
        game.tick(40);
        assertTrue(shows("T01  HE"), texts());
        assertTrue(shows("FIRED 0 KILLS 0 MISSES 0"), "HOLD fires nothing");

        screen().keyPressed(new KeyEvent(KeyEvent.ESCAPE, 0, 0));
        game.tick();
        assertEquals(null, screen());
        // Frames are counted only once the screen has closed, so the skip below looks only at
        // later payloads.
        int frames = ClientPlayNetworking.delivered.size();
        game.tick(20);
        assertTrue(ClientPlayNetworking.delivered.stream().skip(frames).noneMatch(PatriotStatusPayload.class::isInstance),
                "closing stops the watch");
    }

    private boolean shows(String text) {
        return game.mc.lastFrame.hasText(text);
    }

    /**
     * Used as an assertion message so that a failure prints every string drawn in the frame.
     */
    private String texts() {
        return game.mc.lastFrame.texts.toString();
    }
}
