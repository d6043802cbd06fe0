/*
 * Registers the mod's blocks and, for each one, a block item under the same name, all from static
 * initializers that run in textual order when the class is first initialized. Every field goes
 * through register, which builds a registry key, stamps it onto the properties, lets the factory
 * build the block, then creates, indexes and registers the matching item. The static block sitting
 * between the fields adds one bomb block per launchable MissileType to BOMBS, so those
 * registrations land after SCORCHED_EARTH and before OCTUPLE_LAUNCHER. ModBlockEntities reads
 * these fields, BOMBS included, to bind its entity types.
 */
package net.beltarel.redbutton.registry;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Function;

import net.beltarel.redbutton.RedButton;
import net.beltarel.redbutton.block.AirRaidSirenBlock;
import net.beltarel.redbutton.block.BombBlock;
import net.beltarel.redbutton.block.ControlCableBlock;
import net.beltarel.redbutton.block.ControlPanelBlock;
import net.beltarel.redbutton.block.FalloutBlock;
import net.beltarel.redbutton.block.InterceptorBatteryBlock;
import net.beltarel.redbutton.block.LaunchRampBlock;
import net.beltarel.redbutton.block.LauncherBlock;
import net.beltarel.redbutton.block.LauncherKind;
import net.beltarel.redbutton.block.OctupleLauncherBlock;
import net.beltarel.redbutton.block.PatriotBlock;
import net.beltarel.redbutton.block.RadarStationBlock;
import net.beltarel.redbutton.block.ScorchedEarthBlock;
import net.beltarel.redbutton.block.SiloHatchBlock;
import net.beltarel.redbutton.missile.MissileType;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

/**
 * The blocks of the mod; each one is registered together with its block item.
 */
public final class ModBlocks {

    /**
     * The lambda fixes the LauncherKind, so pad and silo share the LauncherBlock class and differ
     * only in kind; noOcclusion keeps neighbouring faces from being culled behind the pad.
     */
    public static final Block LAUNCH_PAD = register("launch_pad",
            p -> new LauncherBlock(LauncherKind.PAD, p), machine().noOcclusion());

    /**
     * Without noOcclusion the silo is treated as a full occluding block, unlike the pad; machine()
     * returns fresh properties, so the pad's noOcclusion does not carry over.
     */
    public static final Block MISSILE_SILO = register("missile_silo",
            p -> new LauncherBlock(LauncherKind.SILO, p), machine());

    public static final Block LAUNCH_RAMP = register("launch_ramp",
            LaunchRampBlock::new, machine().noOcclusion());

    /**
     * Uses its own properties instead of machine(): hardness 25 and blast resistance 1200, against
     * machine()'s 6 and 18.
     */
    public static final Block SILO_HATCH = register("silo_hatch",
            SiloHatchBlock::new,
            BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .strength(25.0f, 1200.0f)
                    .requiresCorrectToolForDrops()
                    .sound(SoundType.NETHERITE_BLOCK)
                    .noOcclusion());

    public static final Block LAUNCH_CONTROL_PANEL = register("launch_control_panel",
            ControlPanelBlock::new, machine().noOcclusion());

    /**
     * No requiresCorrectToolForDrops, so the cable drops when broken by any means; the single
     * strength value sets hardness and resistance both to 0.8.
     */
    public static final Block CONTROL_CABLE = register("control_cable",
            ControlCableBlock::new,
            BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_BLACK)
                    .strength(0.8f)
                    .sound(SoundType.WOOL)
                    .noOcclusion());

    public static final Block RADAR_STATION = register("radar_station",
            RadarStationBlock::new, machine().noOcclusion());

    public static final Block INTERCEPTOR_BATTERY = register("interceptor_battery",
            InterceptorBatteryBlock::new, machine().noOcclusion());

    public static final Block AIR_RAID_SIREN = register("air_raid_siren",
            AirRaidSirenBlock::new, machine().noOcclusion());

    /** Explosion-resistant structural block. */
    public static final Block REINFORCED_CONCRETE = register("reinforced_concrete",
            Block::new, BlockBehaviour.Properties.of()
                    .mapColor(MapColor.STONE)
                    .strength(12.0f, 1200.0f)
                    .requiresCorrectToolForDrops()
                    .sound(SoundType.STONE));

    /**
     * replaceable lets other blocks be placed into its space, noCollision lets entities pass
     * through, POPPED makes a piston break it rather than move it, and randomTicks turns on its
     * random tick callback.
     */
    public static final Block FALLOUT = register("fallout",
            FalloutBlock::new, BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_GRAY)
                    .strength(0.2f)
                    .sound(SoundType.SAND)
                    .replaceable()
                    .noCollision()
                    .pushReaction(PushReaction.POPPED)
                    .randomTicks());

    public static final Block SCORCHED_EARTH = register("scorched_earth",
            ScorchedEarthBlock::new, BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_BLACK)
                    .strength(0.6f)
                    .sound(SoundType.GRAVEL)
                    .randomTicks());

    /** One bomb block per launchable missile type. */
    public static final Map<MissileType, Block> BOMBS = new EnumMap<>(MissileType.class);
    static {
        // EnumMap keeps keys in enum declaration order, so bombs register in that order and
        // BOMBS.values() later yields them the same way.
        for (MissileType type : MissileType.values()) {
            // Types that are not launchable get no bomb block and no entry in BOMBS.
            if (!type.isLaunchable()) {
                continue;
            }
            // The name is bomb_ plus the type's id, so two types sharing an id would clash on one
            // registry key; blast resistance 1.0 sits below the hardness of 2.0.
            BOMBS.put(type, register("bomb_" + type.id(),
                    p -> new BombBlock(type, p),
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.METAL)
                            .strength(2.0f, 1.0f)
                            .sound(SoundType.METAL)
                            .noOcclusion()));
        }
    }

    /**
     * Returns null for a type without a bomb block, since EnumMap.get yields null for an absent
     * key.
     */
    public static Block bomb(MissileType type) {
        return BOMBS.get(type);
    }

    /**
     * IMMOVEABLE on top of the machine properties stops pistons from moving the block.
     */
    public static final Block OCTUPLE_LAUNCHER = register("octuple_launcher",
            OctupleLauncherBlock::new, machine().noOcclusion()
                    .pushReaction(PushReaction.IMMOVEABLE));

    /** Patriot battery parts: radar, launcher and ECS. */
    public static final Block PATRIOT_RADAR = register("patriot_radar",
            p -> new PatriotBlock(PatriotBlock.Part.RADAR, p),
            machine().noOcclusion());
    public static final Block PATRIOT_LAUNCHER = register("patriot_launcher",
            p -> new PatriotBlock(PatriotBlock.Part.LAUNCHER, p),
            machine().noOcclusion());
    /**
     * Unlike the radar and launcher parts, the ECS omits noOcclusion and so occludes like a full
     * block.
     */
    public static final Block PATRIOT_ECS = register("patriot_ecs",
            p -> new PatriotBlock(PatriotBlock.Part.ECS, p),
            machine());

    private ModBlocks() {
    }

    /**
     * Each call builds a new Properties object, so chained calls on one field do not leak into
     * another: hardness 6, blast resistance 18, drops only with the correct tool.
     */
    private static BlockBehaviour.Properties machine() {
        return BlockBehaviour.Properties.of()
                .mapColor(MapColor.METAL)
                .strength(6.0f, 18.0f)
                .requiresCorrectToolForDrops()
                .sound(SoundType.METAL);
    }

    private static Block register(String name, Function<BlockBehaviour.Properties, Block> factory,
                                  BlockBehaviour.Properties properties) {
        // Block and item keys use the same name, so the item's registry id matches the block's.
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, RedButton.id(name));
        // setId runs before the factory because the block is built from these properties and takes
        // its key from them.
        Block block = Registry.register(BuiltInRegistries.BLOCK, key,
                factory.apply(properties.setId(key)));
        ResourceKey<Item> itemKey = ResourceKey.create(Registries.ITEM, RedButton.id(name));
        // useBlockDescriptionPrefix gives the item the block's translation key rather than an
        // item-style one.
        BlockItem item = new BlockItem(block, new Item.Properties().setId(itemKey).useBlockDescriptionPrefix());
        // Puts the block-to-item entry into Item.BY_BLOCK, which is how the block resolves back to
        // this item.
        item.registerBlocks(Item.BY_BLOCK, item);
        Registry.register(BuiltInRegistries.ITEM, itemKey, item);
        return block;
    }

    public static void init() {
    }
}
