/*
 * Registers one creative tab when the class first loads, titled by a translation key and using the
 * thermonuclear missile as its icon. Its display callback lists content in a fixed order: launch
 * and defence hardware, the detonator and bombs, the designator, one missile per type, crafting
 * parts, then three world blocks. Calling init() once at startup is what triggers the
 * registration.
 */
package net.beltarel.redbutton.registry;

import net.beltarel.redbutton.RedButton;
import net.beltarel.redbutton.missile.MissileType;
import net.fabricmc.fabric.api.creativetab.v1.FabricCreativeModeTab;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/** The single creative tab, registered through the Fabric creative tab API. */
public final class ModTab {
    /**
     * The register call runs in the static initializer, so the tab exists only once something
     * touches this class.
     */
    public static final CreativeModeTab TAB = Registry.register(
        BuiltInRegistries.CREATIVE_MODE_TAB,
        RedButton.id("redbutton"),
        FabricCreativeModeTab.builder()
            .title(Component.translatable("itemGroup.redbutton"))
            .icon(() -> new ItemStack(ModItems.missile(MissileType.NUKE_THERMONUCLEAR)))
            .displayItems((params, output) -> {
                // Entries appear in the tab in call order, so reordering these lines reorders the
                // tab.
                output.accept(ModBlocks.MISSILE_SILO);
                output.accept(ModBlocks.SILO_HATCH);
                output.accept(ModBlocks.LAUNCH_PAD);
                output.accept(ModBlocks.LAUNCH_RAMP);
                output.accept(ModBlocks.LAUNCH_CONTROL_PANEL);
                output.accept(ModBlocks.CONTROL_CABLE);
                output.accept(ModBlocks.RADAR_STATION);
                output.accept(ModBlocks.INTERCEPTOR_BATTERY);
                output.accept(ModBlocks.PATRIOT_RADAR);
                output.accept(ModBlocks.PATRIOT_LAUNCHER);
                output.accept(ModBlocks.PATRIOT_ECS);
                output.accept(ModBlocks.AIR_RAID_SIREN);
                output.accept(ModBlocks.OCTUPLE_LAUNCHER);
                // Remote detonator first, then every bomb block.
                output.accept(ModItems.REMOTE_DETONATOR);
                // Bomb order follows the iteration order of the BOMBS map's values().
                for (Block bomb : ModBlocks.BOMBS.values()) {
                    output.accept(bomb);
                }
                output.accept(ModItems.LASER_DESIGNATOR);
                // Enum values() yields constants in declaration order, so a new MissileType gets
                // its own tab entry here with no edit to this file.
                for (MissileType type : MissileType.values()) {
                    output.accept(ModItems.missile(type));
                }
                // Missile-crafting components: casing, motor, guidance,
                // then every warhead, then the nuclear parts.
                output.accept(ModItems.MISSILE_CASING);
                output.accept(ModItems.ROCKET_MOTOR);
                output.accept(ModItems.GUIDANCE_UNIT);
                output.accept(ModItems.WARHEAD_HE);
                output.accept(ModItems.WARHEAD_FRAG);
                output.accept(ModItems.WARHEAD_INCENDIARY);
                output.accept(ModItems.WARHEAD_CLUSTER);
                output.accept(ModItems.WARHEAD_BUNKER_BUSTER);
                output.accept(ModItems.FISSILE_CORE);
                output.accept(ModItems.FUSION_STAGE);
                output.accept(ModBlocks.REINFORCED_CONCRETE);
                output.accept(ModBlocks.SCORCHED_EARTH);
                output.accept(ModBlocks.FALLOUT);
            })
            .build());

    private ModTab() {}

    /**
     * The empty body is deliberate: calling this loads the class, which runs the TAB initializer
     * exactly once, and later calls do nothing.
     */
    public static void init() {
        // Class init registers the tab.
    }
}
