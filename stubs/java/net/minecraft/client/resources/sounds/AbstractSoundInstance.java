// Stand-in for Minecraft's AbstractSoundInstance (host not served by any registry): the common sound fields.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    protected final Identifier location;
    protected final SoundSource source;
    protected float volume = 1.0F;
    protected float pitch = 1.0F;
    protected double x, y, z;
    protected boolean looping;
    protected int delay;
    protected SoundInstance.Attenuation attenuation = SoundInstance.Attenuation.LINEAR;

    /**
     * Minecraft's constructor also takes a RandomSource; this one keeps no random source at all.
     */
    protected AbstractSoundInstance(Identifier location, SoundSource source) {
        this.location = location;
        this.source = source;
    }

    @Override
    public Identifier getLocation() {
        return location;
    }
}
