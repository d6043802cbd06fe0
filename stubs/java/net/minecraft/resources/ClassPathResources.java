// Stand-in helper (no game counterpart): lists resource files under a folder across every class path root.
package net.minecraft.resources;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public final class ClassPathResources {
    private ClassPathResources() {
    }

    /** A resource file: its path from the root (e.g. "assets/ns/lang/en_us.json") and its opener. */
    public record Entry(String path, Opener opener) {
        public InputStream open() throws IOException {
            return opener.open();
        }
    }

    public interface Opener {
        InputStream open() throws IOException;
    }

    /** Every file below folder (e.g. "assets") whose path matches, in class path order. */
    public static List<Entry> find(String folder, Predicate<String> pathFilter) {
        List<Entry> out = new java.util.ArrayList<>();
        try {
            for (URL root : Collections.list(ClassPathResources.class.getClassLoader().getResources(folder))) {
                if (root.getProtocol().equals("file")) {
                    Path base = Path.of(root.toURI());
                    try (Stream<Path> files = Files.walk(base)) {
                        for (Path f : files.filter(Files::isRegularFile).sorted().toList()) {
                            String path = folder + "/" + base.relativize(f).toString().replace('\\', '/');
                            if (pathFilter.test(path)) out.add(new Entry(path, () -> Files.newInputStream(f)));
                        }
                    }
                } else if (root.openConnection() instanceof JarURLConnection jc) {
                    JarFile jar = jc.getJarFile();
                    for (JarEntry e : Collections.list(jar.entries())) {
                        if (!e.isDirectory() && e.getName().startsWith(folder + "/") && pathFilter.test(e.getName())) {
                            out.add(new Entry(e.getName(), () -> jar.getInputStream(e)));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }
}
