package net.beltarel.redbutton.client;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.SharedConstants;
import net.minecraft.client.Minecraft;

/**
 * Makes the game's language match the system language, once: on installs where the game
 * is still on English while the OS is German, it switches to {@code de_de}.
 * <p>
 * It touches only the language, and it runs only once: a marker file records that it has
 * happened, so a player who switches back to English afterwards is never overridden.
 * <p>
 * With a live Minecraft instance the selection is applied via {@code CLIENT_STARTED};
 * without one, it is written directly to {@code options.txt}.
 */
public final class AutoLanguage {

    private static final String GERMAN = "de_de";
    private static boolean done;

    private AutoLanguage() {}

    public static void apply() {
        // The flag is set before any work, so a failure is not retried again in the same session;
        // only the next start can try again.
        if (done) return;
        done = true;

        Path gameDir = FabricLoader.getInstance().getGameDir();
        Path marker = gameDir.resolve("config").resolve("auto-language.done");
        if (Files.exists(marker)) return; // already done once

        try {
            if ("de".equalsIgnoreCase(Locale.getDefault().getLanguage())) {
                switchToGerman(gameDir);
            }
            // The marker is written even when the system is not German or the player's language is
            // not en_us, so the check runs only once. If switching throws, the marker is not
            // written.
            Files.createDirectories(marker.getParent());
            Files.writeString(marker,
                    "Game language was set from the system language (" + Locale.getDefault()
                            + ") once. Delete this file to do it again.\n",
                    StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException ignored) {
            // A broken language setting is never a reason to take down the mod.
        }
    }

    private static void switchToGerman(Path gameDir) throws IOException {
        Minecraft mc = Minecraft.getInstance();
        if (mc != null && mc.options != null) {
            // Only while the language is still en_us; any other choice (e.g. en_gb) stays untouched.
            if (!"en_us".equals(mc.options.languageCode)) return;
            // The field is set now, and the language manager is only selected once CLIENT_STARTED
            // fires, so a live instance is never half switched.
            mc.options.languageCode = GERMAN;
            // Once the client has started: select the language, save the options and
            // reload the resource packs so the change takes effect.
            ClientLifecycleEvents.CLIENT_STARTED.register(client -> {
                client.getLanguageManager().setSelected(GERMAN);
                client.options.save();
                client.reloadResourcePacks();
            });
            return;
        }

        // No live client: write straight into options.txt.
        Path options = gameDir.resolve("options.txt");
        if (!Files.exists(options)) {
            // First start: write a minimal options.txt with the current data version.
            Files.writeString(options,
                    "version:" + SharedConstants.getCurrentVersion().dataVersion().version()
                            + "\nlang:" + GERMAN + "\n",
                    StandardCharsets.UTF_8);
            return;
        }
        List<String> lines = new ArrayList<>(Files.readAllLines(options, StandardCharsets.UTF_8));
        boolean found = false;
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).startsWith("lang:")) {
                found = true;
                // Returns without writing the file, so earlier lines already changed in the list
                // are discarded as well.
                if (!lines.get(i).equals("lang:en_us")) return; // other languages stay untouched
                lines.set(i, "lang:" + GERMAN);
            }
        }
        // A file with no lang line is appended one, and the rest of the file is kept as read.
        if (!found) lines.add("lang:" + GERMAN); // no lang line means the default language
        Files.write(options, lines, StandardCharsets.UTF_8);
    }
}
