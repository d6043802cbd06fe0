// Stand-in for Mojang's brigadier Suggestions (library not served by any registry): the completions offered (as text).
package com.mojang.brigadier.suggestion;

import java.util.List;

public class Suggestions {
    private final List<String> list;

    /**
     * Keeps plain strings with no text ranges.
     */
    public Suggestions(List<String> list) {
        this.list = list;
    }
}
