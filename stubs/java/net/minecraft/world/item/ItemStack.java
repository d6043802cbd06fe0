// Stand-in for Minecraft's ItemStack (host not served by any registry): an item, a count and data components.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.serialization.Codec;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import org.jspecify.annotations.Nullable;

public final class ItemStack {
    /** The item of empty stacks (the game's air item). */
    private static final Item AIR = new Item(new Item.Properties());
    public static final ItemStack EMPTY = new ItemStack(AIR, 0);

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        Item i = item == null ? null : item.asItem();
        this.item = i == null ? AIR : i;
        this.count = count;
    }

    public Item getItem() {
        return isEmpty() ? AIR : item;
    }

    public boolean isEmpty() {
        return this == EMPTY || item == AIR || count <= 0;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) this.count = count;
    }

    public void grow(int n) {
        setCount(count + n);
    }

    public void shrink(int n) {
        grow(-n);
    }

    /** Shrinks the stack by n unless the entity is a player with infinite materials (creative). */
    public void consume(int n, @Nullable LivingEntity entity) {
        if (!(entity instanceof Player p && p.hasInfiniteMaterials())) shrink(n);
    }

    /** Takes n items off this stack (unless creative) and returns them as a new stack. */
    public ItemStack consumeAndReturn(int n, @Nullable LivingEntity entity) {
        ItemStack taken = copyWithCount(n);
        consume(n, entity);
        return taken;
    }

    /** Takes up to n items off this stack and returns them. */
    public ItemStack split(int n) {
        int taken = Math.min(n, getCount());
        ItemStack result = copyWithCount(taken);
        shrink(taken);
        return result;
    }

    public ItemStack copy() {
        return copyWithCount(getCount());
    }

    public ItemStack copyWithCount(int n) {
        if (isEmpty()) return EMPTY;
        ItemStack s = new ItemStack(item, n);
        s.components.putAll(components);
        return s;
    }

    public int getMaxStackSize() {
        return getItem().properties.maxStackSize;
    }

    public boolean isStackable() {
        return getMaxStackSize() > 1;
    }

    @SuppressWarnings("unchecked")
    public <T> @Nullable T get(DataComponentType<? extends T> type) {
        // This stub sees only components set on this stack, whereas the game also returns the
        // item's default components.
        return (T) components.get(type);
    }

    @SuppressWarnings("unchecked")
    public <T> @Nullable T set(DataComponentType<T> type, @Nullable T value) {
        if (this == EMPTY) return null;
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    public Component getHoverName() {
        // This stub ignores any custom name component on the stack, whereas the game shows that
        // name in place of the item's own.
        return getItem().getName();
    }

    /** The tooltip: the name, then the item's own lines. */
    public List<Component> getTooltipLines(Item.TooltipContext context, @Nullable Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        // This stub gives the name and the item's own lines only, whereas the game also adds lines
        // from components such as enchantments and, for advanced tooltips, the item id.
        getItem().appendHoverText(this, context, TooltipDisplay.DEFAULT, lines::add, flag);
        return lines;
    }

    /** Uses the item on a block (the game's entry to Item.useOn). */
    public InteractionResult useOn(UseOnContext context) {
        // This stub goes straight to the item, whereas the game also checks adventure-mode
        // placement rules and awards the item's use statistic.
        return getItem().useOn(context);
    }

    /** Uses the item (the game's entry to Item.use). */
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return getItem().use(level, player, hand);
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem();
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return isSameItem(a, b) && (a.isEmpty() && b.isEmpty() || a.components.equals(b.components));
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    /** Stand-in: the stack as a tag (item id, count, persistent components). */
    @SuppressWarnings("unchecked")
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", String.valueOf(BuiltInRegistries.ITEM.getKey(getItem())));
        tag.putInt("count", getCount());
        CompoundTag comps = new CompoundTag();
        components.forEach((type, value) -> {
            Codec<Object> codec = (Codec<Object>) type.codec();
            Identifier key = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type);
            if (codec != null && key != null) comps.put(key.toString(), codec.toTag(value));
        });
        if (!comps.isEmpty()) tag.put("components", comps);
        return tag;
    }

    /** Stand-in: a stack read from a tag written by save(); EMPTY for an unknown item. */
    @SuppressWarnings("unchecked")
    public static ItemStack parse(CompoundTag tag) {
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(tag.getStringOr("id", "minecraft:air")));
        if (item == null) return EMPTY;
        ItemStack stack = new ItemStack(item, tag.getIntOr("count", 1));
        CompoundTag comps = tag.getCompoundOrEmpty("components");
        for (String key : comps.keySet()) {
            DataComponentType<Object> type = (DataComponentType<Object>) BuiltInRegistries.DATA_COMPONENT_TYPE
                    .getValue(Identifier.parse(key));
            Tag t = comps.get(key);
            Object v = type == null || type.codec() == null ? null : type.codec().fromTag(t);
            if (v != null) stack.components.put(type, v);
        }
        return stack.isEmpty() ? EMPTY : stack;
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
