// Stand-in for Minecraft's CreativeModeTab (host not served by any registry): a titled list of items.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Component displayName;
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator displayItemsGenerator;

    CreativeModeTab(Builder builder) {
        displayName = builder.title;
        iconGenerator = builder.icon;
        displayItemsGenerator = builder.displayItems;
    }

    /** The tab's items, in the order the generator gives them. */
    public List<ItemStack> getDisplayItems() {
        // This stub runs the generator again on every call, whereas the game returns the items
        // gathered by its last buildContents.
        List<ItemStack> items = new ArrayList<>();
        displayItemsGenerator.accept(new ItemDisplayParameters(), item -> items.add(new ItemStack(item)));
        return items;
    }

    /** Fills a tab. */
    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    /** Receives the tab's items. */
    @FunctionalInterface
    public interface Output {
        /**
         * This stub takes only ItemLike entries, whereas the game's Output also accepts stacks
         * together with a tab visibility.
         */
        void accept(ItemLike item);
    }

    /** What the generator may consult (nothing in the stand-in). */
    public static class ItemDisplayParameters {
    }

    public static class Builder {
        Component title = Component.empty();
        Supplier<ItemStack> icon = () -> ItemStack.EMPTY;
        DisplayItemsGenerator displayItems = (p, o) -> { };

        public Builder title(Component title) {
            this.title = title;
            return this;
        }

        public Builder icon(Supplier<ItemStack> icon) {
            this.icon = icon;
            return this;
        }

        public Builder displayItems(DisplayItemsGenerator displayItems) {
            this.displayItems = displayItems;
            return this;
        }

        public CreativeModeTab build() {
            return new CreativeModeTab(this);
        }
    }
}
