// Stand-in for Minecraft's SoundEvent: a sound id with an optional fixed range.
package net.minecraft.sounds;

import java.util.Optional;
import net.minecraft.resources.Identifier;

public record SoundEvent(Identifier location, Optional<Float> fixedRange) {
    public static SoundEvent createVariableRangeEvent(Identifier id) {
        return new SoundEvent(id, Optional.empty());
    }

    public static SoundEvent createFixedRangeEvent(Identifier id, float range) {
        return new SoundEvent(id, Optional.of(range));
    }
}
