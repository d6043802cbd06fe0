package net.beltarel.redbutton.block.entity;

import net.beltarel.redbutton.block.PatriotBlock;
import net.beltarel.redbutton.missile.PatriotLinks;
import net.beltarel.redbutton.registry.ModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * The Patriot engagement radar: covers a 120-degree sector centred on the block's facing,
 * out to {@link #RANGE} blocks horizontally.
 */
public class PatriotRadarBlockEntity extends BlockEntity {
    public static final double RANGE = 600;
    /** Half of the 120-degree search sector. */
    public static final double HALF_SECTOR = 60;

    public PatriotRadarBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.PATRIOT_RADAR, pos, state);
    }

    public double boresight() {
        Direction f = getBlockState().getValue(PatriotBlock.FACING);
        // Same frame as the launcher's stowAzimuth, so bearings compare directly through wrap().
        return Math.toDegrees(Math.atan2(f.getStepX(), f.getStepZ()));
    }

    /** True when {@code p} is inside the sector + range cone and not below the radar; anything
     * within 24 blocks horizontally is covered regardless of bearing. */
    public boolean covers(Vec3 p) {
        Vec3 c = Vec3.atCenterOf(worldPosition);
        double dx = p.x - c.x, dz = p.z - c.z;
        double h = Math.sqrt(dx * dx + dz * dz);
        // Points more than 2 blocks below the radar centre are never covered, even close in.
        if (h > RANGE || p.y < c.y - 2) return false;
        if (h < 24) return true;
        double az = Math.toDegrees(Math.atan2(dx, dz));
        return Math.abs(wrap(az - boresight())) <= HALF_SECTOR;
    }

    /** Wraps degrees into [-180, 180]. */
    public static double wrap(double deg) {
        // Java's % keeps the dividend's sign: -400 gives -40 and 270 gives -90; exactly 180 and
        // -180 stay as they are.
        deg %= 360.0;
        if (deg > 180.0) deg -= 360.0;
        else if (deg < -180.0) deg += 360.0;
        return deg;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, PatriotRadarBlockEntity r) {
        if ((level.getGameTime() + pos.asLong()) % 20L == 0L) {
            // The position offset staggers radars so they do not all register on the same tick.
            PatriotLinks.radar(level, pos, true);   // re-registered once a second
        }
    }

    @Override
    public void setRemoved() {
        if (level != null && !level.isClientSide()) PatriotLinks.radar(level, worldPosition, false);
        super.setRemoved();
    }
}
