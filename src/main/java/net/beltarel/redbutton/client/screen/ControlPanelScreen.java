/*
 * Draws the command post window for a ControlPanelMenu and sends the operator's input back to the
 * server. Edits in the target, altitude and spread boxes go out as a LauncherConfigPayload, and
 * edits in the countdown, delay and HUD controls go out as a TimingPayload, both through Fabric
 * client networking. Checkbox clicks, auto-fire and FIRE go to the server as menu button clicks.
 * All per-site drawing and the arming test read one packed status int per launcher from
 * menu.launcherStatus(i). The tick counter kept in containerTick drives every blink and the
 * running age readout.
 */
package net.beltarel.redbutton.client.screen;

import java.util.List;
import java.util.Locale;
import java.util.OptionalInt;

import net.beltarel.redbutton.RedButton;
import net.beltarel.redbutton.block.LaunchRampBlock;
import net.beltarel.redbutton.block.LauncherBlock;
import net.beltarel.redbutton.block.entity.ControlPanelBlockEntity;
import net.beltarel.redbutton.menu.ControlPanelMenu;
import net.beltarel.redbutton.missile.MissileType;
import net.beltarel.redbutton.network.LauncherConfigPayload;
import net.beltarel.redbutton.network.TimingPayload;
import net.beltarel.redbutton.registry.ModItems;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * The command post GUI.
 * Card (left) — the table of discovered devices with a checkbox and status lamp each,
 * and the arming state of every launch site.
 * CRT (right) — armed count, the last designator's aimpoint and the arming status.
 * Operator panel — override (X/Y/Z), spread, engage altitude and the big red arming key.
 */
public class ControlPanelScreen extends AbstractContainerScreen<ControlPanelMenu> {

    /**
     * Drawn from the top-left corner of a 256x256 sheet, cut to imageWidth x imageHeight.
     */
    private static final Identifier BACKGROUND = RedButton.id("textures/gui/control_panel.png");

    public static final int WIDTH = 256;
    public static final int HEIGHT = 220;

    // Layout — in sync with the draw code
    public static final int TIMING_Y = 190;

    // List of launch sites (rect — checkbox — lamp)
    public static final int LIST_X = 8;
    /**
     * Row i starts at LIST_Y + i * ROW_H. Only the first ROWS launchers get a checkbox, lamp and
     * label, so the list ends 130 pixels below LIST_Y, and the auto-fire button sits 8 pixels
     * under that.
     */
    public static final int LIST_Y = 30;
    public static final int ROW_H = 13;
    public static final int ROWS = 10;

    // CRT, coordinate boxes, FIRE button and spread box
    public static final int CRT_X = 160;
    public static final int CRT_Y = 16;
    public static final int FIELD_X = 186;
    public static final int FIELD_Y = 72;
    public static final int GLASS_X = 186;
    public static final int GLASS_Y = 142;
    public static final int SPREAD_X = 128;
    public static final int SPREAD_Y = 170;

    // Colors (ARGB)
    private static final int GREEN = 0xFF66FF66;
    private static final int DIM_GREEN = 0xFF2E9E3A;
    private static final int AMBER = 0xFFFFC040;
    private static final int RED = 0xFFFF4040;
    private static final int LABEL = 0xFFC9C4A8;

    /**
     * The five CoordinateFields share the onFieldsChanged responder. The countdown and delay boxes
     * share onTimingChanged instead.
     */
    private CoordinateField fieldX, fieldY, fieldZ, fieldAlt, fieldSpread;
    private CoordinateField fieldCountdown;
    private DecimalField fieldDelay;
    /**
     * Local copy of the HUD flag. It is seeded from the open data on the first init and reaches
     * the server only inside a TimingPayload.
     */
    private boolean hud = true;
    private Button hudButton;
    private FireButtonWidget fire;
    private Button autoFire;
    /**
     * Set at the end of the first init, so the open data seeds the boxes only once per screen
     * instance.
     */
    private boolean initialized;
    /**
     * Counts containerTick calls since the screen was built. The lamp blink uses 4-tick steps, the
     * status blink uses 10-tick steps, and the designation age adds this count.
     */
    private int ticks;

    public ControlPanelScreen(ControlPanelMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, WIDTH, HEIGHT);
    }

    @Override
    protected void init() {
        super.init();
        // Remember existing field values across re-init
        String[] old = fieldX == null ? null : new String[]{
                fieldX.getValue(), fieldY.getValue(), fieldZ.getValue(), fieldAlt.getValue(),
                fieldSpread.getValue(), fieldCountdown.getValue(), fieldDelay.getValue()};

        // Widgets use absolute screen positions, so leftPos and topPos are added here. The label
        // code further down uses bare layout offsets.
        int left = this.leftPos;
        int top = this.topPos;

        // Plain theme widgets, integer coordinate boxes
        fieldX = addRenderableWidget(new CoordinateField(font, left + FIELD_X + 2, top + FIELD_Y + 2, 56, Component.literal("X")));
        fieldY = addRenderableWidget(new CoordinateField(font, left + FIELD_X + 2, top + FIELD_Y + 16, 56, Component.literal("Y")));
        fieldZ = addRenderableWidget(new CoordinateField(font, left + FIELD_X + 2, top + FIELD_Y + 30, 56, Component.literal("Z")));
        fieldAlt = addRenderableWidget(new CoordinateField(font, left + FIELD_X + 2, top + FIELD_Y + 44, 56, Component.translatable("redbutton.gui.alt")));
        fieldSpread = addRenderableWidget(new CoordinateField(font, left + SPREAD_X + 2, top + SPREAD_Y + 2, 22, Component.translatable("redbutton.gui.spread")));
        // Timing: T- countdown (seconds) + delay (seconds)
        fieldCountdown = addRenderableWidget(new CoordinateField(font, left + 26, top + TIMING_Y + 2, 28, Component.literal("T-")));
        fieldDelay = addRenderableWidget(new DecimalField(font, left + 92, top + TIMING_Y + 2, 28, Component.translatable("redbutton.gui.delay")));

        ControlPanelMenu.OpenData open = menu.openData();
        if (old != null) {
            fieldX.setValue(old[0]);
            fieldY.setValue(old[1]);
            fieldZ.setValue(old[2]);
            fieldAlt.setValue(old[3]);
            fieldSpread.setValue(old[4]);
            fieldCountdown.setValue(old[5]);
            fieldDelay.setValue(old[6]);
        } else if (!initialized) {
            // A countdown of 0 leaves the box empty, so the "0" hint shows instead.
            if (open.countdownSeconds() > 0) fieldCountdown.setValue(Integer.toString(open.countdownSeconds()));
            // Converts delay ticks to seconds for display. For example, 12 ticks becomes 0.6 and
            // shows as "0.6", while 40 ticks shows as "2".
            fieldDelay.setValue(trim(open.delayTicks() / 20.0));
            hud = open.hud();
            // First opening only: seed the boxes from the aimpoint saved in the box.
            if (open.hasTarget()) {
                fieldX.setValue(Integer.toString(open.target().getX()));
                fieldY.setValue(Integer.toString(open.target().getY()));
                fieldZ.setValue(Integer.toString(open.target().getZ()));
            }
            // A negative altitude or spread means unset, so the box stays empty and shows its
            // hint. An empty box is sent back as -1 in onFieldsChanged.
            if (open.engageAltitude() >= 0) fieldAlt.setValue(Integer.toString(open.engageAltitude()));
            if (open.spread() >= 0) fieldSpread.setValue(Integer.toString(open.spread()));
        }
        initialized = true;
        fieldAlt.setHint(Component.translatable("redbutton.gui.auto"));
        fieldSpread.setHint(Component.translatable("redbutton.gui.own"));
        for (CoordinateField field : new CoordinateField[]{fieldX, fieldY, fieldZ, fieldAlt, fieldSpread}) {
            // Responders are attached only after the values are set, because EditBox.setValue
            // calls the responder. Seeding the boxes therefore sends no packets.
            field.setResponder(s -> onFieldsChanged());
            field.refreshColor();
        }
        fieldCountdown.setHint(Component.literal("0"));
        fieldCountdown.setResponder(s -> onTimingChanged());
        fieldDelay.setResponder(s -> onTimingChanged());
        fieldCountdown.refreshColor();
        fieldDelay.refreshColor();

        // HUD toggle inside the timing row
        hudButton = addRenderableWidget(Button.builder(hudLabel(), b -> {
            hud = !hud;
            b.setMessage(hudLabel());
            onTimingChanged();
        }).bounds(left + 126, top + TIMING_Y, 50, 16).build());

        // FIRE button of the CRT shelf
        fire = addRenderableWidget(new FireButtonWidget(left + GLASS_X, top + GLASS_Y, true, this::fire));

        // The auto-fire state lives in the menu, not in this screen. A click only asks the server
        // to change it, and containerTick refreshes the label.
        autoFire = addRenderableWidget(Button.builder(autoFireLabel(),
                b -> minecraft.gameMode.handleInventoryButtonClick(menu.containerId, ControlPanelMenu.BUTTON_AUTO_FIRE))
                .bounds(left + LIST_X, top + LIST_Y + ROWS * ROW_H + 8, 92, 18).build());
    }

    private static String trim(double value) {
        // Whole values print without decimals. Other values print with two decimals and trailing
        // zeros stripped: 0.6 becomes "0.60", then "0.6", and 1.25 stays "1.25". Locale.ROOT keeps
        // a dot as the separator.
        return value == Math.floor(value) ? Integer.toString((int) value) : String.format(Locale.ROOT, "%.2f", value).replaceAll("0+$", "");
    }

    private Component hudLabel() {
        return Component.translatable(hud ? "redbutton.gui.hud_on" : "redbutton.gui.hud_off");
    }

    /** Push timing changes to the box (T- / delay / HUD). */
    private void onTimingChanged() {
        fieldCountdown.refreshColor();
        fieldDelay.refreshColor();
        // Invalid text only turns red and sends nothing. The last valid timing stays in effect on
        // the server.
        if (!fieldCountdown.isValidOrEmpty() || !fieldDelay.isValidOrEmpty()) return;
        // An empty countdown means 0 and an empty delay means 0.6 s. Seconds are rounded to ticks,
        // so 1.25 s gives 25 ticks and 0.33 s gives 6.6, which rounds to 7.
        int countdown = Math.max(0, fieldCountdown.parsed().orElse(0));
        int delay = (int) Math.round(fieldDelay.parsed().orElse(0.6) * 20.0);
        ClientPlayNetworking.send(new TimingPayload(menu.openData().pos(), countdown, delay, hud));
    }

    private Component autoFireLabel() {
        return Component.translatable(menu.autoFire() ? "redbutton.gui.autofire_on" : "redbutton.gui.autofire_off");
    }

    /** Push a change of the coordinate boxes (override/spread/altitude) to the box. */
    private void onFieldsChanged() {
        for (CoordinateField field : new CoordinateField[]{fieldX, fieldY, fieldZ, fieldAlt, fieldSpread}) {
            field.refreshColor();
        }
        // Only altitude and spread block sending. An invalid X, Y or Z simply parses as missing,
        // so a bad X or Z sends has = false with BlockPos.ZERO as the target.
        if (!fieldAlt.isValidOrEmpty() || !fieldSpread.isValidOrEmpty()) return;
        // A target needs X and Z; if Y is missing, the ground height there (or the panel's own height if not loaded).
        OptionalInt x = fieldX.parsed();
        OptionalInt y = fieldY.parsed();
        OptionalInt z = fieldZ.parsed();
        boolean has = x.isPresent() && z.isPresent();
        // With X and Z present and Y empty, the MOTION_BLOCKING heightmap at X/Z is used if the
        // client has that chunk loaded. Otherwise the panel's own Y is used.
        int ty = y.orElse(has && minecraft.level != null
                && minecraft.level.hasChunkAt(x.getAsInt(), z.getAsInt())
                ? minecraft.level.getHeight(Heightmap.Types.MOTION_BLOCKING, x.getAsInt(), z.getAsInt())
                : menu.openData().pos().getY());
        BlockPos target = has ? new BlockPos(x.getAsInt(), ty, z.getAsInt()) : BlockPos.ZERO;
        // Empty altitude or spread is sent as -1, the same marker that init reads back as unset.
        ClientPlayNetworking.send(new LauncherConfigPayload(
                menu.openData().pos(), target, has,
                fieldAlt.parsed().orElse(-1), fieldSpread.parsed().orElse(-1)));
    }

    /** FIRE button: send the settings first, then fire the salvo. */
    private void fire() {
        // Both settings packets are sent before the fire click, so the fire request follows what
        // the boxes show right now.
        onFieldsChanged();
        onTimingChanged();
        minecraft.gameMode.handleInventoryButtonClick(menu.containerId, ControlPanelMenu.BUTTON_FIRE);
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        ticks++;
        fire.tick();
        // Refreshed every tick because only the server changes the auto-fire state.
        autoFire.setMessage(autoFireLabel());
        // Fire button: if there are armed launchers and — with missiles — an aimpoint exists. A bomb needs no target.
        boolean onlyBombs = armedCount() > 0 && armedCount() == armedBombs();
        // While countdownLeft() is 0 or more, the button stays armed no matter how many sites are
        // armed or what the boxes hold.
        fire.setArmed(menu.countdownLeft() >= 0
                || armedCount() > 0 && (onlyBombs || (fieldX.parsed().isPresent() && fieldZ.parsed().isPresent())));
    }

    /** How many armed launch sites have a bomb loaded. */
    private int armedBombs() {
        int n = 0;
        for (int i = 0; i < menu.openData().launchers().size(); i++) {
            int f = menu.launcherStatus(i);
            // Status bits used here: the low 5 bits hold the loaded type index + 1, with 0 meaning
            // empty, and 0x40 is the checkbox. A site counts as armed when it is both loaded and
            // checked. Bits 8-9 hold the emplacement kind. All launchers are counted, not just the
            // ROWS drawn.
            if ((f & 0x1F) != 0 && (f & 0x40) != 0
                    && ((f >> 8) & 0b11) == ControlPanelBlockEntity.KIND_BOMB) n++;
        }
        return n;
    }

    private int armedCount() {
        int n = 0;
        for (int i = 0; i < menu.openData().launchers().size(); i++) {
            int f = menu.launcherStatus(i);
            if ((f & 0x1F) != 0 && (f & 0x40) != 0) n++;
        }
        return n;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Checkbox in the LAUNCH LIST of the card
        List<BlockPos> launchers = menu.openData().launchers();
        // The hit box is the 10x10 square at LIST_X + 3, row top + 1, which is the same square
        // extractBackground draws the checkbox in. Row i is sent as BUTTON_SELECT_BASE + i.
        for (int i = 0; i < Math.min(ROWS, launchers.size()); i++) {
            int bx = this.leftPos + LIST_X + 3;
            int by = this.topPos + LIST_Y + i * ROW_H + 1;
            if (event.x() >= bx && event.x() < bx + 10 && event.y() >= by && event.y() < by + 10) {
                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, ControlPanelMenu.BUTTON_SELECT_BASE + i);
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    /** Esc closes the screen even when a text box has focus. */
    @Override
    public boolean keyPressed(KeyEvent event) {
        // Checked before the focused box sees the key, so Esc closes even while typing.
        if (event.isEscape()) {
            onClose();
            return true;
        }
        // The text box consumes the key first (e.g. arrow keys move the cursor).
        EditBox box = getFocused() instanceof EditBox eb ? eb : null;
        // A focused, editable box swallows every key it can take. This stops, for example, the
        // inventory key from closing the container screen mid-entry.
        if (box != null && (box.keyPressed(event) || box.canConsumeInput())) return true;
        return super.keyPressed(event);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        graphics.blit(RenderPipelines.GUI_TEXTURED, BACKGROUND, leftPos, topPos, 0, 0, imageWidth, imageHeight, 256, 256);

        // Widget-theme checkbox in its slot
        List<BlockPos> launchers = menu.openData().launchers();
        for (int i = 0; i < Math.min(ROWS, launchers.size()); i++) {
            int f = menu.launcherStatus(i);
            int rx = leftPos + LIST_X, ry = topPos + LIST_Y + i * ROW_H;
            boolean hover = mouseX >= rx + 3 && mouseX < rx + 13 && mouseY >= ry + 1 && mouseY < ry + 11;
            GuiSprites.checkbox(graphics, rx + 3, ry + 1, (f & 0x40) != 0, hover);
            // Status lamp (blink while firing)
            int lamp = (f & 0x80) == 0 ? 0
                    : (f & 0x20) != 0 ? (ticks / 4 % 2 == 0 ? 3 : 0)
                    : (f & 0x1F) != 0 ? 1 : 2;
            GuiSprites.lamp(graphics, rx + 16, ry + 2, lamp);
            // Missile type loaded in the site
            int typeIndex = (f & 0x1F) - 1;
            if (typeIndex >= 0) {
                graphics.pose().pushMatrix();
                graphics.pose().translate(rx + 124, ry - 1);
                graphics.pose().scale(0.75f, 0.75f);
                graphics.item(new ItemStack(ModItems.missile(MissileType.byOrdinal(typeIndex))), 0, 0);
                graphics.pose().popMatrix();
            }
        }
    }

    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // Panel header
        graphics.text(font, title, 8, 6, 0xFFE8E2C0, false);
        graphics.text(font, Component.translatable("redbutton.gui.launchers"), LIST_X + 3, LIST_Y - 11, LABEL, false);

        // LAUNCH LIST — one row per site
        List<BlockPos> launchers = menu.openData().launchers();
        if (launchers.isEmpty()) {
            graphics.textWithWordWrap(font, Component.translatable("redbutton.gui.no_launchers"),
                    LIST_X + 4, LIST_Y + 4, 136, AMBER, false);
        }
        for (int i = 0; i < Math.min(ROWS, launchers.size()); i++) {
            BlockPos pos = launchers.get(i);
            int f = menu.launcherStatus(i);
            // Row label names the emplacement type
            Component kind = Component.translatable("redbutton.gui.kind.pad");
            // Bits 8-9 pick bomb or octuple, and the octuple label takes a count from bits 10-13
            // (0-15). Any other code falls back to the client's block state at the site. A block
            // that is neither ramp nor launcher keeps the pad label.
            int kindCode = (f >> 8) & 0b11;
            if (kindCode == ControlPanelBlockEntity.KIND_BOMB) {
                kind = Component.translatable("redbutton.gui.kind.bomb");
            } else if (kindCode == ControlPanelBlockEntity.KIND_OCTUPLE) {
                kind = Component.translatable("redbutton.gui.kind.octuple", (f >> 10) & 0xF);
            } else if (minecraft.level != null) {
                BlockState state = minecraft.level.getBlockState(pos);
                if (state.getBlock() instanceof LaunchRampBlock) {
                    kind = Component.translatable("redbutton.gui.kind.ramp");
                } else if (state.getBlock() instanceof LauncherBlock launcher) {
                    kind = Component.translatable("redbutton.gui.kind." + launcher.kind().name().toLowerCase(Locale.ROOT));
                }
            }
            // The text is grey when bit 0x80 is clear, pale when nothing is loaded, bright green
            // when checked and dim green otherwise.
            int color = (f & 0x80) == 0 ? 0xFF6A6A6A
                    : (f & 0x1F) == 0 ? 0xFF9A9A80 : (f & 0x40) != 0 ? GREEN : DIM_GREEN;
            graphics.pose().pushMatrix();
            graphics.pose().translate(LIST_X + 27, LIST_Y + i * ROW_H + 3);
            graphics.pose().scale(0.75f, 0.75f);
            graphics.text(font, Component.translatable("redbutton.gui.device_row",
                    kind, pos.getX(), pos.getY(), pos.getZ()), 0, 0, color, false);
            graphics.pose().popMatrix();
        }

        // CRT — armed count, last designation and status
        int x = CRT_X + 4, y = CRT_Y + 4;
        // Toggles every 10 ticks, which is half a second at 20 ticks per second.
        boolean blink = ticks / 10 % 2 == 0;
        int armed = armedCount();
        graphics.text(font, Component.translatable("redbutton.gui.armed_count", armed, launchers.size()),
                x, y, armed > 0 ? GREEN : AMBER, false);
        ControlPanelMenu.OpenData open = menu.openData();
        if (!open.lastDesignator().isEmpty()) {
            graphics.text(font, Component.translatable("redbutton.gui.last_designation", open.lastDesignator()),
                    x, y + 10, DIM_GREEN, false);
            // The age sent at opening, in ticks, plus the ticks counted since then, shown in whole
            // seconds. For example, 300 + 45 ticks shows 17.
            graphics.text(font, Component.translatable("redbutton.gui.seconds_ago",
                    (open.designationAge() + ticks) / 20), x, y + 20, DIM_GREEN, false);
        } else {
            graphics.text(font, Component.translatable("redbutton.gui.no_designator"), x, y + 10, DIM_GREEN, false);
        }

        // X/Y/Z text labels beside the coordinate boxes
        graphics.text(font, "X", FIELD_X - 10, FIELD_Y + 4, LABEL, false);
        graphics.text(font, "Y", FIELD_X - 10, FIELD_Y + 18, LABEL, false);
        graphics.text(font, "Z", FIELD_X - 10, FIELD_Y + 32, LABEL, false);
        graphics.text(font, Component.translatable("redbutton.gui.alt"), FIELD_X - 22, FIELD_Y + 46, LABEL, false);
        graphics.text(font, Component.translatable("redbutton.gui.spread"), SPREAD_X - 24, SPREAD_Y + 4, LABEL, false);
        graphics.text(font, Component.translatable("redbutton.gui.target"), FIELD_X - 22, FIELD_Y - 11, LABEL, false);

        // Timing readouts: T- and delay in seconds
        graphics.text(font, "T-", 12, TIMING_Y + 4, LABEL, false);
        graphics.text(font, "s", 56, TIMING_Y + 4, LABEL, false);
        graphics.text(font, Component.translatable("redbutton.gui.delay"), 70, TIMING_Y + 4, LABEL, false);
        graphics.text(font, "s", 118, TIMING_Y + 4, LABEL, false);

        // Arming state (framed log-strip) + countdown
        int left = menu.countdownLeft();
        Component status;
        int color;
        if (left >= 0) {
            // During a countdown, this strip covers the seconds-ago line at y + 20 and shows the
            // blinking warning in its place.
            graphics.fill(x - 1, y + 19, 248, y + 29, 0xFF0A120A);
            graphics.text(font, Component.translatable("redbutton.gui.fire_aborts"), x, y + 20, blink ? RED : AMBER, false);
            // Rounds ticks up to whole seconds: 21 ticks gives 2, 20 gives 1 and 0 gives 0. The
            // result is shown as mm:ss, so 75 s reads 01:15.
            int secs = (left + 19) / 20;
            status = Component.translatable("redbutton.gui.counting", String.format("%02d:%02d", secs / 60, secs % 60));
            color = blink ? RED : AMBER;
        } else if (fire.isOpen()) {
            status = Component.translatable("redbutton.gui.status_armed");
            color = blink ? RED : AMBER;
        } else {
            status = Component.translatable("redbutton.gui.status_safe");
            color = DIM_GREEN;
        }
        graphics.text(font, status, x, y + 30, color, false);
    }

}
