/*
 * Client-side container screen that edits and fires an octuple launcher through six numeric
 * fields, a HUD toggle and a fire button. Target, altitude and spread edits are sent to the server
 * as a LauncherConfigPayload on every change, while the countdown and HUD flag travel together in
 * a TimingPayload. Firing flushes both payloads before clicking a menu button, choosing abort
 * while a launch is pending. Each container tick advances a counter that drives lamp flashing and
 * text blinking, and re-arms the fire button from the menu's pending, running and loaded state
 * plus the parsed target.
 */
package net.beltarel.redbutton.client.screen;

import java.util.OptionalInt;

import net.beltarel.redbutton.RedButton;
import net.beltarel.redbutton.block.entity.OctupleLauncherBlockEntity;
import net.beltarel.redbutton.menu.OctupleLauncherMenu;
import net.beltarel.redbutton.network.LauncherConfigPayload;
import net.beltarel.redbutton.network.TimingPayload;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.levelgen.Heightmap;

/** Launch controller screen for the octuple launcher. */
public class OctupleLauncherScreen extends AbstractContainerScreen<OctupleLauncherMenu> {

    private static final Identifier BACKGROUND =
            RedButton.id("textures/gui/octuple_launcher.png");

    /**
     * Readout origin relative to the GUI; readout text is inset 4 pixels from it.
     */
    public static final int CRT_X = 82;
    public static final int CRT_Y = 16;
    /**
     * Field rows sit 18 pixels apart; fields are drawn at row+2 and their labels at row+4.
     */
    public static final int ROW_1 = 92;
    public static final int ROW_2 = 110;
    public static final int ROW_3 = 128;
    /**
     * The lamp and the fire label are both drawn 40 pixels below this position.
     */
    public static final int FIRE_X = 182;
    public static final int FIRE_Y = 96;

    /**
     * Opaque ARGB text colours for the readout and labels.
     */
    private static final int GREEN = 0xFF66FF66;
    private static final int DIM_GREEN = 0xFF2E9E3A;
    private static final int AMBER = 0xFFFFC040;
    private static final int RED = 0xFFFF4040;
    private static final int LABEL = 0xFFC9C4A8;

    private CoordinateField fieldX;
    private CoordinateField fieldY;
    private CoordinateField fieldZ;
    private CoordinateField fieldAlt;
    private CoordinateField fieldSpread;
    private CoordinateField fieldCountdown;
    /**
     * Defaults to on, but is replaced by the opened menu's value on the first init.
     */
    private boolean hud = true;
    private FireButtonWidget fire;
    /**
     * Set after the first init so the menu's open data seeds the fields only once.
     */
    private boolean initialized;
    /**
     * Container ticks since the screen opened; the lamp flashes every 4 ticks and readout text
     * blinks every 10.
     */
    private int ticks;

    public OctupleLauncherScreen(OctupleLauncherMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, OctupleLauncherMenu.WIDTH, OctupleLauncherMenu.HEIGHT);
        this.inventoryLabelX = OctupleLauncherMenu.INV_X;
        // Places the inventory title 19 pixels below the third field row.
        this.inventoryLabelY = ROW_3 + 19;
    }

    @Override
    protected void init() {
        super.init();
        // Rebuild preserves field contents.
        String[] old = fieldX == null ? null : new String[]{fieldX.getValue(), fieldY.getValue(),
                fieldZ.getValue(), fieldAlt.getValue(), fieldSpread.getValue(), fieldCountdown.getValue()};
        int left = this.leftPos;
        int top = this.topPos;
        // Positions are offset from leftPos/topPos, so rebuilt fields follow the recentred panel
        // after a resize.
        fieldX = addRenderableWidget(new CoordinateField(this.font, left + 40, top + ROW_1 + 2, 38, Component.literal("X")));
        fieldY = addRenderableWidget(new CoordinateField(this.font, left + 96, top + ROW_1 + 2, 26, Component.literal("Y")));
        fieldZ = addRenderableWidget(new CoordinateField(this.font, left + 140, top + ROW_1 + 2, 38, Component.literal("Z")));
        fieldAlt = addRenderableWidget(new CoordinateField(this.font, left + 40, top + ROW_2 + 2, 38, Component.translatable("redbutton.gui.alt")));
        fieldSpread = addRenderableWidget(new CoordinateField(this.font, left + 140, top + ROW_2 + 2, 38, Component.translatable("redbutton.gui.spread")));
        fieldCountdown = addRenderableWidget(new CoordinateField(this.font, left + 40, top + ROW_3 + 2, 24, Component.literal("T-")));

        OctupleLauncherMenu.OpenData open = this.menu.openData();
        // Values are set before responders are attached further down, so seeding or restoring
        // fields sends no payload to the server.
        if (old != null) {
            fieldX.setValue(old[0]);
            fieldY.setValue(old[1]);
            fieldZ.setValue(old[2]);
            fieldAlt.setValue(old[3]);
            fieldSpread.setValue(old[4]);
            fieldCountdown.setValue(old[5]);
        } else if (!initialized) {
            // Altitude is filled only when non-negative, since -1 marks it as unset. A zero
            // countdown is left empty so its "0" hint shows instead.
            if (open.hasTarget()) {
                fieldX.setValue(Integer.toString(open.target().getX()));
                fieldY.setValue(Integer.toString(open.target().getY()));
                fieldZ.setValue(Integer.toString(open.target().getZ()));
            }
            if (open.engageAltitude() >= 0) {
                fieldAlt.setValue(Integer.toString(open.engageAltitude()));
            }
            fieldSpread.setValue(Integer.toString(open.spread()));
            if (open.countdownSeconds() > 0) {
                fieldCountdown.setValue(Integer.toString(open.countdownSeconds()));
            }
            this.hud = open.hud();
        }
        initialized = true;
        // An empty altitude field shows the launcher's default altitude as its hint.
        fieldAlt.setHint(Component.literal(Integer.toString(open.defaultAltitude())));
        fieldCountdown.setHint(Component.literal("0"));

        // Attaching responders after the fields are filled keeps seeding silent; refreshColor
        // still recolours the seeded values.
        for (CoordinateField f : new CoordinateField[]{fieldX, fieldY, fieldZ, fieldAlt, fieldSpread}) {
            f.setResponder(value -> onFieldsChanged());
            f.refreshColor();
        }
        fieldCountdown.setResponder(value -> onTimingChanged());
        fieldCountdown.refreshColor();

        // The HUD flag is sent with the countdown, so toggling it resends the timing payload.
        addRenderableWidget(Button.builder(hudLabel(), button -> {
            hud = !hud;
            button.setMessage(hudLabel());
            onTimingChanged();
        }).bounds(left + 76, top + ROW_3, 48, 14).build());

        // Kept so ticking, arming and the open state can be queried later.
        fire = addRenderableWidget(new FireButtonWidget(left + FIRE_X, top + FIRE_Y, false, this::fire));
    }

    private Component hudLabel() {
        return Component.translatable(hud ? "redbutton.gui.hud_on" : "redbutton.gui.hud_off");
    }

    /**
     * An invalid non-empty countdown sends nothing. An empty one sends 0, and negative values are
     * clamped to 0; the third payload value is always 0 here.
     */
    private void onTimingChanged() {
        fieldCountdown.refreshColor();
        if (!fieldCountdown.isValidOrEmpty()) {
            return;
        }
        ClientPlayNetworking.send(new TimingPayload(this.menu.openData().pos(),
                Math.max(0, fieldCountdown.parsed().orElse(0)), 0, hud));
    }

    /**
     * Only altitude and spread validity gate sending. X and Z must both parse to form a target,
     * while Y is optional. Example: X=100, Y empty, Z=-50 gives (100, surfaceGuess(100, -50),
     * -50). If X or Z is missing, the target is BlockPos.ZERO with the has flag false. An empty
     * altitude becomes -1, and an empty or negative spread becomes 0.
     */
    private void onFieldsChanged() {
        for (CoordinateField f : new CoordinateField[]{fieldX, fieldY, fieldZ, fieldAlt, fieldSpread}) {
            f.refreshColor();
        }
        if (!fieldAlt.isValidOrEmpty() || !fieldSpread.isValidOrEmpty()) {
            return;
        }
        OptionalInt x = fieldX.parsed();
        OptionalInt y = fieldY.parsed();
        OptionalInt z = fieldZ.parsed();
        boolean has = x.isPresent() && z.isPresent();
        BlockPos target = has
                ? new BlockPos(x.getAsInt(), y.orElse(surfaceGuess(x.getAsInt(), z.getAsInt())), z.getAsInt())
                : BlockPos.ZERO;
        ClientPlayNetworking.send(new LauncherConfigPayload(this.menu.openData().pos(), target, has,
                fieldAlt.parsed().orElse(-1), Math.max(0, fieldSpread.parsed().orElse(0))));
    }

    /**
     * Uses the client's MOTION_BLOCKING heightmap when the target chunk is loaded locally,
     * otherwise falls back to the launcher's own Y.
     */
    private int surfaceGuess(int x, int z) {
        if (this.minecraft.level != null && this.minecraft.level.hasChunkAt(x, z)) {
            return this.minecraft.level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);
        }
        return this.menu.openData().pos().getY();
    }

    private void fire() {
        // Flush any pending field edit, then press button 1 while a launch is pending, otherwise button 0.
        onFieldsChanged();
        onTimingChanged();
        // A pending value of 0 or more means a launch is counting down, so the same press aborts
        // instead of firing.
        this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId,
                this.menu.pending() >= 0 ? OctupleLauncherMenu.BUTTON_ABORT : OctupleLauncherMenu.BUTTON_FIRE);
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        ticks++;
        fire.tick();
        // The button stays armed while a launch is pending so it can abort. Otherwise it needs an
        // idle launcher with at least one item loaded and both X and Z parsed.
        fire.setArmed(menu.pending() >= 0
                || (!menu.running() && menu.loaded() > 0 && fieldX.parsed().isPresent() && fieldZ.parsed().isPresent()));
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Escape is handled first so a focused field cannot swallow it and keep the screen open.
        if (event.isEscape()) {
            onClose();
            return true;
        }
        // Let the focused coordinate field consume all printable input.
        EditBox focused = getFocused() instanceof EditBox box ? box : null;
        // A field that can consume input returns true even when it ignores the key, so container
        // shortcuts in super are not triggered while typing.
        return focused != null && (focused.keyPressed(event) || focused.canConsumeInput())
                || super.keyPressed(event);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        graphics.blit(RenderPipelines.GUI_TEXTURED, BACKGROUND, this.leftPos, this.topPos,
                0.0F, 0.0F, this.imageWidth, this.imageHeight, 256, 256);
        // The lamp index alternates between 3 and 0 every 4 ticks while running or pending (ticks
        // 0 to 3 give 3, ticks 4 to 7 give 0). When idle and loaded it reflects the fire button's
        // open state.
        int lamp = 0;
        if (menu.running() || menu.pending() >= 0) {
            lamp = (ticks / 4) % 2 == 0 ? 3 : 0;
        } else if (menu.loaded() > 0) {
            lamp = fire.isOpen() ? 2 : 1;
        }
        GuiSprites.lamp(graphics, this.leftPos + FIRE_X - 2, this.topPos + FIRE_Y + 40, lamp);
    }

    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        graphics.text(this.font, this.title, this.titleLabelX, this.titleLabelY, 0xFFE8E2C0, false);
        graphics.text(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, LABEL, false);

        graphics.text(this.font, Component.translatable("redbutton.gui.tgt_x"), 8, ROW_1 + 4, LABEL, false);
        graphics.text(this.font, "Y", 86, ROW_1 + 4, LABEL, false);
        graphics.text(this.font, "Z", 130, ROW_1 + 4, LABEL, false);
        graphics.text(this.font, Component.translatable("redbutton.gui.alt_y"), 8, ROW_2 + 4, LABEL, false);
        graphics.text(this.font, Component.translatable("redbutton.gui.spread"), 112, ROW_2 + 4, LABEL, false);
        graphics.text(this.font, "T-", 8, ROW_3 + 4, LABEL, false);
        graphics.text(this.font, "s", 66, ROW_3 + 4, LABEL, false);
        graphics.text(this.font, Component.translatable("redbutton.gui.fire"), FIRE_X + 8, FIRE_Y + 40, LABEL, false);

        // Readout lines start inside the readout area and step down 10 pixels each.
        int tx = CRT_X + 4;
        int ty = CRT_Y + 4;
        // Flips every 10 ticks, which is half a second at 20 ticks per second.
        boolean blink = (ticks / 10) % 2 == 0;

        int loaded = menu.loaded();
        // The count is green when loaded; when empty it blinks amber against dim green.
        graphics.text(this.font, Component.translatable("redbutton.gui.octuple_loaded", loaded), tx, ty,
                loaded > 0 ? GREEN : blink ? AMBER : DIM_GREEN, false);

        OptionalInt tgtX = fieldX.parsed();
        OptionalInt tgtZ = fieldZ.parsed();
        if (tgtX.isPresent() && tgtZ.isPresent()) {
            BlockPos own = menu.openData().pos();
            double dx = tgtX.getAsInt() - own.getX();
            double dz = tgtZ.getAsInt() - own.getZ();
            // The distance is horizontal only. Example: a launcher at (0, y, 0) and a target (600,
            // 800) give 1000, shown as "1.00" km; below 1000 it is truncated to whole metres.
            double range = Math.sqrt(dx * dx + dz * dz);
            graphics.text(this.font,
                    Component.translatable("redbutton.gui.tgt_xz", tgtX.getAsInt(), tgtZ.getAsInt()),
                    tx, ty + 10, GREEN, false);
            graphics.text(this.font, range >= 1000
                            ? Component.translatable("redbutton.gui.range_km_spread", String.format("%.2f", range / 1000.0), fieldSpread.getValue())
                            : Component.translatable("redbutton.gui.range_m_spread", (int) range, fieldSpread.getValue()),
                    tx, ty + 20, DIM_GREEN, false);
        } else {
            graphics.text(this.font, Component.translatable("redbutton.gui.no_target"), tx, ty + 10,
                    blink ? AMBER : DIM_GREEN, false);
        }

        Component status;
        int statusColor;
        int pending = menu.pending();
        if (pending >= 0) {
            // Adds fireTick for at least one missile to the pending ticks and converts to seconds.
            // Example: 40 pending ticks plus a fireTick of 10 give 50 / 20 = 2.5, which is
            // formatted as "02.5".
            double seconds = (pending + OctupleLauncherBlockEntity.fireTick(Math.max(1, loaded), 0)) / 20.0;
            status = Component.translatable("redbutton.gui.press_to_abort", String.format("%04.1f", seconds));
            statusColor = blink ? RED : AMBER;
        } else if (menu.running()) {
            status = Component.translatable("redbutton.gui.octuple_running");
            statusColor = blink ? RED : AMBER;
        } else if (!fire.isOpen()) {
            status = Component.translatable((loaded > 0 && tgtX.isPresent() && tgtZ.isPresent()) ? "redbutton.gui.status_safe" : "redbutton.gui.status_not_ready");
            statusColor = DIM_GREEN;
        } else {
            status = Component.translatable("redbutton.gui.status_armed");
            statusColor = blink ? RED : AMBER;
        }
        graphics.text(this.font, status, tx, ty + 30, statusColor, false);
    }
}
