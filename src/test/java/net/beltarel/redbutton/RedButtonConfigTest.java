/*
 * Tests RedButtonConfig's lazy loading of redbutton.json from the loader's config directory. Each
 * case writes, empties or deletes the file, clears the cached static instance by reflection and
 * calls get, so the file is read again. The cases check that keys present in the file are kept,
 * that missing keys are filled in and written back, and that empty, broken or absent files give
 * the defaults.
 */
package net.beltarel.redbutton;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class RedButtonConfigTest {

    /** Reads the file anew, as a fresh process would. */
    private RedButtonConfig readFresh(String content) throws Exception {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("redbutton.json");
        Files.createDirectories(file.getParent());
        // null deletes the file to cover the absent case; any other string, including the empty
        // one, is written as it is.
        if (content == null) Files.deleteIfExists(file); else Files.writeString(file, content);
        forget();
        return RedButtonConfig.get();
    }

    /** Later tests in this process read their own game directory's file. */
    @AfterEach
    void forget() throws Exception {
        // Reaches the private static field by name, so renaming it breaks these tests at run time.
        Field f = RedButtonConfig.class.getDeclaredField("instance");
        f.setAccessible(true);
        // Clearing the field makes the next get read the file again.
        f.set(null, null);
    }

    @Test
    void readsTheFileFillsMissingKeysAndWritesItBack() throws Exception {
        RedButtonConfig c = readFresh("{\"countdownHud\": false}");
        assertFalse(c.countdownHud);
        // octupleSpread was not in the file, so the default 64 appears.
        assertEquals(64, c.octupleSpread);
        String written = Files.readString(FabricLoader.getInstance().getConfigDir().resolve("redbutton.json"));
        assertTrue(written.contains("\"octupleSpread\": 64"), written);
        // Getting the same object back shows the value is cached after one read.
        assertTrue(RedButtonConfig.get() == c, "read once, then kept");
    }

    @Test
    void emptyOrBrokenFileGivesDefaults() throws Exception {
        // An empty file, unparsable JSON and no file at all must each give the defaults.
        for (String content : new String[] {"", "{ not json", null}) {
            RedButtonConfig c = readFresh(content);
            assertTrue(c.countdownHud);
            assertEquals(64, c.octupleSpread);
        }
    }
}
