// Stand-in for Minecraft's SoundType: named sound groups of blocks (compared by identity; no sound is played).
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType STONE = new SoundType("stone");
    public static final SoundType WOOD = new SoundType("wood");
    public static final SoundType GRAVEL = new SoundType("gravel");
    public static final SoundType GRASS = new SoundType("grass");
    public static final SoundType METAL = new SoundType("metal");
    public static final SoundType GLASS = new SoundType("glass");
    public static final SoundType WOOL = new SoundType("wool");
    public static final SoundType SAND = new SoundType("sand");
    public static final SoundType SNOW = new SoundType("snow");
    public static final SoundType ANVIL = new SoundType("anvil");
    public static final SoundType NETHERITE_BLOCK = new SoundType("netherite_block");
    public static final SoundType NETHER_BRICKS = new SoundType("nether_bricks");
    public static final SoundType TUFF = new SoundType("tuff");
    public static final SoundType DEEPSLATE = new SoundType("deepslate");
    public static final SoundType COPPER = new SoundType("copper");
    public static final SoundType IRON = new SoundType("iron");
    public static final SoundType CHAIN = new SoundType("chain");
    public static final SoundType HEAVY_CORE = new SoundType("heavy_core");
    public static final SoundType CHERRY_WOOD = new SoundType("cherry_wood");
    public static final SoundType BAMBOO_WOOD = new SoundType("bamboo_wood");
    public static final SoundType NETHER_WOOD = new SoundType("nether_wood");

    private final String name;

    /**
     * The constructor is private and keeps only a name, where Minecraft's SoundType has a public
     * constructor taking volume, pitch and the break, step, place, hit and fall sounds.
     */
    private SoundType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "SoundType{" + name + "}";
    }
}
