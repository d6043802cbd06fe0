// Stand-in for Minecraft's Item (host not served by any registry): an item kind with its properties and use hooks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import org.jspecify.annotations.Nullable;

public class Item implements ItemLike {
    /** Blocks to the items that place them. */
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    final Properties properties;

    public Item(Properties properties) {
        this.properties = properties;
    }

    /** Called when the item is used on a block. */
    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** Called when the item is used in the air (or on a block that passed). */
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** Adds the item's own tooltip lines. */
    public void appendHoverText(ItemStack itemStack, TooltipContext context, TooltipDisplay display,
            Consumer<Component> builder, TooltipFlag tooltipFlag) {
    }

    @Override
    public Item asItem() {
        return this;
    }

    /** Translation key: item.ns.path, or block.ns.path with useBlockDescriptionPrefix. */
    public String getDescriptionId() {
        ResourceKey<Item> id = properties.id;
        // Without an id this stub reports the air key, whereas the game's Item constructor fails
        // when the properties have no id set.
        if (id == null) return "item.minecraft.air";
        Identifier loc = id.identifier();
        return (properties.blockPrefix ? "block." : "item.") + loc.getNamespace() + "." + loc.getPath();
    }

    public Component getName() {
        return Component.translatable(getDescriptionId());
    }

    @Override
    public String toString() {
        Identifier key = BuiltInRegistries.ITEM.getKey(this);
        return key == null ? getDescriptionId() : key.toString();
    }

    /** Context for tooltips. */
    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {
        };
    }

    /** Builder-style item settings. */
    public static class Properties {
        /**
         * This stub keeps the stack size in a plain field, whereas the game stores it as a data
         * component of the item.
         */
        int maxStackSize = 64;
        Rarity rarity = Rarity.COMMON;
        @Nullable ResourceKey<Item> id;
        boolean blockPrefix;

        public Properties stacksTo(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }

        public Properties rarity(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        public Properties useBlockDescriptionPrefix() {
            blockPrefix = true;
            return this;
        }
    }
}
