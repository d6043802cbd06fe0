/*
 * Builds the launcher panel from the menu's OpenData: six number fields, a HUD toggle and a
 * FireButtonWidget, with settings pushed to the server as they are typed. Edits to the target,
 * altitude and spread fields send a LauncherConfigPayload through onFieldsChanged. Edits to the
 * countdown field and the HUD toggle send a TimingPayload through onTimingChanged. The fire
 * callback calls both senders before issuing the menu's fire button click. containerTick drives
 * the fire button's cover timer and armed flag. The background and label passes read the menu's
 * countdown, its missile slot and the field values each frame to draw the lamp and the monitor
 * readout.
 */
package net.beltarel.redbutton.client.screen;

import java.util.OptionalInt;

import net.beltarel.redbutton.RedButton;
import net.beltarel.redbutton.block.LauncherKind;
import net.beltarel.redbutton.block.entity.LauncherBlockEntity;
import net.beltarel.redbutton.item.MissileItem;
import net.beltarel.redbutton.menu.LauncherMenu;
import net.beltarel.redbutton.missile.FlightPath;
import net.beltarel.redbutton.missile.MissileType;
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
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * The launcher control panel: a target monitor, X/Y/Z target fields (a blank Y
 * uses the surface), engagement-altitude, spread and countdown fields, a HUD
 * toggle and the covered fire button.
 */
public class LauncherScreen extends AbstractContainerScreen<LauncherMenu> {

    private static final Identifier BACKGROUND = RedButton.id("textures/gui/launcher.png");

    // layout coordinates, relative to leftPos/topPos
    public static final int CRT_X = 62;
    public static final int CRT_Y = 16;
    public static final int CRT_W = 160;
    public static final int CRT_H = 46;

    public static final int FIELD_ROW_1 = 72;
    public static final int FIELD_ROW_2 = 92;
    public static final int FIELD_ROW_3 = 110;

    public static final int FIRE_X = 182;
    public static final int FIRE_Y = 80;

    /**
     * Text colours are ARGB with full alpha; the leading 0xFF is needed or the text would be
     * transparent.
     */
    private static final int GREEN = 0xFF66FF66;
    private static final int DIM_GREEN = 0xFF2E9E3A;
    private static final int AMBER = 0xFFFFC040;
    private static final int RED = 0xFFFF4040;
    private static final int LABEL = 0xFFC9C4A8;

    /**
     * All six fields are recreated on every init, so these references change when the window is
     * resized.
     */
    private CoordinateField fieldX;
    private CoordinateField fieldY;
    private CoordinateField fieldZ;
    private CoordinateField fieldAlt;
    private CoordinateField fieldSpread;
    private CoordinateField fieldCountdown;
    /**
     * Kept only on the client side and sent to the server inside each TimingPayload.
     */
    private boolean hud = true;

    private FireButtonWidget fire;
    /**
     * Separates the first init, which loads the saved OpenData, from later inits after a resize,
     * which keep the typed text.
     */
    private boolean initialized;
    /**
     * Container ticks since the screen opened; drives the 4-tick lamp blink and the 10-tick
     * monitor blink.
     */
    private int ticks;

    public LauncherScreen(LauncherMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, LauncherMenu.WIDTH, LauncherMenu.HEIGHT);
        this.inventoryLabelX = LauncherMenu.INV_X;
        this.inventoryLabelY = 129;
    }

    @Override
    protected void init() {
        super.init();

        // keep whatever was typed, e.g. when the window is resized
        String x = fieldX == null ? null : fieldX.getValue();
        String y = fieldY == null ? null : fieldY.getValue();
        String z = fieldZ == null ? null : fieldZ.getValue();
        String alt = fieldAlt == null ? null : fieldAlt.getValue();
        String spread = fieldSpread == null ? null : fieldSpread.getValue();
        String countdown = fieldCountdown == null ? null : fieldCountdown.getValue();

        int l = leftPos;
        int t = topPos;
        // Each field sits 2 pixels below its row so the labels, drawn at row + 4, line up with the
        // text.
        fieldX = addRenderableWidget(new CoordinateField(font, l + 40, t + FIELD_ROW_1 + 2, 38, Component.literal("X")));
        fieldY = addRenderableWidget(new CoordinateField(font, l + 96, t + FIELD_ROW_1 + 2, 26, Component.literal("Y")));
        fieldZ = addRenderableWidget(new CoordinateField(font, l + 140, t + FIELD_ROW_1 + 2, 38, Component.literal("Z")));
        fieldAlt = addRenderableWidget(new CoordinateField(font, l + 40, t + FIELD_ROW_2 + 2, 38, Component.translatable("redbutton.gui.alt")));
        fieldSpread = addRenderableWidget(new CoordinateField(font, l + 40, t + FIELD_ROW_3 + 2, 38, Component.translatable("redbutton.gui.spread")));
        fieldCountdown = addRenderableWidget(new CoordinateField(font, l + 98, t + FIELD_ROW_3 + 2, 24, Component.literal("T-")));

        LauncherMenu.OpenData open = menu.openData();
        if (!initialized) {
            initialized = true;
            // restore the saved settings on first open
            if (open.hasTarget()) {
                fieldX.setValue(Integer.toString(open.target().getX()));
                fieldY.setValue(Integer.toString(open.target().getY()));
                fieldZ.setValue(Integer.toString(open.target().getZ()));
            }
            // A negative altitude means no override, so the field stays blank and shows the
            // default altitude hint instead.
            if (open.engageAltitude() >= 0) {
                fieldAlt.setValue(Integer.toString(open.engageAltitude()));
            }
            // A spread of 0 also leaves the field blank, letting the "0" hint show.
            if (open.spread() > 0) {
                fieldSpread.setValue(Integer.toString(open.spread()));
            }
            fieldCountdown.setValue(Integer.toString(open.countdownSeconds()));
            hud = open.hud();
        } else {
            fieldCountdown.setValue(countdown);
            fieldX.setValue(x);
            fieldY.setValue(y);
            fieldZ.setValue(z);
            fieldAlt.setValue(alt);
            fieldSpread.setValue(spread);
        }

        fieldAlt.setHint(Component.literal(Integer.toString(open.defaultAltitude())));
        fieldSpread.setHint(Component.literal("0"));

        // Responders are attached only after the fields hold their restored values, so the restore
        // above does not go through onFieldsChanged or onTimingChanged.
        for (CoordinateField f : new CoordinateField[]{fieldX, fieldY, fieldZ, fieldAlt, fieldSpread}) {
            f.setResponder(s -> onFieldsChanged());
            f.refreshColor();
        }
        // The countdown field sends only timing, so typing it never resends the target.
        fieldCountdown.setResponder(s -> onTimingChanged());
        fieldCountdown.refreshColor();

        // The toggle flips the flag, relabels itself and sends timing at once, because hud has no
        // field of its own to trigger a send.
        addRenderableWidget(Button.builder(hudLabel(), b -> {
            hud = !hud;
            b.setMessage(hudLabel());
            onTimingChanged();
        }).bounds(l + 128, t + FIELD_ROW_3, 48, 14).build());

        fire = addRenderableWidget(new FireButtonWidget(l + FIRE_X, t + FIRE_Y, false, this::fire));
    }

    private Component hudLabel() {
        return Component.translatable(hud ? "redbutton.gui.hud_on" : "redbutton.gui.hud_off");
    }

    private void onTimingChanged() {
        fieldCountdown.refreshColor();
        // Sends nothing while the text is invalid. An empty field sends 3, and values below 3 are
        // raised to 3; for example, "1" sends 3 and "10" sends 10.
        if (fieldCountdown.isValidOrEmpty()) {
            ClientPlayNetworking.send(new TimingPayload(menu.openData().pos(),
                    Math.max(3, fieldCountdown.parsed().orElse(3)), 0, hud));
        }
    }

    /** sends the target and override config once altitude and spread are valid. */
    private void onFieldsChanged() {
        for (CoordinateField f : new CoordinateField[]{fieldX, fieldY, fieldZ, fieldAlt, fieldSpread}) {
            f.refreshColor();
        }
        // only talk to the server once both typed fields are valid
        if (!fieldAlt.isValidOrEmpty() || !fieldSpread.isValidOrEmpty()) {
            return;
        }
        OptionalInt x = fieldX.parsed();
        OptionalInt z = fieldZ.parsed();
        OptionalInt y = fieldY.parsed();
        // A target needs both X and Z; Y is optional. Without a target, BlockPos.ZERO is sent with
        // has set to false.
        boolean has = x.isPresent() && z.isPresent();
        // an empty / unresolved Y locks the target to the surface: send a guess
        // for the block column.
        BlockPos target = has
                ? new BlockPos(x.getAsInt(),
                        y.orElse(surfaceGuess(x.getAsInt(), z.getAsInt())),
                        z.getAsInt())
                : BlockPos.ZERO;
        // An empty altitude becomes -1, the no-override value that init treats as blank. An empty
        // or negative spread becomes 0.
        int alt = fieldAlt.parsed().orElse(-1);
        ClientPlayNetworking.send(new LauncherConfigPayload(menu.openData().pos(), target,
                has, alt, Math.max(0, fieldSpread.parsed().orElse(0))));
    }

    /** best-effort terrain surface y for a column, falling back to the launcher's y. */
    private int surfaceGuess(int x, int z) {
        // Reads the MOTION_BLOCKING heightmap only when the client has that column's chunk loaded;
        // otherwise it falls back to the launcher's own Y.
        if (minecraft.level != null && minecraft.level.hasChunkAt(x, z)) {
            return minecraft.level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);
        }
        return menu.openData().pos().getY();
    }

    /** flushes the settings and sends the fire button click to the server. */
    private void fire() {
        // make sure the latest typed values are flushed before launching
        onFieldsChanged();
        // Both senders run before the click is issued, so the fire request follows the latest
        // typed values on the same connection.
        onTimingChanged();
        minecraft.gameMode.handleInventoryButtonClick(menu.containerId, LauncherMenu.BUTTON_FIRE);
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        ticks++;
        // Advances the cover's auto-close and press timers, since the widget has no tick of its
        // own.
        fire.tick();
        // Armed needs a missile plus X and Z; Y may be blank. The flag only changes the fire
        // button's tooltip.
        fire.setArmed(menu.hasMissile() && fieldX.parsed().isPresent() && fieldZ.parsed().isPresent());
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Escape closes the screen even while a field is focused.
        if (event.isEscape()) {
            onClose();
            return true;
        }
        EditBox focused = getFocused() instanceof EditBox box ? box : null;
        // A focused field that can take input swallows the key even when it does not handle it, so
        // typed letters do not fall through to the screen's own key handling, such as the
        // inventory key.
        if (focused != null && (focused.keyPressed(event) || focused.canConsumeInput())) {
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        graphics.blit(RenderPipelines.GUI_TEXTURED, BACKGROUND, leftPos, topPos, 0f, 0f, imageWidth, imageHeight, 256, 256);

        // lamp: 3 blinking while the countdown runs, 2 missile loaded & cover open,
        // 1 missile loaded, 0 off
        int countdown = menu.countdown();
        int lamp;
        if (countdown >= 0) {
            // Blinks four ticks on lamp 3 and four ticks off while a launch countdown runs.
            lamp = (ticks / 4) % 2 == 0 ? 3 : 0;
        } else if (menu.hasMissile()) {
            lamp = fire.isOpen() ? 2 : 1;
        } else {
            lamp = 0;
        }
        // Sits 2 pixels left of the fire button and 40 below its top, which is just under the
        // 34-pixel flap.
        GuiSprites.lamp(graphics, leftPos + FIRE_X - 2, topPos + FIRE_Y + 40, lamp);
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        graphics.text(font, title, titleLabelX, titleLabelY, 0xFFE8E2C0, false);
        graphics.text(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, LABEL, false);

        graphics.text(font, Component.translatable("redbutton.gui.tgt_x"), 8, FIELD_ROW_1 + 4, LABEL, false);
        graphics.text(font, "Y", 86, FIELD_ROW_1 + 4, LABEL, false);
        graphics.text(font, "Z", 130, FIELD_ROW_1 + 4, LABEL, false);
        graphics.text(font, Component.translatable("redbutton.gui.alt_y"), 8, FIELD_ROW_2 + 4, LABEL, false);
        graphics.text(font, Component.translatable("redbutton.gui.engage_hint"), 86, FIELD_ROW_2 + 4, 0xFF8E8A74, false);
        graphics.text(font, Component.translatable("redbutton.gui.spread"), 8, FIELD_ROW_3 + 4, LABEL, false);
        graphics.text(font, "T-", 86, FIELD_ROW_3 + 4, LABEL, false);
        graphics.text(font, Component.translatable("redbutton.gui.fire"), FIRE_X + 8, FIRE_Y + 40, LABEL, false);

        extractCrt(graphics);
    }

    /** the target monitor: loaded missile, target coordinates and flight readout. */
    private void extractCrt(GuiGraphicsExtractor graphics) {
        int x = CRT_X + 4;
        int y = CRT_Y + 4;
        // Null whenever the slot does not hold a MissileItem, including when it is empty.
        MissileType type = menu.missileStack().getItem() instanceof MissileItem m ? m.type() : null;
        boolean blink = (ticks / 10) % 2 == 0;

        if (type == null) {
            graphics.text(font, Component.translatable("redbutton.gui.no_missile"), x, y, blink ? AMBER : DIM_GREEN, false);
        } else {
            graphics.text(font, menu.missileStack().getHoverName().getString().toUpperCase(), x, y, GREEN, false);
        }

        OptionalInt tx = fieldX.parsed();
        OptionalInt tz = fieldZ.parsed();
        BlockPos pos = menu.openData().pos();
        if (tx.isPresent() && tz.isPresent()) {
            // Uses the same surface guess that onFieldsChanged sends, so the shown Y matches the
            // sent target.
            int ty = fieldY.parsed().orElse(surfaceGuess(tx.getAsInt(), tz.getAsInt()));
            // Range is horizontal only, between block centres, and ignores Y. Example: launcher at
            // 0,0 and target at 300,400 gives 500 and range_m; target at 3000,4000 gives 5000,
            // shown as "5.00" with range_km.
            double dx = tx.getAsInt() + 0.5 - (pos.getX() + 0.5);
            double dz = tz.getAsInt() + 0.5 - (pos.getZ() + 0.5);
            double range = Math.sqrt(dx * dx + dz * dz);
            graphics.text(font, Component.translatable("redbutton.gui.tgt",
                    tx.getAsInt(), ty, tz.getAsInt()), x, y + 10, GREEN, false);
            BlockEntity be = minecraft.level == null ? null : minecraft.level.getBlockEntity(pos);
            MutableComponent flight = Component.empty();
            // The ETA and apex are added only when the client has the launcher block entity;
            // otherwise the range line ends without them.
            if (be instanceof LauncherBlockEntity launcher) {
                // A blank altitude uses the default altitude, which matches the hint shown in the
                // field.
                int alt = fieldAlt.parsed().orElse(menu.openData().defaultAltitude());
                FlightPath path = new FlightPath(launcher.launchOrigin(), launcher.launchDirection(),
                        new Vec3(tx.getAsInt() + 0.5, ty, tz.getAsInt() + 0.5), alt, 1.0);
                // totalTime is divided by 20 and shown with no decimals; for example, 600 gives
                // "30".
                flight = Component.translatable("redbutton.gui.eta_apex",
                        String.format("%.0f", path.totalTime() / 20.0), (int) path.apexY());
            }
            MutableComponent rangeText = range >= 1000
                    ? Component.translatable("redbutton.gui.range_km", String.format("%.2f", range / 1000.0))
                    : Component.translatable("redbutton.gui.range_m", (int) range);
            graphics.text(font, rangeText.append(flight), x, y + 20, DIM_GREEN, false);
        } else {
            graphics.text(font, Component.translatable("redbutton.gui.no_target"), x, y + 10, blink ? AMBER : DIM_GREEN, false);
        }

        Component status;
        int color;
        int countdown = menu.countdown();
        // A countdown of 0 or more means a launch sequence is running; for example, 100 ticks
        // formats as "05.0".
        if (countdown >= 0) {
            status = Component.translatable("redbutton.gui.launch_sequence",
                    String.format("%04.1f", countdown / 20.0));
            color = blink ? RED : AMBER;
        } else if (type == null || tx.isEmpty() || tz.isEmpty()) {
            status = Component.translatable("redbutton.gui.status_not_ready");
            color = DIM_GREEN;
        } else if (!fire.isOpen()) {
            status = Component.translatable("redbutton.gui.status_safe");
            color = GREEN;
        } else {
            status = Component.translatable("redbutton.gui.status_armed");
            color = blink ? RED : AMBER;
        }
        graphics.text(font, status, x, y + 30, color, false);
    }

    /** whether the launcher kind is a silo. */
    public static boolean isSilo(LauncherKind kind) {
        return kind == LauncherKind.SILO;
    }
}
