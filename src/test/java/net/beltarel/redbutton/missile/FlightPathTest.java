/*
 * Checks FlightPath as plain math, with no running game. The path starts one block above ground,
 * with an upward direction, and runs to a target 300 blocks east and about 120 south. It must
 * boost straight up, climb to at least the 95 it is given, and reach the target at its own
 * totalTime, with time still left one tick before that.
 */
package net.beltarel.redbutton.missile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class FlightPathTest {

    @Test
    void pathClimbsThenReachesItsTargetAtTheEstimatedTime() {
        Vec3 start = new Vec3(0.5, 65, 0.5);
        Vec3 target = new Vec3(300.5, 64, -120.5);
        FlightPath path = new FlightPath(start, new Vec3(0, 1, 0), target, 95, 1.0);

        assertTrue(path.isBoosting(1));
        // During the boost x stays at the start's 0.5, which means straight up.
        assertEquals(0.5, path.positionAt(1).x, 1.0e-6, "the boost phase goes straight up");
        assertTrue(path.apexY() >= 95);
        double t = path.totalTime();
        assertEquals(0, path.remaining(t), 1.0e-6);
        // The end point has to land within half a block of the target.
        assertEquals(0, path.positionAt(t).distanceTo(target), 0.5);
        assertTrue(path.remaining(t - 1) > 0);
    }
}
