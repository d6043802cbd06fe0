/*
 * Follows client-side visual and sound effects by counting the particle engine's particles and the
 * sounds the sound manager has played or is ticking. The first test launches a real missile and
 * watches its cloud, trail, engine sound and incoming whistle. The second triggers detonations by
 * command and reads the static flash and glow fields. The radar test compares the dish angle
 * between ticks.
 */
package net.beltarel.redbutton.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.beltarel.redbutton.GameTest;
import net.beltarel.redbutton.block.entity.RadarBlockEntity;
import net.beltarel.redbutton.client.fx.FusionFx;
import net.beltarel.redbutton.client.fx.NukeFx;
import net.beltarel.redbutton.client.sound.MissileFlightSound;
import net.beltarel.redbutton.entity.MissileEntity;
import net.beltarel.redbutton.missile.MissileType;
import net.beltarel.redbutton.network.FxPayload;
import net.beltarel.redbutton.network.LauncherConfigPayload;
import net.beltarel.redbutton.registry.ModBlocks;
import net.beltarel.redbutton.registry.ModItems;
import net.beltarel.redbutton.registry.ModSounds;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class EffectsTest extends GameTest {

    private boolean played(Holder<SoundEvent> sound) {
        // Matches on sound location rather than instance, since the manager records sound
        // instances while the mod holds sound events.
        return game.mc.getSoundManager().played.stream().anyMatch(s -> s.getLocation().equals(sound.value().location()));
    }

    private int particles() {
        return game.mc.particleEngine.particles.size();
    }

    @Test
    void launchCloudTrailAndFlightSoundFollowAMissile() {
        BlockPos pad = new BlockPos(0, 64, 3);
        place(ModBlocks.LAUNCH_PAD, pad);
        hold(ModItems.missile(MissileType.HE), 1);
        // The first click loads the held missile, which empties the hand; the second, empty-handed
        // click then opens the console.
        useOn(pad);
        useOn(pad);
        ClientPlayNetworking.send(new LauncherConfigPayload(pad, new BlockPos(150, 64, 3), true, -1, 0));
        game.mc.gameMode.handleInventoryButtonClick(game.mc.player.containerMenu.containerId, 0);
        int before;
        // Records the particle count before every tick and stops on the tick the launch effect
        // payload arrives, so the difference measures only that tick's burst.
        do {
            before = particles();
            game.tick();
        } while (ClientPlayNetworking.delivered.stream().noneMatch(p -> p instanceof FxPayload fx && fx.kind() == FxPayload.Kind.LAUNCH));
        assertTrue(particles() - before >= 85, "the launch cloud");
        MissileFlightSound engine = (MissileFlightSound) game.mc.getSoundManager().played.stream()
                .filter(MissileFlightSound.class::isInstance).findFirst().orElseThrow();
        game.tick(20);
        assertTrue(game.mc.getSoundManager().ticking.contains(engine), "the engine sound flies along");
        int trail = particles();
        game.tick(5);
        assertTrue(particles() > trail, "the trail grows");
        game.tick(300);
        // After 300 more ticks no missile remains within 1000 blocks, so the flight has ended.
        assertTrue(game.mc.level.getEntitiesOfClass(MissileEntity.class, player.getBoundingBox().inflate(1000)).isEmpty());
        assertFalse(game.mc.getSoundManager().ticking.contains(engine), "and stops with it");
        assertTrue(played(ModSounds.INCOMING), "the whistle near the target");
    }

    @Test
    void explosionNukeAndFusionPayloadsStartTheirEffects() {
        game.command("redbutton detonate he 0 64 40");
        game.tick();
        assertTrue(particles() >= 100, "fireball");

        game.command("redbutton detonate nuke_tactical 0 64 200");
        game.tick();
        assertTrue(NukeFx.flash > 0);
        assertFalse(played(ModSounds.NUKE_FAR));
        // 200 blocks at 17.15 blocks per tick is about 11.7 ticks, so the far sound lands within
        // the next 12.
        game.tick(12);
        assertTrue(played(ModSounds.NUKE_FAR), "the sound comes 200 / 17.15 ticks later");
        game.tick(40);
        assertEquals(0f, NukeFx.flash);

        // A yaw of 180 faces toward negative z, which puts the pulse at z = -300 in view.
        player.setYRot(180);
        game.command("redbutton detonate fusion_pulse 0 64 -300");
        game.tick(60);
        assertTrue(FusionFx.glow > 0, "the charging ball glows in sight");
    }

    @Test
    void radarDishTurnsFasterWithAThreat() {
        BlockPos pos = new BlockPos(2, 64, 0);
        place(ModBlocks.RADAR_STATION, pos);
        RadarBlockEntity dish = (RadarBlockEntity) game.mc.level.getBlockEntity(pos);
        float a = dish.dishAngle;
        game.tick();
        // An idle dish turns 4 degrees a tick, and the angle wraps at 360.
        assertEquals(4f, dish.dishAngle - dish.prevDishAngle);
        assertEquals((a + 4f) % 360f, dish.dishAngle);
        // Targets a point 20 blocks from the origin from 300 blocks out; 20 ticks later the dish
        // turns at 14 degrees a tick.
        game.command("redbutton launch he 0 64 20 0 64 -300");
        game.tick(20);
        assertEquals(14f, dish.dishAngle - dish.prevDishAngle);
    }
}
