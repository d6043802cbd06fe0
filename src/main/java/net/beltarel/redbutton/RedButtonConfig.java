package net.beltarel.redbutton;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public class RedButtonConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static RedButtonConfig instance;

    public boolean countdownHud = true;

    public int octupleSpread = 64;

    /**
     * Loaded on the first call and then kept for the rest of the process; later edits to the file
     * are not read.
     */
    public static RedButtonConfig get() {
        if (instance == null) instance = load();
        return instance;
    }

    private static Path path() {
        return FabricLoader.getInstance().getConfigDir().resolve("redbutton.json");
    }

    /**
     * Keys missing from the file keep their field defaults. The file is written back, so it gains
     * any new options, unless it could not be read: then it is left for the user to mend.
     */
    private static RedButtonConfig load() {
        RedButtonConfig c = null;
        Path p = path();
        if (Files.exists(p)) {
            try (Reader r = Files.newBufferedReader(p)) {
                c = GSON.fromJson(r, RedButtonConfig.class);
            } catch (Exception e) {
                RedButton.LOGGER.warn("Could not read {}, using defaults", p, e);
                return new RedButtonConfig();
            }
        }
        // Covers a missing file and an empty one, which Gson reads as null.
        if (c == null) c = new RedButtonConfig();
        try {
            Files.createDirectories(p.getParent());
            try (Writer w = Files.newBufferedWriter(p)) {
                GSON.toJson(c, w);
            }
        } catch (Exception e) {
            RedButton.LOGGER.warn("Could not write {}", p, e);
        }
        return c;
    }
}
