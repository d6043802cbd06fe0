/*
 * Drives single launchers (pad, silo, ramp) end to end through the same inputs a player would use:
 * block clicks, menu clicks and the console's config and timing payloads. `open` loads a missile
 * and configures the launcher, then `fire` presses FIRE. The tests then tick the game and inspect
 * server-side block entities, spawned missiles, recorded sounds and chat. Countdowns are given in
 * seconds and checked in ticks at 20 per second, so a 5 s countdown launches on tick 100.
 */
package net.beltarel.redbutton.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.beltarel.redbutton.GameTest;
import net.beltarel.redbutton.block.entity.LauncherBlockEntity;
import net.beltarel.redbutton.entity.MissileEntity;
import net.beltarel.redbutton.missile.MissileType;
import net.beltarel.redbutton.network.CountdownPayload;
import net.beltarel.redbutton.network.LauncherConfigPayload;
import net.beltarel.redbutton.network.TimingPayload;
import net.beltarel.redbutton.registry.ModBlocks;
import net.beltarel.redbutton.registry.ModItems;
import net.beltarel.redbutton.registry.ModSounds;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class LauncherTest extends GameTest {
    private static final BlockPos PAD = new BlockPos(3, 64, 0);
    private static final BlockPos TARGET = new BlockPos(80, 63, 0);

    /**
     * Searches a box far larger than any flight path, so a missile is counted wherever it is in
     * the world.
     */
    private List<MissileEntity> missiles() {
        return level.getEntitiesOfClass(MissileEntity.class, new AABB(-2000, -64, -2000, 2000, 4000, 2000));
    }

    private LauncherBlockEntity launcher(BlockPos pos) {
        return (LauncherBlockEntity) level.getBlockEntity(pos);
    }

    private long count(SoundEvent sound) {
        return level.sounds.stream().filter(s -> s.sound() == sound).count();
    }

    /** Right-clicks the launcher with an empty hand, shift-clicks the missile in and sets target and timing as its screen does. */
    private int open(BlockPos pos, MissileType missile, BlockPos target, int seconds) {
        // An empty hand makes the click open the console instead of loading whatever is held.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        useOn(pos);
        int id = game.mc.player.containerMenu.containerId;
        if (missile != null) {
            // Menu slot 1 shows inventory slot 9, which is why the missile is put there before the
            // quick-move.
            player.getInventory().setItem(9, new ItemStack(ModItems.missile(missile)));
            game.mc.gameMode.handleContainerInput(id, 1, 0, ClickType.QUICK_MOVE, game.mc.player);
        }
        // A negative engage altitude falls back to the pad's default climb, as the clamping test
        // shows.
        if (target != null) ClientPlayNetworking.send(new LauncherConfigPayload(pos, target, true, -1, 0));
        ClientPlayNetworking.send(new TimingPayload(pos, seconds, 0, true));
        game.tick();
        return id;
    }

    private void fire(int id) {
        // Button 0 is FIRE; pressing it again while a countdown runs aborts that countdown.
        game.mc.gameMode.handleInventoryButtonClick(id, 0);
        game.tick();
    }

    @Test
    void loadedPadCountsDownLaunchesAndHitsTheTarget() {
        place(ModBlocks.LAUNCH_PAD, PAD);
        int id = open(PAD, MissileType.HE, TARGET, 5);
        assertEquals(ModItems.missile(MissileType.HE), launcher(PAD).getItem(0).getItem());
        assertTrue(player.getInventory().getItem(9).isEmpty());
        fire(id);
        assertTrue(said().endsWith("Launch sequence started, target 80 63 0"), said());
        assertTrue(launcher(PAD).isCountingDown());
        // Five seconds at 20 ticks per second gives the 100 ticks the HUD payload carries.
        assertTrue(ClientPlayNetworking.delivered.stream().anyMatch(p -> p instanceof CountdownPayload c && c.ticks() == 100),
                "the HUD counts 5 s");
        // After 97 of the 100 ticks, about 3 ticks remain on the server; the delta of 1 lets the
        // client copy lag by a tick.
        game.tick(97);
        assertEquals(2, ((LauncherBlockEntity) game.mc.level.getBlockEntity(PAD)).countdown(), 1, "the client mirror counts too");
        assertTrue(missiles().isEmpty(), "nothing flies before T-0");
        assertEquals(2, count(ModSounds.ALARM.value()));
        assertEquals(3, count(ModSounds.BEEP.value()));
        // These 3 ticks complete the 100, so the missile spawns exactly at T-0 and the launcher
        // slot empties.
        game.tick(3);
        assertEquals(1, missiles().size());
        assertTrue(launcher(PAD).getItem(0).isEmpty());
        assertFalse(launcher(PAD).isCountingDown());
        game.tick(400);
        assertTrue(missiles().isEmpty());
        assertTrue(level.getBlockState(TARGET).isAir(), "crater at the target");
        assertFalse(level.getBlockState(PAD).isAir(), "the pad is unharmed");
    }

    @Test
    void fireSaysWhyWhenItCannotLaunch() {
        place(ModBlocks.LAUNCH_PAD, PAD);
        // Every failure the launcher can report is walked through in turn; FIRE answers each one
        // with a chat reason instead of starting a countdown.
        int id = open(PAD, MissileType.INTERCEPTOR, null, 3);
        assertTrue(launcher(PAD).getItem(0).isEmpty(), "an interceptor does not fit");
        // Picks the interceptor up from inventory slot 9 and tries to drop it into the launcher
        // slot 0 directly.
        game.mc.gameMode.handleContainerInput(id, 1, 0, ClickType.PICKUP, game.mc.player);
        game.mc.gameMode.handleContainerInput(id, 0, 0, ClickType.PICKUP, game.mc.player);
        player.getInventory().setItem(10, new ItemStack(ModItems.ROCKET_MOTOR));
        game.mc.gameMode.handleContainerInput(id, 2, 0, ClickType.QUICK_MOVE, game.mc.player);
        game.tick();
        assertTrue(launcher(PAD).getItem(0).isEmpty(), "nor does a carried interceptor or a rocket motor");
        fire(id);
        assertTrue(said().endsWith("No missile loaded"), said());
        player.closeContainer();
        // Only some missile types load by right-click; a PAC-3 falls through to opening the
        // console.
        hold(ModItems.missile(MissileType.PAC3), 1);
        useOn(PAD);
        assertTrue(launcher(PAD).getItem(0).isEmpty(), "a PAC-3 in hand opens the console instead");
        hold(ModItems.missile(MissileType.NUKE_TACTICAL), 1);
        useOn(PAD);
        assertEquals(ModItems.missile(MissileType.NUKE_TACTICAL), launcher(PAD).getItem(0).getItem(), "right-click loads");
        id = open(PAD, null, null, 3);
        fire(id);
        assertTrue(said().endsWith("No target set"), said());
        // The offset puts the target 18 blocks away horizontally, under the 20-block minimum.
        ClientPlayNetworking.send(new LauncherConfigPayload(PAD, PAD.offset(18, -1, 0), true, -1, 0));
        fire(id);
        assertTrue(said().endsWith("Target too close (min. 20 blocks)"), said());
        // A full 5 s worth of ticks shows none of the rejected FIRE presses started a hidden
        // countdown.
        game.tick(100);
        assertFalse(launcher(PAD).isCountingDown());
        assertTrue(missiles().isEmpty());
    }

    @Test
    void siloOpensItsHatchForTheCountdownAndClosesItAfterTheLaunch() {
        BlockPos silo = PAD;
        place(ModBlocks.MISSILE_SILO, silo);
        // Sneaking while placing puts the hatch down without it reacting to the silo below.
        player.setShiftKeyDown(true);
        place(ModBlocks.SILO_HATCH, silo.above());
        player.setShiftKeyDown(false);
        // A 3 s countdown is 60 ticks, so one missile is airborne after tick 60.
        fire(open(silo, MissileType.HE, TARGET, 3));
        assertTrue(level.getBlockState(silo.above()).getValue(SiloHatchBlock.OPEN), "open as the countdown starts");
        game.tick(60);
        assertEquals(1, missiles().size(), "the missile rises through the open hatch");
        // The second 6 s countdown is 120 ticks; it starts well within the first launch's 101-tick
        // close delay, so the hatch never shuts in between.
        fire(open(silo, MissileType.HE, TARGET, 6));
        game.tick(119);
        assertTrue(level.getBlockState(silo.above()).getValue(SiloHatchBlock.OPEN), "a new countdown keeps it open");
        game.tick(1);
        assertTrue(launcher(silo).getItem(0).isEmpty(), "the second missile is off");
        game.tick(100);
        assertTrue(level.getBlockState(silo.above()).getValue(SiloHatchBlock.OPEN));
        game.tick(1);
        assertFalse(level.getBlockState(silo.above()).getValue(SiloHatchBlock.OPEN), "closed 101 ticks after the launch");
        // Two hatch sounds, one opening and one closing, because the second countdown reused the
        // already open hatch.
        assertEquals(2, count(ModSounds.HATCH.value()));
        game.tick(300);
        assertTrue(level.getBlockState(TARGET).isAir(), "it reached the target");
        assertFalse(level.getBlockState(silo).isAir());
    }

    @Test
    void rampLaunchesTowardsItsFacing() {
        place(ModBlocks.LAUNCH_RAMP, PAD, Direction.EAST);
        assertEquals(Direction.EAST, level.getBlockState(PAD).getValue(LaunchRampBlock.FACING));
        // The target lies due north of the ramp while the ramp faces east; the missile's heading
        // shows which one wins.
        fire(open(PAD, MissileType.HE, new BlockPos(3, 63, -80), 3));
        game.tick(80);
        MissileEntity m = missiles().getFirst();
        // The pad's centre is z = 0.5, so staying within 1 block of it means no sideways drift
        // north.
        assertTrue(m.getX() > 4 && Math.abs(m.getZ() - 0.5) < 1, "leaves east although the target lies north: " + m.position());
    }

    @Test
    void redstoneFiresALoadedPad() {
        place(ModBlocks.LAUNCH_PAD, PAD);
        open(PAD, MissileType.HE, TARGET, 3);
        player.closeContainer();
        // A redstone block beside the pad powers it, which starts the same countdown FIRE would.
        level.setBlock(PAD.relative(Direction.EAST), Blocks.REDSTONE_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        assertTrue(launcher(PAD).isCountingDown());
        // 3 s is 60 ticks; the extra tick covers the tick in which the power arrived.
        game.tick(61);
        assertEquals(1, missiles().size());
        assertTrue(level.getBlockState(PAD).getValue(LauncherBlock.POWERED));
    }

    @Test
    void loadedTargetedLauncherKeepsItsSettingsAcrossSaveAndLoad() {
        place(ModBlocks.LAUNCH_PAD, PAD);
        open(PAD, MissileType.CLUSTER, null, 3);
        // The payload fields map as target, has-target, engage altitude 300 and spread 7, which
        // the loaded copy must repeat.
        ClientPlayNetworking.send(new LauncherConfigPayload(PAD, TARGET, true, 300, 7));
        ClientPlayNetworking.send(new TimingPayload(PAD, 42, 0, false));
        game.tick();
        CompoundTag saved = launcher(PAD).saveWithoutMetadata(level.registryAccess());
        // A fresh block entity loaded from the saved tag shows each setting comes from NBT rather
        // than from the live instance.
        LauncherBlockEntity copy = new LauncherBlockEntity(PAD, level.getBlockState(PAD));
        copy.loadWithComponents(TagValueInput.create(level.registryAccess(), saved));
        assertEquals(ModItems.missile(MissileType.CLUSTER), copy.getItem(0).getItem());
        assertEquals(TARGET, copy.target());
        assertTrue(copy.hasTarget());
        assertEquals(300, copy.engageAltitude());
        assertEquals(7, copy.spread());
        assertEquals(42, copy.countdownSeconds());
        assertFalse(copy.hud());
    }

    @Test
    void consoleSettingsAreClampedAndIgnoredFromAfar() {
        place(ModBlocks.LAUNCH_PAD, PAD);
        open(PAD, null, null, 1);
        // Each out-of-range value lands on a bound: countdown 1 s becomes the 3 s minimum,
        // altitude 30 becomes 68 and spread 5000 becomes 1000.
        ClientPlayNetworking.send(new LauncherConfigPayload(PAD, TARGET, true, 30, 5000));
        game.tick();
        assertEquals(3, launcher(PAD).countdownSeconds());
        assertEquals(68, launcher(PAD).engageAltitude());
        assertEquals(1000, launcher(PAD).spread());
        // A negative altitude resets to the default climb of 89, spread -3 clamps to 0 and 9999 s
        // clamps to the 3600 s maximum.
        ClientPlayNetworking.send(new LauncherConfigPayload(PAD, TARGET, true, -5, -3));
        ClientPlayNetworking.send(new TimingPayload(PAD, 9999, 0, false));
        game.tick();
        assertEquals(89, launcher(PAD).engageAltitude(), "the pad's default climb");
        assertEquals(0, launcher(PAD).spread());
        assertEquals(3600, launcher(PAD).countdownSeconds());
        // Nine blocks from the pad centre: inside the config range of 10 but outside the timing
        // range of 8.
        player.setPos(3.5, 64, 9.5);
        ClientPlayNetworking.send(new LauncherConfigPayload(PAD, PAD, false, -1, 0));
        ClientPlayNetworking.send(new TimingPayload(PAD, 10, 0, true));
        game.tick();
        assertFalse(launcher(PAD).hasTarget(), "configured from 9 blocks");
        assertEquals(3600, launcher(PAD).countdownSeconds(), "timing ignored beyond 8 blocks");
        // Eleven blocks away, so the config that would set a target again is dropped and
        // has-target stays false.
        player.setPos(3.5, 64, 11.5);
        ClientPlayNetworking.send(new LauncherConfigPayload(PAD, TARGET, true, -1, 0));
        game.tick();
        assertFalse(launcher(PAD).hasTarget(), "config ignored beyond 10 blocks");
    }
}
