package net.beltarel.redbutton.registry;

import net.beltarel.redbutton.RedButton;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvent;

/**
 * Registers the mod's sound events and keeps their registry holders for playback. Each sound goes
 * through variable or fixed, which register the event under the same id that names the sound, so
 * registry id and sound location match. Fixed ranges are in blocks: LAUNCH carries 192, ALARM only
 * 64.
 */
public final class ModSounds {

    /** Registers a sound whose audible range follows its volume. */
    private static Holder.Reference<SoundEvent> variable(String name) {
        // registerForHolder returns a Holder.Reference, which callers can pass straight to
        // play-sound methods that take a holder.
        return Registry.registerForHolder(BuiltInRegistries.SOUND_EVENT, RedButton.id(name),
                SoundEvent.createVariableRangeEvent(RedButton.id(name)));
    }

    /** Registers a sound with a fixed audible range. */
    private static Holder.Reference<SoundEvent> fixed(String name, float range) {
        // range is the audible distance in blocks, kept the same whatever volume the sound is
        // played at.
        return Registry.registerForHolder(BuiltInRegistries.SOUND_EVENT, RedButton.id(name),
                SoundEvent.createFixedRangeEvent(RedButton.id(name), range));
    }

    /* Launcher */
    public static final Holder.Reference<SoundEvent> LAUNCH = fixed("launch", 192.0f);
    public static final Holder.Reference<SoundEvent> ENGINE_LOOP = variable("engine_loop");
    public static final Holder.Reference<SoundEvent> ALARM = fixed("alarm", 64.0f);
    public static final Holder.Reference<SoundEvent> BEEP = variable("beep");
    public static final Holder.Reference<SoundEvent> FLAP_OPEN = variable("flap_open");
    public static final Holder.Reference<SoundEvent> FLAP_CLOSE = variable("flap_close");
    public static final Holder.Reference<SoundEvent> BUTTON_PRESS = variable("button_press");
    /**
     * The hatch reaches 48 blocks, the shortest fixed range in this class.
     */
    public static final Holder.Reference<SoundEvent> HATCH = fixed("hatch", 48.0f);

    /* Laser designator */
    public static final Holder.Reference<SoundEvent> DESIGNATOR = variable("designator");

    /* Conventional impacts */
    public static final Holder.Reference<SoundEvent> EXPLOSION_HE = fixed("explosion_he", 160.0f);
    /**
     * Fragmentation blasts carry 128 blocks, shorter than the 160 used for HE.
     */
    public static final Holder.Reference<SoundEvent> EXPLOSION_FRAG = fixed("explosion_frag", 128.0f);

    /* Nuclear */
    public static final Holder.Reference<SoundEvent> NUKE_NEAR = variable("nuke_near");
    public static final Holder.Reference<SoundEvent> FUSION_CHARGE = variable("fusion_charge");
    /**
     * Near and far nuclear sounds are separate events, both variable range, so their reach follows
     * the volume each is played at.
     */
    public static final Holder.Reference<SoundEvent> NUKE_FAR = variable("nuke_far");

    /* Site systems */
    public static final Holder.Reference<SoundEvent> SIREN = fixed("siren", 160.0f);
    public static final Holder.Reference<SoundEvent> RADAR_PING = variable("radar_ping");
    public static final Holder.Reference<SoundEvent> INTERCEPTOR_LAUNCH = fixed("interceptor_launch", 96.0f);
    public static final Holder.Reference<SoundEvent> INCOMING = variable("incoming");
    /**
     * Cluster pop, fire whoosh and bomblet all share a fixed 96-block range.
     */
    public static final Holder.Reference<SoundEvent> CLUSTER_POP = fixed("cluster_pop", 96.0f);
    public static final Holder.Reference<SoundEvent> FIRE_WHOOSH = fixed("fire_whoosh", 96.0f);
    public static final Holder.Reference<SoundEvent> BOMBLET = fixed("bomblet", 96.0f);

    private ModSounds() {
    }

    /**
     * Has no body; calling it forces class initialization and registers every sound above.
     */
    public static void init() {
    }
}
