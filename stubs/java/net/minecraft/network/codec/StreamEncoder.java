// Stand-in for Minecraft's StreamEncoder (host not served by any registry).
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamEncoder<O, T> {
    void encode(O buf, T value);
}
