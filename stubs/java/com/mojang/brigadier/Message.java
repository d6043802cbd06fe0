// Stand-in for Mojang's brigadier Message (library not served by any registry): text of a command error.
package com.mojang.brigadier;

@FunctionalInterface
public interface Message {
    String getString();
}
