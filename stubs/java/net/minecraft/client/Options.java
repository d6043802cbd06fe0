// Stand-in for Minecraft's Options (host not served by any registry): the language option, read from and saved to
// options.txt (lang:<code>; other lines are kept).
package net.minecraft.client;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class Options {
    public String languageCode = "en_us";
    private final Path file;

    public Options(Path gameDir) {
        this.file = gameDir.resolve("options.txt");
        for (String line : lines()) {
            if (line.startsWith("lang:")) languageCode = line.substring(5);
        }
    }

    private List<String> lines() {
        try {
            // A read failure quietly leaves the defaults, whereas the real Options logs the
            // failure.
            return Files.exists(file) ? new ArrayList<>(Files.readAllLines(file, StandardCharsets.UTF_8)) : new ArrayList<>();
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }

    public void save() {
        List<String> lines = lines();
        lines.removeIf(line -> line.startsWith("lang:"));
        lines.add("lang:" + languageCode);
        try {
            Files.write(file, lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            System.err.println("Failed to save options: " + e);
        }
    }
}
