// Stand-in for Minecraft's SharedConstants: the game version the stand-in plays.
package net.minecraft;

import net.minecraft.world.level.storage.DataVersion;

public final class SharedConstants {
    private static final WorldVersion VERSION = () -> new DataVersion(4671);

    private SharedConstants() {
    }

    public static WorldVersion getCurrentVersion() {
        return VERSION;
    }
}
