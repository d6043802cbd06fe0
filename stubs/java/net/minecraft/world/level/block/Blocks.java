// Stand-in for Minecraft's Blocks: the vanilla blocks the mod and the flat world use, with their usual
// hardness, resistance, sound and tags; registered under minecraft:<name>.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Tags here are a fixed table filled once in the static block below, so a tag that is not listed
 * has no members and every is(tag) check on it is false, where Minecraft loads tag contents from
 * data packs.
 */
public final class Blocks {
    private static final Map<TagKey<Block>, Set<Block>> TAGS = new HashMap<>();

    public static final Block AIR = register("air", Block::new, Properties.of().air().replaceable().noCollision());
    public static final Block STONE = stone("stone", 1.5f, 6f, SoundType.STONE);
    public static final Block BEDROCK = stone("bedrock", -1f, 3600000f, SoundType.STONE);
    /**
     * Grass and mycelium never spread and ice never melts here, because none of them random-ticks
     * as they do in Minecraft.
     */
    public static final Block GRASS_BLOCK = stone("grass_block", 0.6f, 0.6f, SoundType.GRASS);
    public static final Block DIRT = stone("dirt", 0.5f, 0.5f, SoundType.GRAVEL);
    public static final Block COARSE_DIRT = stone("coarse_dirt", 0.5f, 0.5f, SoundType.GRAVEL);
    public static final Block ROOTED_DIRT = stone("rooted_dirt", 0.5f, 0.5f, SoundType.GRAVEL);
    public static final Block DIRT_PATH = register("dirt_path", p -> new Block(p) {
        @Override
        protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
            return Block.box(0, 0, 0, 16, 15, 16);
        }
    }, Properties.of().strength(0.65f).sound(SoundType.GRASS));
    public static final Block FARMLAND = register("farmland", p -> new Block(p) {
        @Override
        protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
            return Block.box(0, 0, 0, 16, 15, 16);
        }
    }, Properties.of().strength(0.6f).sound(SoundType.GRAVEL));
    public static final Block PODZOL = stone("podzol", 0.5f, 0.5f, SoundType.GRAVEL);
    public static final Block MYCELIUM = stone("mycelium", 0.6f, 0.6f, SoundType.GRASS);
    public static final Block MOSS_BLOCK = stone("moss_block", 0.1f, 0.1f, SoundType.GRASS);
    public static final Block MUD = stone("mud", 0.5f, 0.5f, SoundType.GRAVEL);
    public static final Block CLAY = stone("clay", 0.6f, 0.6f, SoundType.GRAVEL);
    public static final Block SAND = stone("sand", 0.5f, 0.5f, SoundType.SAND);
    public static final Block GRAVEL = stone("gravel", 0.6f, 0.6f, SoundType.GRAVEL);
    public static final Block SANDSTONE = stone("sandstone", 0.8f, 0.8f, SoundType.STONE);
    public static final Block RED_SANDSTONE = stone("red_sandstone", 0.8f, 0.8f, SoundType.STONE);
    public static final Block SNOW_BLOCK = stone("snow_block", 0.2f, 0.2f, SoundType.SNOW);
    public static final Block ICE = stone("ice", 0.5f, 0.5f, SoundType.GLASS);
    public static final Block PACKED_ICE = stone("packed_ice", 0.5f, 0.5f, SoundType.GLASS);
    public static final Block OBSIDIAN = stone("obsidian", 50f, 1200f, SoundType.STONE);
    public static final Block MAGMA_BLOCK = stone("magma_block", 0.5f, 0.5f, SoundType.STONE);
    public static final Block END_STONE = stone("end_stone", 3f, 9f, SoundType.STONE);
    public static final Block TUFF = stone("tuff", 1.5f, 6f, SoundType.TUFF);
    public static final Block BLACKSTONE = stone("blackstone", 1.5f, 6f, SoundType.STONE);
    public static final Block ANDESITE = stone("andesite", 1.5f, 6f, SoundType.STONE);
    public static final Block COBBLESTONE = stone("cobblestone", 2f, 6f, SoundType.STONE);
    public static final Block STONE_BRICKS = stone("stone_bricks", 1.5f, 6f, SoundType.STONE);
    public static final Block CRACKED_STONE_BRICKS = stone("cracked_stone_bricks", 1.5f, 6f, SoundType.STONE);
    public static final Block COBBLED_DEEPSLATE = stone("cobbled_deepslate", 3.5f, 6f, SoundType.DEEPSLATE);
    public static final Block DEEPSLATE_BRICKS = stone("deepslate_bricks", 3.5f, 6f, SoundType.DEEPSLATE);
    public static final Block CRACKED_DEEPSLATE_BRICKS = stone("cracked_deepslate_bricks", 3.5f, 6f, SoundType.DEEPSLATE);
    public static final Block DEEPSLATE_TILES = stone("deepslate_tiles", 3.5f, 6f, SoundType.DEEPSLATE);
    public static final Block CRACKED_DEEPSLATE_TILES = stone("cracked_deepslate_tiles", 3.5f, 6f, SoundType.DEEPSLATE);
    public static final Block NETHER_BRICKS = stone("nether_bricks", 2f, 6f, SoundType.NETHER_BRICKS);
    public static final Block CRACKED_NETHER_BRICKS = stone("cracked_nether_bricks", 2f, 6f, SoundType.NETHER_BRICKS);
    public static final Block POLISHED_BLACKSTONE_BRICKS = stone("polished_blackstone_bricks", 1.5f, 6f, SoundType.STONE);
    public static final Block CRACKED_POLISHED_BLACKSTONE_BRICKS = stone("cracked_polished_blackstone_bricks", 1.5f, 6f, SoundType.STONE);
    public static final Block GLASS = register("glass", Block::new, Properties.of().strength(0.3f).sound(SoundType.GLASS).noOcclusion());
    /**
     * The pane is a fixed centre post with no connection states, where Minecraft's pane grows arms
     * toward its neighbours.
     */
    public static final Block GLASS_PANE = register("glass_pane", p -> new Block(p) {
        @Override
        protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
            return Block.box(7, 0, 7, 9, 16, 9);
        }
    }, Properties.of().strength(0.3f).sound(SoundType.GLASS).noOcclusion());
    public static final Block SHORT_GRASS = plant("short_grass");
    public static final Block TALL_GRASS = plant("tall_grass");
    public static final Block WATER = register("water", p -> new LiquidBlock(FluidState.WATER, p),
            Properties.of().strength(100f).replaceable().noCollision());
    public static final Block FIRE = register("fire", p -> new BaseFireBlock(p) {
    }, Properties.of().replaceable().noCollision().sound(SoundType.WOOL));
    /** A full-strength redstone power source. */
    public static final Block REDSTONE_BLOCK = register("redstone_block", p -> new Block(p) {
        @Override
        protected boolean isSignalSource(BlockState state) {
            return true;
        }

        @Override
        protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
            return 15;
        }
    }, Properties.of().strength(5f, 6f).sound(SoundType.METAL));

    static {
        tag(BlockTags.DIRT, DIRT, GRASS_BLOCK, PODZOL, COARSE_DIRT, MYCELIUM, ROOTED_DIRT, MOSS_BLOCK, MUD);
        tag(BlockTags.SUBSTRATE_OVERWORLD, DIRT, GRASS_BLOCK, PODZOL, COARSE_DIRT, MYCELIUM, ROOTED_DIRT, MOSS_BLOCK, MUD);
        tag(BlockTags.SAND, SAND);
        tag(BlockTags.BASE_STONE_OVERWORLD, STONE, ANDESITE, TUFF);
        tag(BlockTags.BASE_STONE_NETHER, BLACKSTONE);
        tag(BlockTags.FIRE, FIRE);
        tag(BlockTags.IMPERMEABLE, GLASS);
    }

    private Blocks() {
    }

    /** Stand-in: whether the block is a member of the tag. */
    public static boolean isTagged(Block block, TagKey<Block> tag) {
        Set<Block> members = TAGS.get(tag);
        return members != null && members.contains(block);
    }

    private static void tag(TagKey<Block> tag, Block... blocks) {
        TAGS.computeIfAbsent(tag, t -> new HashSet<>()).addAll(Set.of(blocks));
    }

    /**
     * No block built here sets requiresCorrectToolForDrops, so Block.dropResources drops stone,
     * obsidian and the rest without a pickaxe, which Minecraft would require.
     */
    private static Block stone(String name, float hardness, float resistance, SoundType sound) {
        return register(name, Block::new, Properties.of().strength(hardness, resistance).sound(sound));
    }

    /**
     * Plants keep the full-cube outline and a single state, where Minecraft's grass has a smaller
     * outline and tall grass has an upper and a lower half.
     */
    private static Block plant(String name) {
        return register(name, Block::new, Properties.of().replaceable().noCollision().ignitedByLava().sound(SoundType.GRASS));
    }

    private static Block register(String name, Function<Properties, Block> factory, Properties properties) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(properties.setId(key)));
    }
}
