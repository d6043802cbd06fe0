// Stand-in for Fabric Loader's FabricLoader: mods and entrypoints from fabric.mod.json, game and config dirs.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.List;
import net.fabricmc.loader.impl.FabricLoaderImpl;

/**
 * Only a few of the real FabricLoader's queries are here; the real interface also offers mod
 * containers, the environment type and more.
 */
public interface FabricLoader {
    static FabricLoader getInstance() {
        return FabricLoaderImpl.INSTANCE;
    }

    /** The game directory's config folder (created if missing). */
    Path getConfigDir();

    Path getGameDir();

    boolean isModLoaded(String id);

    /** New-or-cached instances of the classes a mod declares for the entrypoint key, in class path order. */
    <T> List<T> getEntrypoints(String key, Class<T> type);
}
