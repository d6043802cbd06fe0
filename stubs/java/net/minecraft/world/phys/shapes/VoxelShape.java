// Stand-in for Minecraft's VoxelShape: a block-local shape kept as a list of boxes.
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public boolean isEmpty() {
        return boxes.isEmpty();
    }

    public List<AABB> toAabbs() {
        // Stored unmodifiable list; Minecraft builds a fresh list per call.
        return boxes;
    }

    /** The box around all parts; throws on an empty shape. */
    public AABB bounds() {
        if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape");
        AABB b = boxes.getFirst();
        for (AABB a : boxes) b = b.minmax(a);
        return b;
    }

    public double max(Direction.Axis axis) {
        if (isEmpty()) return Double.NEGATIVE_INFINITY;
        AABB b = bounds();
        return axis.choose(b.maxX, b.maxY, b.maxZ);
    }

    /** The first hit of the segment on this shape placed at pos, or null. */
    public BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
        // Minecraft also returns null for a near-zero-length segment; this stub does not.
        if (isEmpty()) return null;
        for (AABB b : boxes) {
            if (b.move(pos).contains(from)) return new BlockHitResult(from, Direction.getApproximateNearest(from.subtract(to)), pos, true);
        }
        return AABB.clip(boxes, from, to, pos);
    }
}
