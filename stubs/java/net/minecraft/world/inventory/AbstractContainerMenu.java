// Stand-in for Minecraft's AbstractContainerMenu (host not served by any registry): slots, synced data, clicks, and
// the opening and closing of menus for the single-player stand-in (server menu plus its client twin).
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;

import net.fabricmc.fabric.api.menu.v1.ExtendedMenuProvider;
import net.fabricmc.fabric.api.menu.v1.ExtendedMenuType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.jspecify.annotations.Nullable;

public abstract class AbstractContainerMenu {
    /**
     * One counter is shared by every player in this stub, whereas the game keeps the next menu id
     * on each ServerPlayer.
     */
    private static int nextContainerId;

    public final NonNullList<Slot> slots = NonNullList.create();
    public final int containerId;
    private final @Nullable MenuType<?> menuType;
    private final List<ContainerData> dataSlots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;
    /** The client copy this server menu syncs to (null on the client, or when none). */
    private @Nullable AbstractContainerMenu remote;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected static void checkContainerSize(Container container, int size) {
        if (container.getContainerSize() < size) {
            throw new IllegalArgumentException("Container size " + container.getContainerSize()
                    + " is smaller than expected " + size);
        }
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    protected void addDataSlots(ContainerData data) {
        dataSlots.add(data);
    }

    /** The player's 27 storage slots (3 rows) and, 58 pixels below their top, the 9 hotbar slots. */
    protected void addStandardInventorySlots(Container inventory, int x, int y) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(inventory, 9 + row * 9 + col, x + col * 18, y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inventory, col, x + col * 18, y + 58));
        }
    }

    public boolean clickMenuButton(Player player, int buttonId) {
        return false;
    }

    public abstract ItemStack quickMoveStack(Player player, int slotIndex);

    public abstract boolean stillValid(Player player);

    /** Called when the menu closes: the carried stack goes back to the player. */
    public void removed(Player player) {
        if (!carried.isEmpty()) {
            // The carried stack is cleared after Inventory.add whatever that call left in it,
            // whereas the game drops whatever does not fit back into the inventory.
            player.getInventory().add(carried);
            carried = ItemStack.EMPTY;
        }
    }

    /** Copies slot contents and data values (as shorts, like the game's packets) to the client copy. */
    public void broadcastChanges() {
        // This stub copies straight into the client menu's containers instead of sending packets,
        // and it skips slots whose container both menus share.
        if (remote == null) return;
        for (int i = 0; i < slots.size() && i < remote.slots.size(); i++) {
            Slot here = slots.get(i);
            Slot there = remote.slots.get(i);
            if (there.container != here.container && !ItemStack.matches(here.getItem(), there.getItem())) {
                there.container.setItem(there.getContainerSlot(), here.getItem().copy());
            }
        }
        int k = 0;
        for (ContainerData data : dataSlots) {
            for (int i = 0; i < data.getCount(); i++, k++) {
                remote.setDataValue(k, (short) data.get(i));
            }
        }
    }

    private void setDataValue(int index, int value) {
        for (ContainerData data : dataSlots) {
            if (index < data.getCount()) {
                data.set(index, value);
                return;
            }
            index -= data.getCount();
        }
    }

    /** A click on a slot: PICKUP takes, places, merges or swaps with the carried stack; QUICK_MOVE shift-moves. */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // Out-of-range ids, including the game's id for a click outside the window, are ignored
        // here, whereas the game drops the carried stack on such a click.
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        if (clickType == ClickType.QUICK_MOVE) {
            ItemStack moved = quickMoveStack(player, slotId);
            while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) {
                moved = quickMoveStack(player, slotId);
            }
            return;
        }
        // Only PICKUP is handled from here on, with no mayPickup check, unlike the game, which
        // checks pickup permission and handles its other click types.
        ItemStack here = slot.getItem();
        if (here.isEmpty()) {
            if (!carried.isEmpty()) {
                carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
            }
        } else if (carried.isEmpty()) {
            carried = slot.remove(button == 0 ? here.getCount() : (here.getCount() + 1) / 2);
        } else if (slot.mayPlace(carried)) {
            if (ItemStack.isSameItemSameComponents(here, carried)) {
                carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
            } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                ItemStack old = here;
                slot.set(carried);
                carried = old;
            }
        }
        if (carried.isEmpty()) carried = ItemStack.EMPTY;
    }

    /** Moves the stack into slots [start, end): first onto equal stacks, then into the first empty slot. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
                Slot slot = slots.get(reverse ? end - 1 - n : start + n);
                ItemStack here = slot.getItem();
                if (!here.isEmpty() && ItemStack.isSameItemSameComponents(stack, here)) {
                    int room = slot.getMaxStackSize(here) - here.getCount();
                    if (room > 0) {
                        int move = Math.min(room, stack.getCount());
                        stack.shrink(move);
                        here.grow(move);
                        slot.setChanged();
                        moved = true;
                    }
                }
            }
        }
        for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
            Slot slot = slots.get(reverse ? end - 1 - n : start + n);
            if (!slot.hasItem() && slot.mayPlace(stack)) {
                slot.setByPlayer(stack.split(slot.getMaxStackSize(stack)));
                moved = true;
                break;
            }
        }
        return moved;
    }

    /**
     * Stand-in for the game's menu opening (ServerPlayer.openMenu calls it): the server menu first, then the open
     * data round-tripped through the menu type's codec, the client menu from the type's factory, first sync, screen.
     */
    public static OptionalInt open(ServerPlayer player, @Nullable MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        // Null stands for no open menu in this stub, whereas the game's player always has at least
        // its inventory menu open.
        if (player.containerMenu != null) close(player);
        int id = nextContainerId = nextContainerId % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(id, player.getInventory(), player);
        if (menu == null) return OptionalInt.empty();
        Minecraft mc = Minecraft.getInstance();
        Inventory inventory = mc != null && mc.player != null ? mc.player.getInventory() : player.getInventory();
        MenuType<?> type = menu.getType();
        menu.remote = provider instanceof ExtendedMenuProvider<?> ext && type instanceof ExtendedMenuType<?, ?> ext2
                ? ext2.create(id, inventory, ext.getScreenOpeningData(player))
                : type.create(id, inventory);
        player.containerMenu = menu;
        menu.broadcastChanges();
        MenuScreens.openScreen(type, menu.remote, provider.getDisplayName());
        return OptionalInt.of(id);
    }

    /** Stand-in for the game's menu closing (ServerPlayer.closeContainer calls it): removed, and the screen closes. */
    public static void close(Player player) {
        AbstractContainerMenu menu = player.containerMenu;
        if (menu == null) return;
        // This stub sets the menu to null, whereas the game returns the player to its inventory
        // menu.
        player.containerMenu = null;
        menu.removed(player);
        Minecraft mc = Minecraft.getInstance();
        if (mc != null && mc.player != null && mc.player.containerMenu == menu.remote && menu.remote != null) {
            mc.player.containerMenu = null;
            mc.gui.setScreen(null);
        }
    }
}
