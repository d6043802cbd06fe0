package net.beltarel.redbutton.client.sound;

import net.beltarel.redbutton.entity.MissileEntity;
import net.beltarel.redbutton.registry.ModSounds;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

/**
 * A sound that follows a missile in flight: either the looping engine sound or the one-shot incoming
 * sound. Both instances share this class and differ only in the event and the engine flag.
 */
public class MissileFlightSound extends AbstractTickableSoundInstance {

    /**
     * The missile is read every tick; once it is removed the sound stops instead of reading a
     * removed entity.
     */
    private final MissileEntity missile;
    private final boolean engine;

    public MissileFlightSound(MissileEntity missile, SoundEvent sound, boolean engine) {
        super(sound, SoundSource.HOSTILE, SoundInstance.createUnseededRandom());
        this.missile = missile;
        this.engine = engine;
        // Only the engine sound loops; the incoming sound plays once.
        this.looping = engine;
        this.delay = 0;
        this.volume = engine ? 6.0f : 8.0f;
        this.attenuation = Attenuation.LINEAR;
        // The position is set now, so the first frame plays at the missile and not at the world
        // origin.
        update();
    }

    /** The looping engine sound that carries the whole flight. */
    public static MissileFlightSound engine(MissileEntity missile) {
        return new MissileFlightSound(missile, ModSounds.ENGINE_LOOP.value(), true);
    }

    /** The incoming sound that rides with the missile. */
    public static MissileFlightSound incoming(MissileEntity missile) {
        return new MissileFlightSound(missile, ModSounds.INCOMING.value(), false);
    }

    private void update() {
        Vec3 p = missile.positionAt(0.0F);
        x = p.x;
        y = p.y;
        z = p.z;
    }

    @Override
    public void tick() {
        if (missile.isRemoved()) {
            stop();
            return;
        }
        update();
        if (engine) {
            /*
             * Fades over the last 30% of the path and stops once silent. During the boost it holds
             * full volume.
             */
            double t = missile.flightTime(0.0F);
            // The fade starts only after the boost, with under 30% of the path left. At 0.15 per
            // tick, the engine's 6.0 reaches zero in about 40 ticks.
            if (!missile.path().isBoosting(t) && missile.path().remaining(t) < missile.path().totalLength() * 0.3) {
                volume = Math.max(0.0F, volume - 0.15F);
                if (volume <= 0.0F) {
                    stop();
                }
            }
            // Pitch runs from 0.9 to 1.15; a speed of 12.5 or more reaches the cap.
            pitch = 0.9F + (float) Math.min(0.25, missile.path().speedAt(t) * 0.02);
        }
    }

    @Override
    public boolean canStartSilent() {
        // The sound starts even at a computed volume of zero, so tracking and fading still run.
        return true;
    }
}
