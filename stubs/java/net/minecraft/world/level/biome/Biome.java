// Stand-in for Minecraft's Biome: the flat world is plains everywhere (a tagless holder).
package net.minecraft.world.level.biome;

public final class Biome {
    public static final Biome PLAINS = new Biome();

    private Biome() {
    }
}
