// Stand-in for Fabric Loader's implementation: reads every fabric.mod.json on the class path with gson.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.fabricmc.loader.api.FabricLoader;

public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

    private Path gameDir = Path.of("").toAbsolutePath();
    private Set<String> modIds;
    private final Map<String, List<String>> entrypoints = new HashMap<>();
    private final Map<String, Object> instances = new HashMap<>();

    private FabricLoaderImpl() {
    }

    /** Sets the game directory (the start calls this before anything reads it). */
    public static void setGameDir(Path dir) {
        INSTANCE.gameDir = dir.toAbsolutePath();
    }

    @Override
    public Path getGameDir() {
        return gameDir;
    }

    @Override
    public Path getConfigDir() {
        Path dir = gameDir.resolve("config");
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return dir;
    }

    @Override
    public boolean isModLoaded(String id) {
        scan();
        // Only ids and provides from fabric.mod.json files on the class path count, unlike the
        // real loader, which also reports built-in mods such as minecraft and java.
        return modIds.contains(id);
    }

    @Override
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        scan();
        List<T> out = new ArrayList<>();
        for (String cls : entrypoints.getOrDefault(key, List.of())) {
            Object o = instances.computeIfAbsent(cls, c -> {
                try {
                    // Each value must name a class with an accessible no-argument constructor,
                    // whereas the real loader also accepts Class::method references and language
                    // adapters and throws EntrypointException.
                    return Class.forName(c).getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create entrypoint " + c, e);
                }
            });
            out.add(type.cast(o));
        }
        return out;
    }

    private void scan() {
        if (modIds != null) return;
        modIds = new LinkedHashSet<>();
        try {
            // Every fabric.mod.json on the class path is taken as it is, whereas the real loader
            // also reads the mods folder, resolves dependencies and honours each mod's environment
            // field.
            for (URL url : Collections.list(FabricLoaderImpl.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (InputStream in = url.openStream()) {
                    JsonObject mod = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    modIds.add(mod.get("id").getAsString());
                    if (mod.has("provides")) mod.getAsJsonArray("provides").forEach(p -> modIds.add(p.getAsString()));
                    if (!mod.has("entrypoints")) continue;
                    for (Map.Entry<String, JsonElement> e : mod.getAsJsonObject("entrypoints").entrySet()) {
                        for (JsonElement v : e.getValue().getAsJsonArray()) {
                            String cls = v.isJsonObject() ? v.getAsJsonObject().get("value").getAsString() : v.getAsString();
                            entrypoints.computeIfAbsent(e.getKey(), k -> new ArrayList<>()).add(cls);
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
