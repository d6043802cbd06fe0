package net.beltarel.redbutton.block.entity;

import java.util.ArrayList;
import java.util.List;

import net.beltarel.redbutton.block.RadarStationBlock;
import net.beltarel.redbutton.entity.MissileEntity;
import net.beltarel.redbutton.missile.FlightPath;
import net.beltarel.redbutton.registry.ModBlockEntities;
import net.beltarel.redbutton.registry.ModEntities;
import net.beltarel.redbutton.registry.ModSounds;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Radar station: counts hostile missiles inbound to its protected area, outputs a redstone
 * power level from the count and pings while any are tracked.
 */
public class RadarBlockEntity extends BlockEntity {
    /** Horizontal search distance for missiles around the station. */
    public static final double DETECTION_RANGE = 384;
    /** A missile whose target lies within this horizontal distance is a threat, unless it was launched from within it. */
    public static final double PROTECT_RADIUS = 160;

    /** Rotating dish angle (degrees), cosmetic — animated on the client. */
    public float dishAngle;
    public float prevDishAngle;

    public RadarBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.RADAR, pos, state);
    }

    /**
     * Hostile missiles this station can track: inbound toward its protected area but not from it.
     */
    public static List<MissileEntity> threats(ServerLevel level, BlockPos center, double detection, double protect) {
        Vec3 c = Vec3.atCenterOf(center);
        // The box is square horizontally, so its corners reach past the detection distance, and it
        // extends 1200 blocks up and down.
        AABB box = new AABB(c, c).inflate(detection, 1200, detection);
        List<MissileEntity> out = new ArrayList<>();
        for (MissileEntity missile : level.getEntities(ModEntities.MISSILE, box, m -> m.isAlive() && !m.isDetonated())) {
            FlightPath path = missile.path();
            Vec3 target = path.target(), start = path.start();
            double tdx = target.x - c.x, tdz = target.z - c.z;
            double sdx = start.x - c.x, sdz = start.z - c.z;
            // Squared distances avoid a sqrt; a missile launched inside the radius and aimed
            // inside it is treated as friendly and skipped.
            boolean targetsUs = tdx * tdx + tdz * tdz <= protect * protect;
            boolean ours = sdx * sdx + sdz * sdz <= protect * protect;
            if (targetsUs && !ours) out.add(missile);
        }
        return out;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, RadarBlockEntity radar) {
        // floorMod because pos.asLong() can be negative; each station scans once every 10 ticks on
        // its own offset.
        if (level.getGameTime() % 10L != Math.floorMod(pos.asLong(), 10)) return;
        int count = threats((ServerLevel) level, pos, DETECTION_RANGE, PROTECT_RADIUS).size();
        // One missile gives 9, and seven or more cap at 15; none gives 0.
        int power = Math.min(15, count == 0 ? 0 : 8 + count);
        if (state.getValue(RadarStationBlock.POWER) != power) {
            // UPDATE_ALL notifies neighbours and sends the change to clients, which drive the dish
            // speed from it.
            level.setBlock(pos, state.setValue(RadarStationBlock.POWER, power), Block.UPDATE_ALL);
        }
        // The scan lands on the same tick modulo 10, so exactly one scan in four falls in this
        // window: one ping every 40 ticks.
        if (count > 0 && level.getGameTime() % 40L < 10L) {
            level.playSound(null, pos, ModSounds.RADAR_PING.value(), SoundSource.BLOCKS, 1.5f, 1.0f);
        }
    }

    public static void clientTick(Level level, BlockPos pos, BlockState state, RadarBlockEntity radar) {
        radar.prevDishAngle = radar.dishAngle;
        boolean alert = state.getValue(RadarStationBlock.POWER) > 0;
        radar.dishAngle = (radar.dishAngle + (alert ? 14f : 4f)) % 360f;
        // After wrapping past 360, prev is moved below the new angle so interpolation goes forward
        // and does not spin back.
        if (radar.prevDishAngle > radar.dishAngle) radar.prevDishAngle -= 360f;
    }
}
