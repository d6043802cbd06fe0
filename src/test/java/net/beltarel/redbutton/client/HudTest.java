/*
 * Checks the HUD boxes drawn in the client's last rendered frame: the launch countdown, the bomb
 * detonation timer, the incoming-missile warning and the laser designator readout. `panelWithPad`
 * wires a loaded pad to a control panel and leaves its console open. `fire` sets the countdown and
 * presses FIRE, which aborts when a countdown is already running. The config test rewrites the mod
 * config file and clears its cached instance so the next read picks up the file.
 */
package net.beltarel.redbutton.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;

import net.beltarel.redbutton.GameTest;
import net.beltarel.redbutton.RedButtonConfig;
import net.beltarel.redbutton.block.entity.LauncherBlockEntity;
import net.beltarel.redbutton.missile.MissileType;
import net.beltarel.redbutton.network.DesignatePayload;
import net.beltarel.redbutton.network.LauncherConfigPayload;
import net.beltarel.redbutton.network.TimingPayload;
import net.beltarel.redbutton.registry.ModBlocks;
import net.beltarel.redbutton.registry.ModItems;
import net.beltarel.redbutton.registry.ModSounds;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class HudTest extends GameTest {
    private static final BlockPos PANEL = new BlockPos(0, 64, 2), PAD = new BlockPos(1, 64, 2);

    /** A loaded pad wired to a control panel whose console is open. */
    private void panelWithPad() {
        place(ModBlocks.LAUNCH_CONTROL_PANEL, PANEL);
        place(ModBlocks.LAUNCH_PAD, PAD);
        hold(ModItems.missile(MissileType.HE), 1);
        useOn(PAD);
        useOn(PANEL);
        // The target and spread go to the panel, not the pad; the panel's FIRE launches its linked
        // pads.
        ClientPlayNetworking.send(new LauncherConfigPayload(PANEL, new BlockPos(100, 64, 2), true, -1, -1));
    }

    /** Sets the panel's countdown and presses its FIRE. */
    private void fire(int seconds) {
        ClientPlayNetworking.send(new TimingPayload(PANEL, seconds, 0, true));
        game.mc.gameMode.handleInventoryButtonClick(game.mc.player.containerMenu.containerId, 0);
        game.tick();
    }

    private boolean shows(String text) {
        return game.mc.lastFrame.hasText(text);
    }

    @Test
    void countdownBoxCountsDownAndGoesOnAbortOrAfterZero() {
        panelWithPad();
        fire(10);
        assertTrue(shows("LAUNCH: 1 LAUNCHERS") && shows("T-00:10"));
        // 100 ticks is 5 s, taking T-00:10 down to T-00:05.
        game.tick(100);
        assertTrue(shows("T-00:05"));
        // A second FIRE during the countdown aborts it, and the box goes at once.
        fire(10);
        assertFalse(shows("T-00"), "abort removes the box");

        fire(3);
        game.tick(60);
        assertTrue(shows("T-00:00"));
        // Three seconds reach zero after 60 ticks; the box then stays at T-00:00 and is gone 201
        // ticks later.
        game.tick(201);
        assertFalse(shows("T-00"), "gone after lingering at zero");
    }

    @Test
    void noBoxWithTheHudOffInConfigAndNoneLeftAfterDisconnect() throws Exception {
        Field instance = RedButtonConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/redbutton.json"), "{\"countdownHud\": false}");
        // Clearing the cached config makes the next lookup read the file just written.
        instance.set(null, null);
        try {
            panelWithPad();
            fire(10);
            assertTrue(((LauncherBlockEntity) level.getBlockEntity(PAD)).isCountingDown());
            assertFalse(shows("T-00"));
        } finally {
            Files.delete(gameDir.resolve("config/redbutton.json"));
            // Cleared again after the file is deleted, so later lookups fall back to the defaults.
            instance.set(null, null);
        }
        fire(10); // aborts
        fire(10); // and fires again with the config's default back
        assertTrue(shows("T-00:10"));
        game.stop();
        // Stopping and booting again starts a new connection, which must not show the earlier
        // countdown.
        boot();
        assertFalse(shows("T-00"), "cleared on disconnect");
    }

    @Test
    void armedBombShowsADetonationBox() {
        BlockPos bomb = new BlockPos(2, 64, 0);
        place(ModBlocks.bomb(MissileType.HE), bomb);
        hold(ModItems.REMOTE_DETONATOR, 1);
        // A sneak-use of the detonator on the bomb links it; the later plain use arms the 3 s
        // timer.
        player.setShiftKeyDown(true);
        useOn(bomb);
        player.setShiftKeyDown(false);
        game.tick();
        game.mc.startUseItem();
        game.tick();
        assertTrue(shows("DETONATION: ") && shows("T-00:03"), game.mc.lastFrame.texts.toString());
    }

    @Test
    void incomingMissileAimedNearThePlayerShowsTheWarning() {
        // The first three coordinates are the target and the last three the launch site, so this
        // missile flies away from the player.
        game.command("redbutton launch he 400 64 0 10 64 0");
        game.tick(5);
        assertFalse(shows("INCOMING"), "launched nearby, aimed away");
        // This one comes from 400 blocks away toward a point 40 blocks from the player, and must
        // still be reported.
        game.command("redbutton launch he 0 64 40 0 64 -400");
        game.tick(5);
        assertTrue(shows("INCOMING MISSILES: 1"), "launched 400 blocks away, beyond the default tracking range");
        assertTrue(shows("Impact in "));
        game.tick(20);
        assertTrue(game.mc.getSoundManager().played.stream().anyMatch(s -> s.getLocation().equals(ModSounds.BEEP.value().location())));
        game.tick(600);
        assertFalse(shows("INCOMING"));
    }

    @Test
    void designatorLinksDesignatesAndShowsItsReadout() {
        BlockPos pad = new BlockPos(-3, 64, 0);
        place(ModBlocks.LAUNCH_PAD, pad);
        hold(ModItems.missile(MissileType.HE), 1);
        useOn(pad);
        hold(ModItems.LASER_DESIGNATOR, 1);
        player.setShiftKeyDown(true);
        // A sneak-use on the loaded pad links the designator to it, which the LINK readout then
        // shows.
        useOn(pad);
        player.setShiftKeyDown(false);
        player.setYRot(0);
        // Pitch 2 looks slightly down, so the beam meets the ground and a range is shown.
        player.setXRot(2);
        game.tick(2);
        assertFalse(game.mc.particleEngine.particles.isEmpty(), "the laser dot");
        assertTrue(shows("LINK -3 / 64 / 0"), game.mc.lastFrame.texts.toString());
        assertTrue(shows("RANGE"));

        game.mc.startUseItem();
        game.tick();
        // The last packet the server received is the designation; the pad's target must equal it.
        DesignatePayload sent = (DesignatePayload) ServerPlayNetworking.delivered.getLast();
        LauncherBlockEntity be = (LauncherBlockEntity) level.getBlockEntity(pad);
        assertEquals(sent.target(), be.target());
        assertTrue(be.isCountingDown(), "the linked launcher fires");
        assertTrue(shows("RECHARGING"));
        game.mc.startUseItem();
        game.tick();
        assertEquals(sent, ServerPlayNetworking.delivered.getLast(), "nothing while recharging");

        // Pitch -60 looks into the sky, where the beam hits nothing, so the range reads dashes and
        // using the designator gets a chat refusal.
        player.setXRot(-60);
        game.tick(41);
        assertTrue(shows("RANGE ----"));
        game.mc.startUseItem();
        game.tick();
        assertTrue(said().endsWith("No target in range"), said());
    }
}
