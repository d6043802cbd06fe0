// Stand-in for Minecraft's ContainerHelper: slot helpers and saving/loading of item lists.
package net.minecraft.world;

import com.mojang.serialization.Codec;
import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class ContainerHelper {
    private static final Codec<ItemStack> STACK = Codec.of(ItemStack::save, t -> t instanceof CompoundTag c ? ItemStack.parse(c) : null);

    private ContainerHelper() {
    }

    public static ItemStack removeItem(List<ItemStack> items, int slot, int count) {
        return slot >= 0 && slot < items.size() && !items.get(slot).isEmpty() && count > 0
                ? items.get(slot).split(count) : ItemStack.EMPTY;
    }

    public static ItemStack takeItem(List<ItemStack> items, int slot) {
        return slot >= 0 && slot < items.size() ? items.set(slot, ItemStack.EMPTY) : ItemStack.EMPTY;
    }

    /** Writes the non-empty stacks under "Items" with their slot; an all-empty list is written only if saveEmpty. */
    public static void saveAllItems(ValueOutput output, NonNullList<ItemStack> items, boolean saveEmpty) {
        if (!saveEmpty && items.stream().allMatch(ItemStack::isEmpty)) return;
        ValueOutput.ValueOutputList list = output.childrenList("Items");
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isEmpty()) continue;
            ValueOutput child = list.addChild();
            // Slots are written as an int with the stack nested under "item" here, whereas the
            // game writes the slot as a byte beside the stack's own fields.
            child.putInt("Slot", i);
            child.store("item", STACK, items.get(i));
        }
    }

    public static void loadAllItems(ValueInput input, NonNullList<ItemStack> items) {
        for (ValueInput child : input.childrenListOrEmpty("Items")) {
            int slot = child.getIntOr("Slot", -1);
            if (slot >= 0 && slot < items.size()) items.set(slot, child.read("item", STACK).orElse(ItemStack.EMPTY));
        }
    }
}
