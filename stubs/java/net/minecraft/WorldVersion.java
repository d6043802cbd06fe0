// Stand-in for Minecraft's WorldVersion: the version the world data is written in.
package net.minecraft;

import net.minecraft.world.level.storage.DataVersion;

/**
 * The real interface also carries the version's name, id and protocol version.
 */
public interface WorldVersion {
    DataVersion dataVersion();
}
