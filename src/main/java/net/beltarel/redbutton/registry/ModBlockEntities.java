/*
 * Registers the mod's block entity types in the game registry, each bound to the blocks that may
 * host it. Every registration runs in a static field initializer, so it happens once, when the
 * class is first initialized; the empty init() exists to trigger that. Each field reads blocks
 * from ModBlocks, which makes the JVM initialize ModBlocks first, so the blocks are already
 * registered when a type names them. The bomb type takes every value of ModBlocks.BOMBS, in enum
 * order, so all bomb blocks share one entity type.
 */
package net.beltarel.redbutton.registry;

import net.beltarel.redbutton.RedButton;
import net.beltarel.redbutton.block.entity.BombBlockEntity;
import net.beltarel.redbutton.block.entity.ControlPanelBlockEntity;
import net.beltarel.redbutton.block.entity.InterceptorBatteryBlockEntity;
import net.beltarel.redbutton.block.entity.LauncherBlockEntity;
import net.beltarel.redbutton.block.entity.OctupleLauncherBlockEntity;
import net.beltarel.redbutton.block.entity.PatriotEcsBlockEntity;
import net.beltarel.redbutton.block.entity.PatriotLauncherBlockEntity;
import net.beltarel.redbutton.block.entity.PatriotRadarBlockEntity;
import net.beltarel.redbutton.block.entity.RadarBlockEntity;
import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class ModBlockEntities {

    /**
     * One type serves three blocks, pad, silo and ramp, so all three create a LauncherBlockEntity;
     * another launcher block must be added to this list to get one.
     */
    public static final BlockEntityType<LauncherBlockEntity> LAUNCHER = Registry.register(
            BuiltInRegistries.BLOCK_ENTITY_TYPE,
            RedButton.id("launcher"),
            FabricBlockEntityTypeBuilder.create(LauncherBlockEntity::new,
                    ModBlocks.LAUNCH_PAD, ModBlocks.MISSILE_SILO, ModBlocks.LAUNCH_RAMP).build());

    /**
     * The registry path is launch_control_panel, matching the block's name rather than the field
     * name.
     */
    public static final BlockEntityType<ControlPanelBlockEntity> CONTROL_PANEL = Registry.register(
            BuiltInRegistries.BLOCK_ENTITY_TYPE,
            RedButton.id("launch_control_panel"),
            FabricBlockEntityTypeBuilder.create(ControlPanelBlockEntity::new,
                    ModBlocks.LAUNCH_CONTROL_PANEL).build());

    public static final BlockEntityType<RadarBlockEntity> RADAR = Registry.register(
            BuiltInRegistries.BLOCK_ENTITY_TYPE,
            RedButton.id("radar_station"),
            FabricBlockEntityTypeBuilder.create(RadarBlockEntity::new, ModBlocks.RADAR_STATION).build());

    public static final BlockEntityType<InterceptorBatteryBlockEntity> INTERCEPTOR_BATTERY = Registry.register(
            BuiltInRegistries.BLOCK_ENTITY_TYPE,
            RedButton.id("interceptor_battery"),
            FabricBlockEntityTypeBuilder.create(InterceptorBatteryBlockEntity::new,
                    ModBlocks.INTERCEPTOR_BATTERY).build());

    /** One shared type backing every bomb block. */
    public static final BlockEntityType<BombBlockEntity> BOMB = Registry.register(
            BuiltInRegistries.BLOCK_ENTITY_TYPE,
            RedButton.id("bomb"),
            FabricBlockEntityTypeBuilder.create(BombBlockEntity::new,
                    ModBlocks.BOMBS.values().toArray(new Block[0])).build());

    public static final BlockEntityType<OctupleLauncherBlockEntity> OCTUPLE_LAUNCHER = Registry.register(
            BuiltInRegistries.BLOCK_ENTITY_TYPE,
            RedButton.id("octuple_launcher"),
            FabricBlockEntityTypeBuilder.create(OctupleLauncherBlockEntity::new,
                    ModBlocks.OCTUPLE_LAUNCHER).build());

    /**
     * Each Patriot part gets its own type, although ModBlocks builds all three parts from the same
     * PatriotBlock class with a different Part value.
     */
    public static final BlockEntityType<PatriotRadarBlockEntity> PATRIOT_RADAR = Registry.register(
            BuiltInRegistries.BLOCK_ENTITY_TYPE,
            RedButton.id("patriot_radar"),
            FabricBlockEntityTypeBuilder.create(PatriotRadarBlockEntity::new,
                    ModBlocks.PATRIOT_RADAR).build());

    public static final BlockEntityType<PatriotLauncherBlockEntity> PATRIOT_LAUNCHER = Registry.register(
            BuiltInRegistries.BLOCK_ENTITY_TYPE,
            RedButton.id("patriot_launcher"),
            FabricBlockEntityTypeBuilder.create(PatriotLauncherBlockEntity::new,
                    ModBlocks.PATRIOT_LAUNCHER).build());

    public static final BlockEntityType<PatriotEcsBlockEntity> PATRIOT_ECS = Registry.register(
            BuiltInRegistries.BLOCK_ENTITY_TYPE,
            RedButton.id("patriot_ecs"),
            FabricBlockEntityTypeBuilder.create(PatriotEcsBlockEntity::new,
                    ModBlocks.PATRIOT_ECS).build());

    /**
     * Private constructor: the class only carries static registrations.
     */
    private ModBlockEntities() {
    }

    /**
     * Has no body; calling it forces class initialization, which runs each Registry.register above
     * exactly once, in declaration order.
     */
    public static void init() {
    }
}
