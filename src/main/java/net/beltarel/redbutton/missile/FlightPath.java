package net.beltarel.redbutton.missile;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Missile trajectory model.
 *
 * Phase 1 – boost: straight along the launch direction up to the engage
 * altitude, at least {@link #MIN_BOOST} blocks up.
 * Phase 2 – arching flight: a cubic Bézier over an apex onto the target.
 * Speed: constant acceleration up to a range-dependent cruise speed.
 */
public final class FlightPath {

    /**
     * Resolution of the arc-length table. More samples give a closer length at the cost of more
     * curve evaluations per path.
     */
    private static final int SAMPLES = 128;

    /** Minimum climb of the straight boost phase (blocks). */
    public static final double MIN_BOOST = 6.0;

    private final Vec3 start;
    private final Vec3 dir;     // launch direction (normalized)
    private final Vec3 target;

    // Bézier control points of the flight phase
    private final Vec3 p0, c1, c2;

    private final double boostLen;
    private final double arcLen;
    private final double[] cumulative = new double[SAMPLES + 1];

    private final double vmax;      // cruise speed, blocks/tick
    private final double accel;     // acceleration, blocks/tick^2
    private final double accelTime; // ticks until cruise speed is reached

    private final double apexY;

    public FlightPath(Vec3 start, Vec3 launchDir, Vec3 target, double engageY, double speedFactor) {
        this.start = start;

        // A zero or near-zero launch direction means straight up.
        Vec3 d = launchDir.lengthSqr() < 1.0e-6 ? new Vec3(0, 1, 0) : launchDir.normalize();
        // Keeps d.y positive so the divisions by d.y below stay finite. After renormalising it can
        // end slightly under 0.25: (1, 0, 0) becomes y ≈ 0.243.
        if (d.y < 0.25) d = new Vec3(d.x, 0.25, d.z).normalize(); // never launch too flat or downwards
        this.dir = d;
        this.target = target;

        // Phase 1: fly straight until the engage altitude is reached
        // (never less than MIN_BOOST above the start)
        double engage = Math.max(engageY, start.y + MIN_BOOST);
        // Length along d needed to climb to the engage height. Example: a 20-block climb with d.y
        // = 0.5 gives 40 blocks.
        this.boostLen = (engage - start.y) / d.y;
        this.p0 = start.add(d.scale(boostLen));

        double hx = target.x - p0.x, hz = target.z - p0.z;
        double hd = Math.sqrt(hx * hx + hz * hz);
        Vec3 hdir;
        // If the target is almost straight above or below p0, fall back to the launch heading, or
        // to +x for a vertical launch.
        if (hd > 1.0e-3) {
            hdir = new Vec3(hx / hd, 0, hz / hd);
        } else {
            double h = Math.sqrt(d.x * d.x + d.z * d.z);
            hdir = h > 1.0e-3 ? new Vec3(d.x / h, 0, d.z / h) : new Vec3(1, 0, 0);
        }

        // Arc apex rises with the horizontal distance to fly
        double climb = Mth.clamp(hd * 0.35, 18.0, 260.0);
        // Example: hd = 100 gives a climb of 35. Below about 51 blocks the climb is 18, and above
        // about 743 it is 260.
        this.apexY = Math.max(p0.y, target.y) + climb;

        // Control points: leave along the launch direction, drop steeply onto the target
        double rise = (apexY - p0.y) * 1.3 + 4.0;
        // c1.y ends up rise above p0, which is past the apex. A cubic Bézier never reaches its
        // inner control points, so they overshoot to bring the curve up high.
        this.c1 = p0.add(d.scale(rise / d.y));
        // c2 sits 18% of hd short of the target and high above it, which makes the last stretch
        // fall steeply.
        this.c2 = new Vec3(target.x - hdir.x * hd * 0.18,
                target.y + (apexY - target.y) * 1.3,
                target.z - hdir.z * hd * 0.18);

        // Arc-length table for arc-length parameterization
        Vec3 prev = p0;
        cumulative[0] = 0;
        // Sums chord lengths between samples, which slightly undercounts the true curve length.
        for (int i = 1; i <= SAMPLES; i++) {
            Vec3 p = bezier(i / (double) SAMPLES);
            cumulative[i] = cumulative[i - 1] + p.distanceTo(prev);
            prev = p;
        }
        this.arcLen = cumulative[SAMPLES];

        // Cruise speed scales with range
        double total = boostLen + arcLen;
        // Example: a 880-block path gives 1.6 + 4 = 5.6 blocks/tick. Paths under about 88 blocks
        // get 2.0, and paths over about 2068 blocks get 11.
        double baseVmax = Mth.clamp(1.6 + total / 220.0, 2.0, 11.0);
        this.vmax = baseVmax * speedFactor;
        // speedFactor must be positive. accelTime always comes out as 70 ticks, and a factor of 0
        // would make it 0/0.
        this.accel = vmax / 70.0; // 70 ticks to reach cruise speed
        this.accelTime = vmax / accel;
    }

    /** Pure Bézier curve for t in [0,1]. */
    private Vec3 bezier(double t) {
        double u = 1 - t, a = u * u * u, b = 3 * u * u * t, c = 3 * u * t * t, e = t * t * t;
        return new Vec3(
                a * p0.x + b * c1.x + c * c2.x + e * target.x,
                a * p0.y + b * c1.y + c * c2.y + e * target.y,
                a * p0.z + b * c1.z + c * c2.z + e * target.z);
    }

    /** Normalized first derivative of the Bézier curve. */
    private Vec3 bezierTangent(double t) {
        double u = 1 - t;
        Vec3 r = c1.subtract(p0).scale(3 * u * u)
                .add(c2.subtract(c1).scale(6 * u * t))
                .add(target.subtract(c2).scale(3 * t * t));
        // If the derivative vanishes, the curve is treated as heading straight down.
        return r.lengthSqr() < 1.0e-9 ? new Vec3(0, -1, 0) : r.normalize();
    }

    /** Maps a distance travelled along the arc to the Bézier parameter via the arc-length table. */
    private double paramForArc(double s) {
        if (s <= 0) return 0;
        if (s >= arcLen) return 1;
        // Binary search for the segment with cumulative[lo] < s ≤ cumulative[hi], followed by
        // linear interpolation inside it.
        int lo = 0, hi = SAMPLES;
        while (hi - lo > 1) {
            int mid = (lo + hi) >>> 1;
            if (cumulative[mid] < s) lo = mid; else hi = mid;
        }
        double seg = cumulative[hi] - cumulative[lo];
        // A zero-length segment maps to its start.
        double f = seg > 1.0e-9 ? (s - cumulative[lo]) / seg : 0;
        return (lo + f) / SAMPLES;
    }

    /** Total distance travelled after the given number of ticks (ease-in acceleration). */
    public double distanceAt(double ticks) {
        if (ticks <= 0) return 0;
        // Example: vmax 7 gives accel 0.1, so 245 blocks are covered by tick 70.
        if (ticks < accelTime) return 0.5 * accel * ticks * ticks;
        return 0.5 * accel * accelTime * accelTime + vmax * (ticks - accelTime);
    }

    /** Speed after the given number of ticks (capped at cruise speed). */
    public double speedAt(double ticks) {
        return ticks < accelTime ? accel * Math.max(0, ticks) : vmax;
    }

    /** Position after the given total distance travelled. */
    public Vec3 positionAtDistance(double d) {
        if (d <= boostLen) return start.add(dir.scale(Math.max(0, d)));
        double s = d - boostLen;
        // Keeps positions defined after impact by extending the path along the final tangent.
        if (s >= arcLen) return target.add(bezierTangent(1.0).scale(s - arcLen)); // continue past the target along the final tangent
        return bezier(paramForArc(s));
    }

    /** Normalized flight direction after the given total distance travelled. */
    public Vec3 directionAtDistance(double d) {
        if (d <= boostLen) return dir;
        return bezierTangent(paramForArc(d - boostLen));
    }

    public Vec3 positionAt(double ticks) {
        return positionAtDistance(distanceAt(ticks));
    }

    public Vec3 directionAt(double ticks) {
        return directionAtDistance(distanceAt(ticks));
    }

    /** Total distance from launch to impact. */
    public double totalLength() {
        return boostLen + arcLen;
    }

    public double boostLength() {
        return boostLen;
    }

    /** True while the missile is still in its straight boost phase. */
    public boolean isBoosting(double ticks) {
        return distanceAt(ticks) < boostLen;
    }

    public double remaining(double ticks) {
        return totalLength() - distanceAt(ticks);
    }

    /** Estimated flight time in ticks. */
    public double totalTime() {
        double total = totalLength();
        double accelDist = 0.5 * accel * accelTime * accelTime;
        // Inverse of distanceAt. It uses the quadratic if impact comes before cruise speed is
        // reached.
        if (total <= accelDist) return Math.sqrt(2 * total / accel);
        return accelTime + (total - accelDist) / vmax;
    }

    public double apexY() {
        return apexY;
    }

    public Vec3 start() {
        return start;
    }

    public Vec3 launchDirection() {
        return dir;
    }

    public Vec3 target() {
        return target;
    }
}
