/*
 * Builds the launcher screen from a one-item Container: slot 0 is the missile slot, and the
 * player's inventory slots follow from index 1. The client passes a SimpleContainer and 2-slot
 * SimpleContainerData, which sync then fills. The server's caller supplies the real container and
 * data, and firing only works when that container is a LauncherBlockEntity. The constructor's
 * startOpen is balanced by stopOpen in removed. quickMoveStack moves stacks between the missile
 * slot and the inventory under the slot's own rules.
 */
package net.beltarel.redbutton.menu;

import net.beltarel.redbutton.block.entity.LauncherBlockEntity;
import net.beltarel.redbutton.item.MissileItem;
import net.beltarel.redbutton.registry.ModMenus;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** The launcher's screen: one missile slot above the player's inventory, plus the fire button. */
public class LauncherMenu extends AbstractContainerMenu {

    /** Button id understood by {@link #clickMenuButton}. */
    public static final int BUTTON_FIRE = 0;

    /** GUI size and slot positions. */
    public static final int WIDTH = 230;
    public static final int HEIGHT = 222;
    public static final int SLOT_X = 24;
    public static final int SLOT_Y = 34;
    public static final int INV_X = 35;
    public static final int INV_Y = 140;

    private final Container container;
    private final ContainerData data;
    /** What the screen was opened with. Written separately from {@link #data}. */
    private final OpenData open;

    /** Everything the screen needs that is too complex for the {@code short} data slots. */
    public record OpenData(BlockPos pos, BlockPos target, boolean hasTarget, int engageAltitude,
                           int defaultAltitude, int spread, int countdownSeconds, boolean hud) {

        /**
         * The decoder must read fields in the same order the encoder writes them.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, OpenData> STREAM_CODEC = StreamCodec.of(
                (buf, d) -> {
                    buf.writeBlockPos(d.pos);
                    buf.writeBlockPos(d.target);
                    buf.writeBoolean(d.hasTarget);
                    buf.writeVarInt(d.engageAltitude);
                    buf.writeVarInt(d.defaultAltitude);
                    buf.writeVarInt(d.spread);
                    buf.writeVarInt(d.countdownSeconds);
                    buf.writeBoolean(d.hud);
                },
                buf -> new OpenData(buf.readBlockPos(), buf.readBlockPos(), buf.readBoolean(),
                        buf.readVarInt(), buf.readVarInt(), buf.readVarInt(), buf.readVarInt(),
                        buf.readBoolean()));
    }

    /** Client-side constructor, with dummy backing data until the server's state arrives. */
    public LauncherMenu(int containerId, Inventory inventory, OpenData open) {
        // Two data slots must match the server's data count for sync to line up.
        this(containerId, inventory, new SimpleContainer(1),
                new SimpleContainerData(2), open);
    }

    public LauncherMenu(int containerId, Inventory inventory, Container container, ContainerData data,
                        OpenData open) {
        super(ModMenus.LAUNCHER, containerId);
        // Throws if the container has fewer than one slot, since slot 0 below needs it.
        checkContainerSize(container, 1);
        this.container = container;
        this.data = data;
        this.open = open;
        // Paired with stopOpen in removed.
        container.startOpen(inventory.player);

        // Slot 0; its rules also govern shift-clicks, since moveItemStackTo honours mayPlace and
        // the size limit.
        addSlot(new Slot(container, 0, SLOT_X, SLOT_Y) {
            @Override
            public boolean mayPlace(ItemStack itemStack) {
                // Only a missile the launcher can fly.
                return itemStack.getItem() instanceof MissileItem missile && missile.type().isLaunchable();
            }

            @Override
            public int getMaxStackSize() {
                // One missile per launcher.
                return 1;
            }
        });

        // Player inventory slots start at index 1, which quickMoveStack relies on.
        addStandardInventorySlots(inventory, INV_X, INV_Y);
        addDataSlots(data);
    }

    public OpenData openData() {
        return open;
    }

    /** Countdown value from the first data slot. */
    public int countdown() {
        // Only slot 0 is read here.
        return data.get(0);
    }

    public boolean hasMissile() {
        // Reads the slot, so on the client it shows whatever has synced.
        return !slots.get(0).getItem().isEmpty();
    }

    public ItemStack missileStack() {
        return slots.get(0).getItem();
    }

    @Override
    public boolean clickMenuButton(Player player, int buttonId) {
        // Fires only on the server and only when the backing container is the launcher block
        // entity; the client's dummy container never matches.
        if (buttonId == BUTTON_FIRE && player instanceof ServerPlayer serverPlayer
                && container instanceof LauncherBlockEntity launcher) {
            launcher.tryLaunch(serverPlayer, 0);
            return true;
        }
        return false;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int slotIndex) {
        // Returning EMPTY tells the caller nothing moved; otherwise a copy of the stack as it was
        // is returned.
        ItemStack clicked = ItemStack.EMPTY;
        Slot slot = slots.get(slotIndex);
        if (slot.hasItem()) {
            ItemStack stack = slot.getItem();
            clicked = stack.copy();

            if (slotIndex == 0) {
                // Moves out to the inventory range 1 to the end, filling from the highest index
                // first.
                if (!moveItemStackTo(stack, 1, slots.size(), true)) {
                    return ItemStack.EMPTY;
                }
            } else {
                // Items the missile slot won't accept stay where they are.
                if (!slots.get(0).mayPlace(stack)) {
                    return ItemStack.EMPTY;
                }
                // The slot's size limit lets one missile in; shift-clicking a stack of 4 moves 1
                // and leaves 3.
                if (!moveItemStackTo(stack, 0, 1, false)) {
                    return ItemStack.EMPTY;
                }
            }

            // moveItemStackTo shrinks stack in place: an emptied slot is cleared, a partly moved
            // one is marked changed.
            if (stack.isEmpty()) {
                slot.setByPlayer(ItemStack.EMPTY);
            } else {
                slot.setChanged();
            }
        }
        return clicked;
    }

    @Override
    public boolean stillValid(Player player) {
        // Validity is left to the container; on the client that is the SimpleContainer.
        return container.stillValid(player);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // Balances the startOpen in the constructor.
        container.stopOpen(player);
    }
}
