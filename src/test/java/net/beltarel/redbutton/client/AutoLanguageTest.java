/*
 * Checks that the first start picks the game language from the system locale once and then never
 * again. `start` simulates a fresh launch: it clears the private static done flag through
 * reflection and swaps the default locale only for the call. A marker file under config records
 * that the check ran. With a live client the running options change; with no client, options.txt
 * is edited directly.
 */
package net.beltarel.redbutton.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import net.beltarel.redbutton.GameTest;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.Test;

class AutoLanguageTest extends GameTest {

    /** Runs AutoLanguage as a fresh start of the game would, with the given system language. */
    private void start(Locale system) throws Exception {
        // The flag would otherwise stay set from an earlier call in the same process and make
        // apply() return at once.
        Field done = AutoLanguage.class.getDeclaredField("done");
        done.setAccessible(true);
        done.set(null, false);
        Locale old = Locale.getDefault();
        Locale.setDefault(system);
        try {
            AutoLanguage.apply();
        } finally {
            // Restoring the locale in finally keeps the other tests from running under the
            // simulated system language.
            Locale.setDefault(old);
        }
    }

    private Path marker() {
        return gameDir.resolve("config/auto-language.done");
    }

    @Test
    void germanSystemSwitchesTheLiveClientOnceAndLeavesItAloneAfterwards() throws Exception {
        Files.deleteIfExists(marker()); // the process's first start may have run here
        start(Locale.GERMANY);
        assertEquals("de_de", game.mc.options.languageCode);
        // The started event makes the client adopt the selected language and write options.txt.
        ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(game.mc);
        assertEquals("de_de", game.mc.getLanguageManager().getSelected());
        assertTrue(Files.readAllLines(gameDir.resolve("options.txt")).contains("lang:de_de"));
        assertTrue(Files.exists(marker()));

        // The marker now exists, so a later German start must keep the player's own choice.
        game.mc.options.languageCode = "en_us";
        start(Locale.GERMANY);
        assertEquals("en_us", game.mc.options.languageCode, "the player's choice stays on the next start");
    }

    @Test
    void withoutAClientItEditsOptionsTxtOnlyFromEnglish() throws Exception {
        Field instance = Minecraft.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the client singleton forces apply() down its file-only path; the finally block
        // puts it back for the other tests.
        instance.set(null, null);
        Path options = gameDir.resolve("options.txt");
        try {
            Files.deleteIfExists(marker());
            Files.writeString(options, "fov:70\nlang:en_us\n");
            start(Locale.GERMANY);
            assertEquals("fov:70\nlang:de_de\n", Files.readString(options));

            Files.delete(marker());
            // Only an English setting is overwritten; a French player's choice is left as is.
            Files.writeString(options, "lang:fr_fr\n");
            start(Locale.GERMANY);
            assertEquals("lang:fr_fr\n", Files.readString(options));

            Files.delete(marker());
            Files.delete(options);
            // The marker is written even when nothing changes, so the check never repeats.
            start(Locale.US);
            assertFalse(Files.exists(options), "an English system changes nothing");
            assertTrue(Files.exists(marker()), "but the check is done once");

            Files.delete(marker());
            start(Locale.GERMANY);
            assertTrue(Files.readString(options).endsWith("\nlang:de_de\n"), "a first start writes options.txt");
        } finally {
            instance.set(null, game.mc);
        }
    }
}
