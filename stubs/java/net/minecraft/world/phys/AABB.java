// Stand-in for Minecraft's AABB: an axis-aligned box with the usual math and ray clipping.
package net.minecraft.world.phys;

import java.util.Objects;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class AABB {
    public final double minX;
    public final double minY;
    public final double minZ;
    public final double maxX;
    public final double maxY;
    public final double maxZ;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        minX = Math.min(x1, x2);
        minY = Math.min(y1, y2);
        minZ = Math.min(z1, z2);
        maxX = Math.max(x1, x2);
        maxY = Math.max(y1, y2);
        maxZ = Math.max(z1, z2);
    }

    public AABB(Vec3 a, Vec3 b) {
        this(a.x, a.y, a.z, b.x, b.y, b.z);
    }

    public AABB(BlockPos p) {
        this(p.getX(), p.getY(), p.getZ(), p.getX() + 1, p.getY() + 1, p.getZ() + 1);
    }

    public AABB inflate(double d) {
        return inflate(d, d, d);
    }

    public AABB inflate(double dx, double dy, double dz) {
        return new AABB(minX - dx, minY - dy, minZ - dz, maxX + dx, maxY + dy, maxZ + dz);
    }

    public AABB move(double dx, double dy, double dz) {
        return new AABB(minX + dx, minY + dy, minZ + dz, maxX + dx, maxY + dy, maxZ + dz);
    }

    public AABB move(BlockPos p) {
        return move(p.getX(), p.getY(), p.getZ());
    }

    /** Grows the box in the direction of the vector (for sweeping a motion). */
    public AABB expandTowards(double dx, double dy, double dz) {
        return new AABB(minX + Math.min(dx, 0), minY + Math.min(dy, 0), minZ + Math.min(dz, 0),
                maxX + Math.max(dx, 0), maxY + Math.max(dy, 0), maxZ + Math.max(dz, 0));
    }

    public AABB expandTowards(Vec3 v) {
        return expandTowards(v.x, v.y, v.z);
    }

    public AABB minmax(AABB o) {
        return new AABB(Math.min(minX, o.minX), Math.min(minY, o.minY), Math.min(minZ, o.minZ),
                Math.max(maxX, o.maxX), Math.max(maxY, o.maxY), Math.max(maxZ, o.maxZ));
    }

    public boolean intersects(AABB o) {
        return intersects(o.minX, o.minY, o.minZ, o.maxX, o.maxY, o.maxZ);
    }

    public boolean intersects(double x1, double y1, double z1, double x2, double y2, double z2) {
        return minX < x2 && maxX > x1 && minY < y2 && maxY > y1 && minZ < z2 && maxZ > z1;
    }

    public boolean contains(double x, double y, double z) {
        return x >= minX && x < maxX && y >= minY && y < maxY && z >= minZ && z < maxZ;
    }

    public boolean contains(Vec3 v) {
        return contains(v.x, v.y, v.z);
    }

    /** Where the segment from -> to first enters this box (empty if it starts inside or misses). */
    public Optional<Vec3> clip(Vec3 from, Vec3 to) {
        double t = enter(from, to, null);
        return Double.isNaN(t) ? Optional.empty() : Optional.of(from.lerp(to, t));
    }

    /** The first of the boxes (offset by pos) the segment enters, or null. */
    public static BlockHitResult clip(Iterable<AABB> boxes, Vec3 from, Vec3 to, BlockPos pos) {
        double best = Double.NaN;
        Direction face = null;
        Direction[] side = new Direction[1];
        for (AABB b : boxes) {
            double t = b.move(pos).enter(from, to, side);
            if (!Double.isNaN(t) && (Double.isNaN(best) || t < best)) {
                best = t;
                face = side[0];
            }
        }
        return face == null ? null : new BlockHitResult(from.lerp(to, best), face, pos, false);
    }

    /** Slab test: the entry fraction along from -> to, NaN if none; side[0] gets the face entered. */
    private double enter(Vec3 from, Vec3 to, Direction[] side) {
        double tMin = 0, tMax = 1;
        Direction face = null;
        double[] f = {from.x, from.y, from.z}, d = {to.x - from.x, to.y - from.y, to.z - from.z};
        double[] lo = {minX, minY, minZ}, hi = {maxX, maxY, maxZ};
        Direction[] neg = {Direction.WEST, Direction.DOWN, Direction.NORTH}, pos = {Direction.EAST, Direction.UP, Direction.SOUTH};
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1.0E-9) {
                if (f[i] < lo[i] || f[i] > hi[i]) return Double.NaN;
                continue;
            }
            double t1 = (lo[i] - f[i]) / d[i], t2 = (hi[i] - f[i]) / d[i];
            double near = Math.min(t1, t2), far = Math.max(t1, t2);
            // A segment that starts on a face enters at fraction 0 here, and one that ends on a
            // face enters at fraction 1; Minecraft's clip counts only fractions strictly between 0
            // and 1.
            if (near > tMin || near == tMin && face == null) {
                tMin = near;
                face = d[i] > 0 ? neg[i] : pos[i];
            }
            tMax = Math.min(tMax, far);
            if (tMin > tMax) return Double.NaN;
        }
        if (face == null) return Double.NaN;
        if (side != null) side[0] = face;
        return tMin;
    }

    @Override
    public boolean equals(Object o) {
        // Compares with ==, so -0.0 equals 0.0 and NaN never matches; Minecraft compares with
        // Double.compare.
        return o instanceof AABB b && b.minX == minX && b.minY == minY && b.minZ == minZ && b.maxX == maxX && b.maxY == maxY && b.maxZ == maxZ;
    }

    @Override
    public int hashCode() {
        return Objects.hash(minX, minY, minZ, maxX, maxY, maxZ);
    }

    @Override
    public String toString() {
        return "AABB[" + minX + ", " + minY + ", " + minZ + "] -> [" + maxX + ", " + maxY + ", " + maxZ + "]";
    }
}
