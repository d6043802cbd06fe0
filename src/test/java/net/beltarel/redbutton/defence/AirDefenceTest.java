/*
 * Exercises the radar station, air raid siren and interceptor battery against missiles launched by
 * command. The radar's POWER block state is the signal level read by power(), and sirens and radar
 * pings are counted from the sounds the level recorded. Each launch command gives the target first
 * and the launch point second. Hostile missiles therefore start 300 blocks out and fly toward 0 64
 * 40 near SITE, while the friendly one starts 100 blocks out.
 */
package net.beltarel.redbutton.defence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.beltarel.redbutton.GameTest;
import net.beltarel.redbutton.block.RadarStationBlock;
import net.beltarel.redbutton.block.entity.InterceptorBatteryBlockEntity;
import net.beltarel.redbutton.entity.InterceptorEntity;
import net.beltarel.redbutton.entity.MissileEntity;
import net.beltarel.redbutton.missile.MissileType;
import net.beltarel.redbutton.registry.ModBlocks;
import net.beltarel.redbutton.registry.ModItems;
import net.beltarel.redbutton.registry.ModSounds;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class AirDefenceTest extends GameTest {
    private static final BlockPos SITE = new BlockPos(0, 64, 0);

    private <T extends Entity> List<T> all(Class<T> type) {
        // The box covers the whole flight from 300 blocks out, at any height the missiles reach.
        return level.getEntitiesOfClass(type, new AABB(-2000, -64, -2000, 2000, 4000, 2000));
    }

    private long count(SoundEvent sound) {
        return level.sounds.stream().filter(s -> s.sound() == sound).count();
    }

    private int power() {
        return level.getBlockState(SITE).getValue(RadarStationBlock.POWER);
    }

    @Test
    void radarSignalsIncomingMissilesAndTheSirenWails() {
        place(ModBlocks.RADAR_STATION, SITE);
        place(ModBlocks.AIR_RAID_SIREN, SITE.offset(1, 0, 0));
        game.tick(20);
        assertEquals(0, power());
        game.command("redbutton launch he 0 64 40 300 64 0");
        game.tick(10);
        // One inbound missile drives power to 9, and seven more raise it to 15; zero means no
        // threat.
        assertEquals(9, power());
        assertEquals(1, count(ModSounds.SIREN.value()));
        place(ModBlocks.AIR_RAID_SIREN, SITE.offset(-1, 0, 0));
        assertEquals(2, count(ModSounds.SIREN.value()), "set down beside live power, it wails at once");
        game.tick(30);
        // Sixty ticks after placement, the 40 tick rate has produced exactly one ping.
        assertEquals(1, count(ModSounds.RADAR_PING.value()), "a ping every 40 ticks");
        for (int i = 0; i < 7; i++) game.command("redbutton launch he " + (i * 3) + " 64 40 -300 64 " + i);
        game.tick(10);
        assertEquals(15, power());
        game.tick(40);
        // Forty ticks later each of the two sirens has wailed once more, making four.
        assertEquals(4, count(ModSounds.SIREN.value()), "both wail again while the signal lasts");
        game.tick(600);
        assertTrue(all(MissileEntity.class).isEmpty());
        assertEquals(0, power());
        long wails = count(ModSounds.SIREN.value());
        game.tick(200);
        // The count stays frozen once the missiles are gone and power is back to 0.
        assertEquals(wails, count(ModSounds.SIREN.value()), "silent once the signal ends");
    }

    @Test
    void loadedBatteryShootsTheMissileDown() {
        place(ModBlocks.INTERCEPTOR_BATTERY, SITE);
        hold(ModItems.missile(MissileType.INTERCEPTOR), 4);
        useOn(SITE);
        InterceptorBatteryBlockEntity battery = (InterceptorBatteryBlockEntity) level.getBlockEntity(SITE);
        assertEquals(4, battery.ammo());
        assertTrue(player.getItemInHand(InteractionHand.MAIN_HAND).isEmpty());
        game.command("redbutton launch he 0 64 40 300 64 0");
        // Polls for up to 40 ticks and stops at the first interceptor, so the ammo below is read
        // right after a single launch.
        for (int i = 0; i < 40 && all(InterceptorEntity.class).isEmpty(); i++) game.tick();
        assertEquals(1, all(InterceptorEntity.class).size());
        assertEquals(3, battery.ammo());
        assertEquals(1, count(ModSounds.INTERCEPTOR_LAUNCH.value()));
        game.tick(600);
        assertTrue(all(MissileEntity.class).isEmpty());
        // Ammo is still 3 after the fight, so the missile drew a single round.
        assertEquals(3, battery.ammo(), "one round per missile");
        // Solid ground under the target shows the interception happened in flight.
        assertFalse(level.getBlockState(new BlockPos(0, 63, 40)).isAir(), "the missile never landed");
    }

    @Test
    void emptyBatteryLaunchesNothing() {
        place(ModBlocks.INTERCEPTOR_BATTERY, SITE);
        game.command("redbutton launch he 0 64 40 300 64 0");
        game.tick(600);
        assertEquals(0, count(ModSounds.INTERCEPTOR_LAUNCH.value()));
        assertTrue(level.getBlockState(new BlockPos(0, 63, 40)).isAir(), "the missile landed");
    }

    @Test
    void friendlyMissilesDrawNoFireAndABrokenBatteryDropsItsRounds() {
        BlockPos battery = SITE.offset(0, 0, 3);
        place(ModBlocks.RADAR_STATION, SITE);
        place(ModBlocks.INTERCEPTOR_BATTERY, battery);
        hold(ModItems.missile(MissileType.INTERCEPTOR), 20);
        useOn(battery);
        assertEquals(InterceptorBatteryBlockEntity.CAPACITY, ((InterceptorBatteryBlockEntity) level.getBlockEntity(battery)).ammo());
        // Twenty rounds held with four left in hand means CAPACITY is 16, which is the count the
        // broken battery must drop.
        assertEquals(4, player.getItemInHand(InteractionHand.MAIN_HAND).getCount());
        // The launch point 100 64 0 lies inside the protected radius, so power must read 0 at
        // every 10 tick check for 300 ticks.
        game.command("redbutton launch he 0 64 40 100 64 0");
        for (int i = 0; i < 30; i++) {
            game.tick(10);
            assertEquals(0, power(), "launched inside the protected radius: no threat");
        }
        assertEquals(0, count(ModSounds.INTERCEPTOR_LAUNCH.value()));
        assertTrue(level.getBlockState(new BlockPos(0, 63, 40)).isAir(), "the missile landed");
        ServerPlayerGameMode.destroyBlock(player, battery);
        // Drops are summed over every interceptor ItemEntity, so how they split into stacks does
        // not matter.
        assertEquals(16, all(ItemEntity.class).stream().filter(i -> i.getItem().getItem() == ModItems.missile(MissileType.INTERCEPTOR))
                .mapToInt(i -> i.getItem().getCount()).sum());
    }
}
