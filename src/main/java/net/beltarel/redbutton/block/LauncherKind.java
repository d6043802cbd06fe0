package net.beltarel.redbutton.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

public enum LauncherKind {
    /** Launches straight up from half a block's height. */
    PAD(0.5, 25),
    /** Launches straight up from the top of the block. */
    SILO(1.0, 40),
    /** A tilted ramp — the missile lifts off at an angle towards its facing. */
    RAMP(0.375, 20);

    /** Lift-off angle off vertical for {@link #RAMP} launchers. */
    public static final double RAMP_TILT_DEGREES = 30.0;

    private final double deckHeight;
    private final int defaultClimb;

    LauncherKind(double deckHeight, int defaultClimb) {
        this.deckHeight = deckHeight;
        this.defaultClimb = defaultClimb;
    }

    /** Height of the weapon deck above the block's bottom face. */
    public double deckHeight() {
        return this.deckHeight;
    }

    /** Altitude the missile climbs to before engaging, when none was set. */
    public int defaultEngageAltitude(BlockPos pos) {
        // For example, a silo at y=64 engages at 104, and a pad at 64 engages at 89.
        return pos.getY() + this.defaultClimb;
    }

    /**
     * Where a missile leaves this launcher. A ramp shifts the origin slightly back,
     * away from the {@code forward} face.
     */
    public Vec3 launchOrigin(BlockPos pos, Direction forward) {
        Vec3 base = new Vec3(pos.getX() + 0.5, pos.getY() + this.deckHeight, pos.getZ() + 0.5);
        if (this == RAMP) {
            // For example, a ramp facing east at x=10 launches from x=10.35, while a pad at x=10
            // launches from x=10.5.
            return base.add(-forward.getStepX() * 0.15, 0.0, -forward.getStepZ() * 0.15);
        }
        return base;
    }

    /** The lift-off heading. */
    public Vec3 launchDirection(Direction forward) {
        if (this != RAMP) {
            return new Vec3(0.0, 1.0, 0.0);
        }
        double tilt = Math.toRadians(RAMP_TILT_DEGREES);
        // A horizontal facing gives a unit vector. East at 30 degrees is (0.5, 0.866, 0).
        return new Vec3(forward.getStepX() * Math.sin(tilt), Math.cos(tilt), forward.getStepZ() * Math.sin(tilt));
    }
}
