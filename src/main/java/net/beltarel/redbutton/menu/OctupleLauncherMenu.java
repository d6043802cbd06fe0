package net.beltarel.redbutton.menu;

import net.beltarel.redbutton.block.entity.OctupleLauncherBlockEntity;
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

/** The launcher's menu: eight rail slots in a ring. */
public class OctupleLauncherMenu extends AbstractContainerMenu {

    /**
     * Button ids passed to clickMenuButton; the client sends one and the server maps it to a block
     * entity call.
     */
    public static final int BUTTON_FIRE = 0;
    public static final int BUTTON_ABORT = 1;

    private final Container container;
    private final ContainerData data;
    private final OpenData open;

    /** Data sent to the client when the menu opens. */
    public record OpenData(BlockPos pos, BlockPos target, boolean hasTarget,
                           int engageAltitude, int defaultAltitude, int spread,
                           int countdownSeconds, boolean hud) {
        /**
         * The reader takes fields in exactly the order the writer emits them: two positions, a
         * boolean, four var-ints, then a boolean, so adding a field means changing both sides in
         * step.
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

    /** Ring geometry: slot i sits 45° clockwise from north. */
    public static final int RING_X = 42, RING_Y = 52, RING_R = 26;
    /**
     * Worked example: for i = 0, x = 42 + 0 - 8 = 34 and y = 52 - 26 - 8 = 18; for i = 2 (90°), x
     * = 42 + 26 - 8 = 60 and y = 52 - 0 - 8 = 44; the minus 8 turns the ring point into the
     * top-left corner of a 16-pixel slot.
     */
    public static int slotX(int i) { return RING_X + (int) Math.round(Math.sin(Math.toRadians(45 * i)) * RING_R) - 8; }
    public static int slotY(int i) { return RING_Y - (int) Math.round(Math.cos(Math.toRadians(45 * i)) * RING_R) - 8; }

    public static final int WIDTH = 230, HEIGHT = 240;
    public static final int INV_X = 35, INV_Y = 158;

    /**
     * Client-side constructor: the container and the two data values start empty and are filled by
     * the menu sync from the server.
     */
    public OctupleLauncherMenu(int containerId, Inventory inventory, OpenData open) {
        this(containerId, inventory, new SimpleContainer(OctupleLauncherBlockEntity.SLOTS),
                new SimpleContainerData(2), open);
    }

    public OctupleLauncherMenu(int containerId, Inventory inventory, Container container,
                               ContainerData data, OpenData open) {
        super(ModMenus.OCTUPLE_LAUNCHER, containerId);
        // Rejects a container with fewer than SLOTS slots before any slot is bound to it.
        checkContainerSize(container, OctupleLauncherBlockEntity.SLOTS);
        this.container = container;
        this.data = data;
        this.open = open;
        container.startOpen(inventory.player);

        // Rails occupy menu indices 0 to SLOTS-1, an order that loaded() and quickMoveStack rely
        // on; each holds one item and only stacks the block entity accepts.
        for (int i = 0; i < OctupleLauncherBlockEntity.SLOTS; i++) {
            addSlot(new Slot(container, i, slotX(i), slotY(i)) {
                @Override public boolean mayPlace(ItemStack stack) { return OctupleLauncherBlockEntity.accepts(stack); }
                @Override public int getMaxStackSize() { return 1; }
            });
        }
        addStandardInventorySlots(inventory, INV_X, INV_Y);
        // Index 0 holds the pending launch count and index 1 the running flag, as read by
        // pending() and running().
        addDataSlots(data);
    }

    public OpenData openData() { return open; }

    /** Pending launches (data slot 0). */
    public int pending() { return data.get(0); }
    public boolean running() { return data.get(1) != 0; }
    /**
     * Counts filled rails from the menu's own slots, so it gives the same answer on client and
     * server.
     */
    public int loaded() {
        int n = 0;
        for (int i = 0; i < OctupleLauncherBlockEntity.SLOTS; i++) {
            if (!slots.get(i).getItem().isEmpty()) n++;
        }
        return n;
    }

    @Override
    public boolean clickMenuButton(Player player, int buttonId) {
        // On the client the container is a SimpleContainer, so this falls through to false and
        // nothing is launched or aborted there.
        if (player instanceof ServerPlayer sp && container instanceof OctupleLauncherBlockEntity be) {
            if (buttonId == BUTTON_FIRE) { be.tryLaunch(sp, 0, -1, true); return true; }
            if (buttonId == BUTTON_ABORT) { be.abort(); return true; }
        }
        return false;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack clicked = ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (slot.hasItem()) {
            ItemStack stack = slot.getItem();
            clicked = stack.copy();
            int rails = OctupleLauncherBlockEntity.SLOTS;
            if (index < rails) {
                if (!moveItemStackTo(stack, rails, slots.size(), true)) return ItemStack.EMPTY;
            } else if (OctupleLauncherBlockEntity.accepts(stack)) {
                if (!moveItemStackTo(stack, 0, rails, false)) return ItemStack.EMPTY;
            } else {
                return ItemStack.EMPTY;
            }
            // An emptied source slot is cleared through setByPlayer; a partly moved stack only
            // marks the slot changed.
            if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
            else slot.setChanged();
        }
        return clicked;
    }

    @Override
    public boolean stillValid(Player player) {
        return container.stillValid(player);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        container.stopOpen(player);
    }
}
