/*
 * Registers two item data component types that hold linked world positions, one a single GlobalPos
 * and one a list of them. Each carries a persistent codec, used when the stack is saved, and a
 * stream codec, used to sync the value to clients. Registration runs at class initialization;
 * init() only forces it.
 */
package net.beltarel.redbutton.registry;

import java.util.List;

import net.beltarel.redbutton.RedButton;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.ByteBufCodecs;

public final class ModComponents {

    /** Designator: the position it is linked to. */
    public static final DataComponentType<GlobalPos> DESIGNATOR_LINK = Registry.register(
            BuiltInRegistries.DATA_COMPONENT_TYPE,
            RedButton.id("designator_link"),
            DataComponentType.<GlobalPos>builder()
                    .persistent(GlobalPos.CODEC)
                    .networkSynchronized(GlobalPos.STREAM_CODEC)
                    .build());

    /** Detonator: the positions it is linked to. */
    public static final DataComponentType<List<GlobalPos>> DETONATOR_LINKS = Registry.register(
            BuiltInRegistries.DATA_COMPONENT_TYPE,
            RedButton.id("detonator_links"),
            DataComponentType.<List<GlobalPos>>builder()
                    .persistent(GlobalPos.CODEC.listOf())
                    .networkSynchronized(GlobalPos.STREAM_CODEC.apply(ByteBufCodecs.list()))
                    .build());

    private ModComponents() {
    }

    public static void init() {
    }
}
