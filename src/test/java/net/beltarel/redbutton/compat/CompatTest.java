/*
 * Checks how nuclear detonations reach other mods through FissionApi and RadiationApi. Reactors
 * registered near the blast are set off or survive depending on their distance, their depth and
 * the crater. The blast also registers a radiation source and a cloud, and doses the player. A
 * reactor counts as standing while FissionApi still lists it within half a block of its
 * controller.
 */
package net.beltarel.redbutton.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import dev.radiation.api.RadiationApi;
import net.beltarel.fission.api.FissionApi;
import net.beltarel.fission.api.FissionApi.Reactor;
import net.beltarel.redbutton.GameTest;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class CompatTest extends GameTest {

    /** A 5x5x5 core whose nearest side lies gap blocks east of x = 200, its top at y = top. */
    private Reactor reactor(int gap, int top) {
        // For reactor(24, 62) the core spans x 224 to 228, y 58 to 62 and z -2 to 2, with the
        // controller at its centre, 226 60 0.
        Reactor r = new Reactor(new BlockPos(202 + gap, top - 2, 0), new BlockPos(200 + gap, top - 4, -2),
                new BlockPos(204 + gap, top, 2), 4);
        FissionApi.add(level, r);
        return r;
    }

    private boolean standing(Reactor r) {
        return FissionApi.reactorsNear(level, r.controller(), 0.5).contains(r);
    }

    @Test
    void nuclearBlastSetsOffAFuelledReactorWhenTheShockReachesIt() {
        Reactor near = reactor(24, 62);
        Reactor outside = reactor(40, 62);
        assertEquals("Detonated nuke_tactical", game.command("redbutton detonate nuke_tactical 200 64 0"));
        // Two ticks in, the shock front has not reached x 224. By tick five it has, and the
        // reactor explodes at its controller's block centre.
        game.tick(2);
        assertTrue(standing(near), "the front is still 10+ blocks short");
        game.tick(3);
        assertFalse(standing(near), "set off");
        assertTrue(level.explosions.stream().anyMatch(e -> e.center().equals(Vec3.atCenterOf(near.controller()))));
        game.tick(40);
        assertTrue(standing(outside), "outside the blast");
    }

    @Test
    void buriedWeakenedOrBelowTheBowlReactorsWithstandTheBlast() {
        Reactor buried = reactor(12, 58);       // top below the grade (63) - 4
        Reactor weak = reactor(26, 62);         // blast fraction < 0.4
        Reactor deep = reactor(-2, 55);         // in the crater, below its floor (64 - 6)
        Reactor exposed = reactor(-2, 58);      // in the crater, reaching the floor
        game.command("redbutton detonate nuke_tactical 200 64 0");
        game.tick(40);
        // After 40 ticks, only the crater reactor whose top reaches 58 is gone.
        assertTrue(standing(buried) && standing(weak) && standing(deep));
        assertFalse(standing(exposed));
    }

    @Test
    void nuclearDetonationIrradiatesGroundZeroAndDosesThePlayerInTheShock() {
        game.command("redbutton detonate nuke_tactical 40 64 0");
        RadiationApi.Source src = RadiationApi.sources().stream().filter(s -> s.level() == level).findFirst().orElseThrow();
        assertEquals(new RadiationApi.Source(level, "nuke_tactical_40_0", new Vec3(40.5, 65, 0.5), 30f, 42.5f,
                RadiationApi.Falloff.QUADRATIC, false), src);
        List<RadiationApi.Cloud> clouds = RadiationApi.clouds().stream().filter(c -> c.level() == level).toList();
        // The cloud values trace as 30 * 0.06 = 1.8 and 110 + 34 * 1.65 = 166.1, and the cloud
        // sits 19 blocks above the source.
        assertEquals(List.of(new RadiationApi.Cloud(level, new Vec3(40.5, 84, 0.5), 30 * 0.06, 17, 110 + 34 * 1.65)), clouds);

        game.tick(10);
        // With 40 as the distance and 34 * 1.4 = 47.6 as the reach, f is about 0.1597. That gives
        // a dose of about 15.3 and health of about 20 - 5.72 = 14.28.
        double f = 1 - 40 / (34 * 1.4);
        assertEquals(600 * f * f, RadiationApi.dose(player), 0.01);
        assertEquals(20 - (70 * Math.pow(f, 1.6) + 2), player.getHealth(), 0.01, "hurt by the nuclear_blast shock");
    }
}
