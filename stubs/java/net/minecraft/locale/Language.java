// Stand-in for Minecraft's Language: translations from every assets/*/lang/<code>.json on the class path, en_us as fallback.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ClassPathResources;

public final class Language {
    private static Language instance;

    private final Map<String, String> table;

    private Language(Map<String, String> table) {
        this.table = table;
    }

    public static Language getInstance() {
        // The table is loaded here on first use, while Minecraft's Language fills a default
        // instance as soon as the class loads.
        if (instance == null) select("en_us");
        return instance;
    }

    /** Makes the given language current (keys it lacks fall back to en_us). */
    public static void select(String code) {
        Map<String, String> table = new HashMap<>();
        load("en_us", table);
        if (!code.equals("en_us")) load(code, table);
        instance = new Language(table);
    }

    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }

    public String getOrDefault(String key, String fallback) {
        return table.getOrDefault(key, fallback);
    }

    private static void load(String code, Map<String, String> into) {
        for (ClassPathResources.Entry e : ClassPathResources.find("assets", p -> p.matches("assets/[^/]+/lang/" + code + "\\.json"))) {
            try (InputStream in = e.open()) {
                for (Map.Entry<String, JsonElement> kv : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                        .getAsJsonObject().entrySet()) {
                    // Values are stored exactly as written, while Minecraft's loader rewrites %d
                    // and %f style format codes to %s.
                    into.put(kv.getKey(), kv.getValue().getAsString());
                }
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
        }
    }
}
