// Stand-in for Minecraft's SoundManager (host not served by any registry): records what is played (nothing is heard)
// and ticks tickable sounds until they stop.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    /** Every sound started, in order (stand-in: read by tests). */
    public final List<SoundInstance> played = new ArrayList<>();
    /** Tickable sounds still running. */
    public final List<AbstractTickableSoundInstance> ticking = new ArrayList<>();
    private final Map<SoundInstance, Integer> delayed = new HashMap<>();
    private int tickCount;

    public void play(SoundInstance sound) {
        played.add(sound);
        if (sound instanceof AbstractTickableSoundInstance t && !t.isStopped()) ticking.add(t);
    }

    public void playDelayed(SoundInstance sound, int ticks) {
        delayed.put(sound, tickCount + ticks);
    }

    public void tick() {
        tickCount++;
        for (AbstractTickableSoundInstance t : new ArrayList<>(ticking)) {
            if (!t.isStopped()) t.tick();
        }
        ticking.removeIf(AbstractTickableSoundInstance::isStopped);
        delayed.entrySet().removeIf(e -> {
            if (e.getValue() > tickCount) return false;
            play(e.getKey());
            return true;
        });
    }

    public void stop() {
        ticking.clear();
        delayed.clear();
    }
}
