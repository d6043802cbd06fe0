/*
 * Registers the mod's standalone items: the designator and detonator tools, missile components,
 * and one missile item per MissileType. Fields register in textual order at class initialization,
 * and the static block runs after FUSION_STAGE to fill MISSILES. No block is involved, so register
 * only builds the key, stamps it on the properties and registers what the factory returns.
 */
package net.beltarel.redbutton.registry;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Function;

import net.beltarel.redbutton.RedButton;
import net.beltarel.redbutton.item.LaserDesignatorItem;
import net.beltarel.redbutton.item.MissileItem;
import net.beltarel.redbutton.item.RemoteDetonatorItem;
import net.beltarel.redbutton.missile.MissileType;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

public final class ModItems {

    /** One item per missile type. */
    public static final Map<MissileType, Item> MISSILES = new EnumMap<>(MissileType.class);

    /**
     * Unlike ModBlocks.bomb, every type has an entry here, because the static block below covers
     * all values without a filter.
     */
    public static Item missile(MissileType type) {
        return MISSILES.get(type);
    }

    public static final Item LASER_DESIGNATOR = register("laser_designator",
            LaserDesignatorItem::new,
            new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON));

    public static final Item REMOTE_DETONATOR = register("remote_detonator",
            RemoteDetonatorItem::new,
            new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON));

    /* Missile components. */
    public static final Item MISSILE_CASING = register("missile_casing",
            Item::new, new Item.Properties());
    public static final Item ROCKET_MOTOR = register("rocket_motor",
            Item::new, new Item.Properties());
    public static final Item GUIDANCE_UNIT = register("guidance_unit",
            Item::new, new Item.Properties());
    public static final Item WARHEAD_HE = register("warhead_he",
            Item::new, new Item.Properties());
    public static final Item WARHEAD_FRAG = register("warhead_frag",
            Item::new, new Item.Properties());
    public static final Item WARHEAD_INCENDIARY = register("warhead_incendiary",
            Item::new, new Item.Properties());
    public static final Item WARHEAD_CLUSTER = register("warhead_cluster",
            Item::new, new Item.Properties());
    public static final Item WARHEAD_BUNKER_BUSTER = register("warhead_bunker_buster",
            Item::new, new Item.Properties());
    public static final Item FISSILE_CORE = register("fissile_core",
            Item::new, new Item.Properties().rarity(Rarity.RARE));
    public static final Item FUSION_STAGE = register("fusion_stage",
            Item::new, new Item.Properties().rarity(Rarity.EPIC));

    static {
        // Java runs static initializers and blocks in textual order, so this loop runs after every
        // item field above is registered.
        for (MissileType type : MissileType.values()) {
            // Example: PAC3 becomes pac3_missile, while a type whose id() is x becomes missile_x;
            // names must stay unique or the second registration clashes.
            String name = switch (type) {
                case INTERCEPTOR -> "interceptor_missile";
                case PAC3 -> "pac3_missile";
                default -> "missile_" + type.id();
            };
            // Launchable missiles don't stack; the rest stack to 16.
            int stack = type.isLaunchable() ? 1 : 16;
            // Rarity is taken from each type, so missile items can show different rarities.
            MISSILES.put(type, register(name,
                    p -> new MissileItem(type, p),
                    new Item.Properties().stacksTo(stack).rarity(type.rarity())));
        }
    }

    private ModItems() {
    }

    private static Item register(String name, Function<Item.Properties, Item> factory,
                                 Item.Properties properties) {
        // setId runs before the factory so the item is built from properties already carrying its
        // key.
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, RedButton.id(name));
        return Registry.register(BuiltInRegistries.ITEM, key, factory.apply(properties.setId(key)));
    }

    public static void init() {
    }
}
