/*
 * Server menus wrap a ControlPanelBlockEntity and use its ContainerData. The client menu gets a
 * fresh 14-slot SimpleContainerData that the sync fills, and both register the data the same way
 * so slot indices line up. Setup too complex for short slots travels once in OpenData through
 * STREAM_CODEC. Live values come through index accessors: slot 12 is auto-fire, 13 is the
 * countdown, and launcherStatus reads whatever index it is given. Button clicks reach the server
 * through clickMenuButton and become calls on the block entity.
 */
package net.beltarel.redbutton.menu;

import java.util.List;

import net.beltarel.redbutton.block.entity.ControlPanelBlockEntity;
import net.beltarel.redbutton.registry.ModMenus;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * The control panel screen: which launchers are selected and whether auto-fire is on. Carries no
 * items, so it has no slots — only the data channel for launcher status, auto-fire switch and countdown.
 */
public class ControlPanelMenu extends AbstractContainerMenu {

    /** Button ids understood by {@link #clickMenuButton}. */
    public static final int BUTTON_FIRE = 0;
    public static final int BUTTON_AUTO_FIRE = 1;
    /** {@code BUTTON_SELECT_BASE + launcherIndex} toggles that launcher in the selection. */
    public static final int BUTTON_SELECT_BASE = 100;

    /** Null on the client; the server holds the real block entity. */
    private final @Nullable ControlPanelBlockEntity panel;
    private final ContainerData data;

    /** What the screen was opened with. Sent separately from {@link #data}. */
    private final OpenData open;

    /**
     * Must not clash with 0, 1 or the selection range starting at 100.
     */
    public static final int BUTTON_HUD = 2;

    /** Everything the screen needs that is too complex for the {@code short} data slots. */
    public record OpenData(BlockPos pos, BlockPos target, boolean hasTarget, int engageAltitude,
                           List<BlockPos> launchers, String lastDesignator, int designationAge,
                           int spread, int countdownSeconds, int delayTicks, boolean hud) {

        /**
         * The decoder reads fields in exactly the order the encoder writes them, so a field added
         * to one side needs the same position on the other; the launcher list is limited to
         * MAX_LAUNCHERS entries.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, OpenData> STREAM_CODEC = StreamCodec.of(
                (buf, d) -> {
                    buf.writeBlockPos(d.pos);
                    buf.writeBlockPos(d.target);
                    buf.writeBoolean(d.hasTarget);
                    buf.writeVarInt(d.engageAltitude);
                    BlockPos.STREAM_CODEC.apply(ByteBufCodecs.list(ControlPanelBlockEntity.MAX_LAUNCHERS)).encode(buf, d.launchers);
                    buf.writeUtf(d.lastDesignator);
                    buf.writeVarInt(d.designationAge);
                    buf.writeVarInt(d.spread);
                    buf.writeVarInt(d.countdownSeconds);
                    buf.writeVarInt(d.delayTicks);
                    buf.writeBoolean(d.hud);
                },
                buf -> new OpenData(buf.readBlockPos(), buf.readBlockPos(), buf.readBoolean(),
                        buf.readVarInt(), BlockPos.STREAM_CODEC.apply(ByteBufCodecs.list(ControlPanelBlockEntity.MAX_LAUNCHERS)).decode(buf),
                        buf.readUtf(), buf.readVarInt(), buf.readVarInt(), buf.readVarInt(),
                        buf.readVarInt(), buf.readBoolean()));
    }

    /** Client-side constructor. */
    public ControlPanelMenu(int containerId, Inventory inventory, OpenData open) {
        super(ModMenus.CONTROL_PANEL, containerId);
        this.panel = null;
        // The size must match the server's panel.data() for the synced slot indices to line up.
        this.data = new SimpleContainerData(14);
        this.open = open;
        addDataSlots(this.data);
    }

    /** Server-side constructor. */
    public ControlPanelMenu(int containerId, Inventory inventory, ControlPanelBlockEntity panel, OpenData open) {
        super(ModMenus.CONTROL_PANEL, containerId);
        this.panel = panel;
        this.data = panel.data();
        this.open = open;
        addDataSlots(this.data);
    }

    public OpenData openData() {
        return open;
    }

    public int launcherStatus(int index) {
        return data.get(index);
    }

    public boolean autoFire() {
        // Any nonzero value counts as on.
        return data.get(12) != 0;
    }

    public int countdownLeft() {
        return data.get(13);
    }

    @Override
    public boolean clickMenuButton(Player player, int buttonId) {
        // The client copy has no panel, so every button is handled only on the server.
        if (panel == null || !(player instanceof ServerPlayer serverPlayer)) {
            return false;
        }
        if (buttonId == BUTTON_FIRE) {
            panel.fire(serverPlayer);
            return true;
        }
        if (buttonId == BUTTON_AUTO_FIRE) {
            panel.toggleAutoFire();
            return true;
        }
        if (buttonId == BUTTON_HUD) {
            // Keeps the current countdown and delay and flips only the HUD flag.
            panel.timing(panel.countdownSeconds(), panel.delayTicks(), !panel.hud());
            return true;
        }
        // For example, id 103 toggles launcher index 3; ids run from 100 up to 100 + MAX_LAUNCHERS
        // - 1.
        if (buttonId >= BUTTON_SELECT_BASE
                && buttonId < BUTTON_SELECT_BASE + ControlPanelBlockEntity.MAX_LAUNCHERS) {
            panel.toggleSelection(buttonId - BUTTON_SELECT_BASE);
            return true;
        }
        return false;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int slotIndex) {
        // With no slots there is nothing for a shift-click to move.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // The client copy is always valid; the server closes the menu once the panel is removed or
        // the player is 8 blocks or more from its centre (8 squared is 64).
        return panel == null
                || (!panel.isRemoved() && player.distanceToSqr(Vec3.atCenterOf(panel.getBlockPos())) < 64.0D);
    }
}
