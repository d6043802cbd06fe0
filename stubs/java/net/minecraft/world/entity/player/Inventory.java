// Stand-in for Minecraft's player Inventory: 36 main slots (0-8 the hotbar) and the offhand (slot 36).
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int SLOT_OFFHAND = 36;

    public final Player player;
    /** The selected hotbar slot (0-8). */
    public int selected;
    private final NonNullList<ItemStack> items = NonNullList.withSize(37, ItemStack.EMPTY);

    public Inventory(Player player) {
        this.player = player;
    }

    public ItemStack getSelectedItem() {
        return items.get(selected);
    }

    /** Merges into matching stacks, then the first empty main slot; false when not all of it fitted. */
    public boolean add(ItemStack stack) {
        // The selected slot and the offhand are not tried first as in Minecraft; slots 0-35 are
        // scanned in order and the offhand is never filled.
        for (int i = 0; i < SLOT_OFFHAND && !stack.isEmpty(); i++) {
            ItemStack here = items.get(i);
            if (!here.isEmpty() && ItemStack.isSameItemSameComponents(here, stack)) {
                int n = Math.min(stack.getCount(), getMaxStackSize(here) - here.getCount());
                if (n > 0) {
                    here.grow(n);
                    stack.shrink(n);
                }
            }
        }
        for (int i = 0; i < SLOT_OFFHAND && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) {
                items.set(i, stack.copy());
                stack.setCount(0);
            }
        }
        return stack.isEmpty();
    }

    @Override
    public int getContainerSize() {
        return items.size();
    }

    @Override
    public boolean isEmpty() {
        return items.stream().allMatch(ItemStack::isEmpty);
    }

    @Override
    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    @Override
    public ItemStack removeItem(int slot, int count) {
        return ContainerHelper.removeItem(items, slot, count);
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        return ContainerHelper.takeItem(items, slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
    }

    @Override
    public void setChanged() {
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
