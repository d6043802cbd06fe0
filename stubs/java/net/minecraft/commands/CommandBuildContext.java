// Stand-in for Minecraft's CommandBuildContext (host not served by any registry): passed to command registration, unused.
package net.minecraft.commands;

public interface CommandBuildContext {
}
