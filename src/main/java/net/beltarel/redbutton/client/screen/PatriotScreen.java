/*
 * Operator console for a Patriot block, drawn from the latest status payload received for that
 * block's position. receive() stores each incoming payload in a static field shared by all
 * instances, and opens a screen when the payload asks for it and none for that position is already
 * showing. status() then keeps that payload only if its position matches this screen's. Rendering
 * lays out a fixed 448x256 design, scaled down and centred to fit the window: the radar scope on
 * the left, and controls, tally, track table and log on the right. Clicks are mapped back into
 * design space and hit-tested against the same button rectangles, each sending a command payload;
 * closing sends action 0.
 */
package net.beltarel.redbutton.client.screen;

import java.util.List;
import java.util.Locale;

import net.beltarel.redbutton.missile.MissileType;
import net.beltarel.redbutton.network.PatriotCommandPayload;
import net.beltarel.redbutton.network.PatriotStatusPayload;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

import org.jspecify.annotations.Nullable;

/**
 * The ECS operator console, drawn entirely from the latest {@link PatriotStatusPayload}
 * for this block.
 */
public class PatriotScreen extends Screen {

    /**
     * Design width in unscaled pixels; scale() fits this and H into the window.
     */
    private static final int W = 448;
    private static final int H = 256;

    // Radar scope geometry: centre and radius in design pixels, and the range in blocks
    // that maps onto the scope radius.
    private static final int SCOPE_X = 124;
    private static final int SCOPE_Y = 128;
    private static final int SCOPE_R = 116;
    /**
     * Blocks represented by the full scope radius, so one block is 116 / 600 ≈ 0.193 design
     * pixels.
     */
    private static final double RANGE = 600d;

    // Palette.
    private static final int BG = 0xFF0C120E;
    private static final int FRAME = 0xFF5A6152;
    private static final int PANEL = 0xFF18211A;
    private static final int GRID = 0xFF1F4A2A;
    private static final int GREEN = 0xFF56F27A;
    private static final int DIM = 0xFF6F8F76;
    private static final int TEXT = 0xFFD8E8D8;
    private static final int AMBER = 0xFFFFB238;
    private static final int RED = 0xFFFF4A3A;
    private static final int CYAN = 0xFF68E0FF;

    /** Left edge of the control column in design space, used for click tests. */
    private static final int PX = 254;

    /**
     * Only one payload is kept, whatever its position; a payload for another block makes status()
     * return null for this screen until a matching one arrives.
     */
    private static @Nullable PatriotStatusPayload latest;

    private final BlockPos pos;

    public PatriotScreen(final BlockPos pos) {
        super(Component.translatable("screen.redbutton.patriot"));
        this.pos = pos;
    }

    /**
     * Called for each status payload; it always replaces the stored payload, and opens a screen
     * only when the payload's open flag is set.
     */
    public static void receive(final PatriotStatusPayload payload) {
        latest = payload;
        final Minecraft mc = Minecraft.getInstance();
        // The pattern check skips opening when a screen for the same position is already up, so
        // repeated updates refresh it in place instead of rebuilding it.
        if (payload.open() && !(mc.gui.screen() instanceof PatriotScreen s && s.pos.equals(payload.pos()))) {
            mc.gui.setScreen(new PatriotScreen(payload.pos()));
        }
    }

    /**
     * Null when nothing has arrived yet or the last payload belongs to a different block; draw()
     * and mouseClicked() both treat null as no link.
     */
    private @Nullable PatriotStatusPayload status() {
        return latest != null && latest.pos().equals(pos) ? latest : null;
    }

    @Override
    public void removed() {
        // Tell the server the console has been closed.
        ClientPlayNetworking.send(new PatriotCommandPayload(this.pos, 0, 0));
        super.removed();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /** Scale + origin that fit the fixed design onto the current window, letterboxed. */
    private float scale() {
        // Never above 1, so the design is only shrunk, with 4 pixels of margin on each side: a
        // 400x300 window gives min(392/448, 292/256) = 0.875, while a 1000x600 window gives 1.
        return Math.min(1f, Math.min((this.width - 8f) / W, (this.height - 8f) / H));
    }

    private float originX() {
        // Centres the scaled design horizontally; for width 400 at scale 0.875 the origin is (400
        // - 392) / 2 = 4.
        return (this.width - W * scale()) / 2f;
    }

    private float originY() {
        return (this.height - H * scale()) / 2f;
    }

    @Override
    public void extractBackground(final GuiGraphicsExtractor g, final int mouseX, final int mouseY, final float partialTick) {
        // Translucent black wash over the whole window behind the console.
        g.fill(0, 0, this.width, this.height, 0xA0000000);
    }

    @Override
    public void extractRenderState(final GuiGraphicsExtractor g, final int mouseX, final int mouseY, final float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        // Push, translate, then scale, so everything in draw() uses design coordinates; popMatrix
        // restores the pose for other drawing.
        g.pose().pushMatrix();
        g.pose().translate(this.originX(), this.originY());
        g.pose().scale(this.scale(), this.scale());
        // Mouse is handed to the design layer in design-space so the hover states track.
        final int mx = (int) ((mouseX - this.originX()) / this.scale());
        final int my = (int) ((mouseY - this.originY()) / this.scale());
        this.draw(g, mx, my);
        g.pose().popMatrix();
    }

    private void draw(final GuiGraphicsExtractor g, final int mx, final int my) {
        // A 2-pixel frame around the background fill that follows.
        g.fill(-2, -2, W + 2, H + 2, FRAME);
        g.fill(0, 0, W, H, BG);

        final PatriotStatusPayload s = this.status();
        this.scope(g, s);

        // Right column.
        final int x = 250;
        g.fill(x, 4, W - 4, H - 4, PANEL);
        g.text(this.font, "PATRIOT  ECS", x + 6, 8, GREEN, false);
        g.text(this.font, this.pos.toShortString(),
            W - 8 - this.font.width(this.pos.toShortString()), 8, DIM, false);

        // Without a matching status only the header and a warning are drawn; mouseClicked likewise
        // ignores buttons in this case.
        if (s == null) {
            g.text(this.font, Component.translatable("screen.redbutton.patriot.no_link").getString(), x + 6, 30, AMBER, false);
            return;
        }

        // Force status line.
        int radars = 0;
        int launchers = 0;
        int ready = 0;
        int queued = 0;
        // Kind 0 counts as a radar and any other kind as a launcher; only launchers add loaded and
        // queued rounds.
        for (final PatriotStatusPayload.Unit u : s.units()) {
            if (u.kind() == 0) {
                radars++;
            } else {
                launchers++;
                ready += u.loaded();
                queued += u.queued();
            }
        }
        g.text(this.font,
            Component.translatable("screen.redbutton.patriot.units", radars, launchers, ready),
            x + 6, 20, radars == 0 ? RED : TEXT, false);

        // One warning at most, in priority order: no radar, then no loaded missiles, then queued
        // rounds.
        if (radars == 0) {
            g.text(this.font, Component.translatable("screen.redbutton.patriot.no_radar"), x + 6, 30, RED, false);
        } else if (ready == 0) {
            g.text(this.font, Component.translatable("screen.redbutton.patriot.no_missiles"), x + 6, 30, RED, false);
        } else if (queued > 0) {
            g.text(this.font, Component.translatable("screen.redbutton.patriot.queued", queued), x + 6, 30, AMBER, false);
        }

        // Controls.
        int by = 42;
        // Button rectangles here must match the hit boxes in mouseClicked: x + 4 = 254 = PX, x +
        // 100 = PX + 96, x + 84 = PX + 80 and x + 140 = PX + 136.
        this.button(g, x + 4, by, 92,
            Component.translatable(s.hold() ? "screen.redbutton.patriot.hold" : "screen.redbutton.patriot.free"),
            s.hold() ? AMBER : GREEN, mx, my);
        this.button(g, x + 100, by, 90,
            Component.translatable(s.salvo() == 2
                ? "screen.redbutton.patriot.shoot_shoot" : "screen.redbutton.patriot.one_per_threat"),
            TEXT, mx, my);
        by += 16;
        this.button(g, x + 4, by, 14, Component.literal("-"), TEXT, mx, my);
        final Component rad = Component.translatable("screen.redbutton.patriot.area", s.radius());
        // Centres the radius label in the 60-pixel gap between the minus and plus buttons.
        g.text(this.font, rad, x + 22 + (60 - this.font.width(rad)) / 2, by + 3, AMBER, false);
        this.button(g, x + 84, by, 14, Component.literal("+"), TEXT, mx, my);
        this.button(g, x + 140, by, 50, Component.translatable("screen.redbutton.patriot.reset"), DIM, mx, my);

        // Tally.
        by += 18;
        final int shots = s.kills() + s.misses();
        // Kill ratio over resolved shots, e.g. 3 kills and 1 miss gives "75%"; with no shots it
        // shows "--" instead of dividing by zero.
        final String pk = shots == 0 ? "--" : String.format(Locale.ROOT, "%.0f%%", 100d * s.kills() / shots);
        g.text(this.font, Component.translatable("screen.redbutton.patriot.tally",
            s.fired(), s.kills(), s.misses()), x + 6, by, TEXT, false);
        g.text(this.font, Component.translatable("screen.redbutton.patriot.leakers", s.leakers(), pk),
            x + 6, by + 10, s.leakers() > 0 ? RED : TEXT, false);

        // Track table.
        by += 24;
        g.fill(x + 4, by - 2, W - 8, by - 1, GRID);
        g.text(this.font, Component.translatable("screen.redbutton.patriot.table_header"), x + 6, by + 1, DIM, false);
        final List<PatriotStatusPayload.TrackInfo> tracks = s.tracks();
        // Up to five rows; with more tracks than that, four rows and a "+N more" line.
        final int rows = Math.min(tracks.size() > 5 ? 4 : 5, tracks.size());
        for (int i = 0; i < rows; i++) {
            final PatriotStatusPayload.TrackInfo t = tracks.get(i);
            // State 2 is drawn dim with the kill tag, state 1 amber with the engaged tag, anything
            // else red with no tag; scope() uses the same colour rule.
            final int c = t.state() == 2 ? DIM : t.state() == 1 ? AMBER : RED;
            String type = MissileType.byOrdinal(t.type()).id().toUpperCase(Locale.ROOT);
            // Cut to ten characters so the %-10s column keeps its width.
            if (type.length() > 10) {
                type = type.substring(0, 10);
            }
            // Track id zero-padded to two digits, then altitude with no decimals and time value
            // with one, both right-aligned.
            final String row = String.format(Locale.ROOT, "T%02d  %-10s %4.0f %5.1f",
                t.id(), type, t.alt(), t.tti());
            g.text(this.font, row, x + 6, by + 11 + i * 9, c, false);
            // Engagement state goes to the right edge.
            final Component tag = t.state() == 2 ? Component.translatable("screen.redbutton.patriot.tag_kill")
                : t.state() == 1 ? Component.translatable("screen.redbutton.patriot.tag_engaged") : Component.empty();
            g.text(this.font, tag, W - 10 - this.font.width(tag), by + 11 + i * 9, c, false);
        }
        if (tracks.size() > rows) {
            g.text(this.font, Component.translatable("screen.redbutton.patriot.more", tracks.size() - rows),
                x + 6, by + 11 + rows * 9, DIM, false);
        }

        // Console log.
        final int ly = 176;
        g.fill(x + 4, ly - 3, W - 8, ly - 2, GRID);
        final List<Component> log = s.log();
        for (int i = 0; i < log.size(); i++) {
            final Component line = log.get(i);
            // Drawn at a reduced scale.
            g.pose().pushMatrix();
            g.pose().translate(x + 6, ly + i * 9);
            g.pose().scale(0.75f, 0.75f);
            g.text(this.font, line, 0, 0, DIM, false);
            g.pose().popMatrix();
        }
    }

    private void scope(final GuiGraphicsExtractor g, final @Nullable PatriotStatusPayload s) {
        final int cx = SCOPE_X;
        final int cy = SCOPE_Y;

        // Dark scope plate.
        g.fill(cx - SCOPE_R - 4, cy - SCOPE_R - 4, cx + SCOPE_R + 5, cy + SCOPE_R + 5, 0xFF07100A);
        for (int ring = 1; ring <= 4; ring++) {
            this.circle(g, cx, cy, SCOPE_R * ring / 4d, GRID);
        }
        this.line(g, cx - SCOPE_R, cy, cx + SCOPE_R, cy, GRID);
        this.line(g, cx, cy - SCOPE_R, cx, cy + SCOPE_R, GRID);
        g.text(this.font, "N", cx - 2, cy - SCOPE_R - 2, DIM, false);
        // Range label on the half-range ring.
        g.pose().pushMatrix();
        g.pose().translate(cx + 3, cy - SCOPE_R / 2f - 8f);
        g.pose().scale(0.7f, 0.7f);
        // The half-range ring is 300 blocks because RANGE is 600.
        g.text(this.font, "300", 0, 0, GRID, false);
        g.pose().popMatrix();

        // Without status only the empty grid is drawn.
        if (s == null) {
            return;
        }
        final double k = SCOPE_R / RANGE;
        // The configured radius, in blocks, drawn at scope scale; e.g. 300 becomes a 58-pixel
        // ring.
        this.circle(g, cx, cy, s.radius() * k, 0xFF8A6A20);

        // Own units, placed relative to this console.
        for (final PatriotStatusPayload.Unit u : s.units()) {
            // Offsets are relative to this console at the centre; +z is drawn downwards, so the
            // "N" at the top marks -z.
            final int ux = cx + (int) Math.round(u.dx() * k);
            final int uy = cy + (int) Math.round(u.dz() * k);
            if (u.kind() == 0) {
                // Field-of-view edges, 60 degrees either side of the radar's heading.
                for (int side = -1; side <= 1; side += 2) {
                    // Sine feeds x and cosine feeds z, so yaw 0 points down the screen toward +z;
                    // each edge runs RANGE blocks from the radar and is clipped to the scope.
                    final double a = Math.toRadians(u.yaw() + side * 60);
                    final double ex = u.dx() + Math.sin(a) * RANGE;
                    final double ez = u.dz() + Math.cos(a) * RANGE;
                    this.clippedLine(g, ux, uy, cx + ex * k, cy + ez * k, 0xFF2E7A40);
                }
                g.fill(ux - 2, uy - 2, ux + 3, uy + 3, CYAN);
            } else {
                // A small launcher glyph with a heading tick.
                g.fill(ux - 2, uy - 2, ux + 3, uy + 3, u.loaded() > 0 ? GREEN : RED);
                final double a = Math.toRadians(u.yaw());
                // A 7-pixel tick along the launcher's yaw, using the same sine/cosine convention
                // as the radar edges.
                this.line(g, ux, uy, ux + (int) Math.round(Math.sin(a) * 7), uy + (int) Math.round(Math.cos(a) * 7), GREEN);
            }
        }
        // The console itself is always the scope centre.
        g.fill(cx - 1, cy - 1, cx + 2, cy + 2, TEXT); // our own position

        // Interceptors.
        for (final PatriotStatusPayload.Blip b : s.interceptors()) {
            final int x = cx + (int) Math.round(b.dx() * k);
            final int y = cy + (int) Math.round(b.dz() * k);
            // Interceptors outside the scope circle are skipped, not clamped to the edge.
            if (inScope(x, y)) {
                g.fill(x - 1, y - 1, x + 1, y + 1, CYAN);
            }
        }

        // Hostile tracks as small crosses coloured by engagement state.
        for (final PatriotStatusPayload.TrackInfo t : s.tracks()) {
            final int x = cx + (int) Math.round(t.dx() * k);
            final int y = cy + (int) Math.round(t.dz() * k);
            if (!inScope(x, y)) {
                continue;
            }
            final int c = t.state() == 2 ? DIM : t.state() == 1 ? AMBER : RED;
            // A vertical 3x7 bar and a horizontal 7x3 bar form the cross centred on the track.
            g.fill(x - 1, y - 3, x + 2, y + 4, c);
            g.fill(x - 3, y - 1, x + 4, y + 2, c);
            g.pose().pushMatrix();
            g.pose().translate(x + 5, y - 3);
            g.pose().scale(0.7f, 0.7f);
            g.text(this.font, String.format(Locale.ROOT, "T%02d", t.id()), 0, 0, c, false);
            g.pose().popMatrix();
        }
    }

    private static boolean inScope(final int x, final int y) {
        final int dx = x - SCOPE_X;
        final int dy = y - SCOPE_Y;
        // Compares squared distances in integers; for pixel coordinates the values stay far from
        // overflow.
        return dx * dx + dy * dy <= SCOPE_R * SCOPE_R;
    }

    /** Plots a circle with a point count that scales with the radius so it stays round. */
    private void circle(final GuiGraphicsExtractor g, final int cx, final int cy, final double r, final int color) {
        // About six points per pixel of radius, at least 24: the outer ring (r = 116) gets 696
        // points, a 2-pixel ring gets 24.
        final int n = (int) Math.max(24, r * 6);
        for (int i = 0; i < n; i++) {
            final double a = i * Math.PI * 2 / n;
            final int x = cx + (int) Math.round(Math.cos(a) * r);
            final int y = cy + (int) Math.round(Math.sin(a) * r);
            g.fill(x, y, x + 1, y + 1, color);
        }
    }

    private void line(final GuiGraphicsExtractor g, final double x0, final double y0, final double x1, final double y1, final int color) {
        // Step count is the longer axis span, so consecutive points are at most one pixel apart;
        // the minimum of 1 keeps a zero-length line from dividing by zero.
        final int n = (int) Math.max(1, Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0)));
        for (int i = 0; i <= n; i++) {
            final int x = (int) Math.round(x0 + (x1 - x0) * i / n);
            final int y = (int) Math.round(y0 + (y1 - y0) * i / n);
            g.fill(x, y, x + 1, y + 1, color);
        }
    }

    /** Like {@link #line} but will not draw outside the scope circle. */
    private void clippedLine(final GuiGraphicsExtractor g, final double x0, final double y0,
        final double x1, final double y1, final int color) {
        final int n = (int) Math.max(1, Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0)));
        for (int i = 0; i <= n; i++) {
            final int x = (int) Math.round(x0 + (x1 - x0) * i / n);
            final int y = (int) Math.round(y0 + (y1 - y0) * i / n);
            // Clipping is per point, so a line leaving the scope just stops at the circle's edge.
            if (inScope(x, y)) {
                g.fill(x, y, x + 1, y + 1, color);
            }
        }
    }

    private void button(final GuiGraphicsExtractor g, final int x, final int y, final int w, final Component label, final int color,
        final int mx, final int my) {
        // Buttons are 13 pixels tall; the hover test uses the same rectangle as in().
        final boolean hover = mx >= x && mx < x + w && my >= y && my < y + 13;
        g.fill(x, y, x + w, y + 13, hover ? 0xFF3A4A3C : 0xFF2A342C);
        // Darker bottom row gives the button a shadow edge.
        g.fill(x, y + 12, x + w, y + 13, 0xFF101410);
        g.text(this.font, label, x + (w - this.font.width(label)) / 2, y + 3, color, false);
    }

    @Override
    public boolean mouseClicked(final MouseButtonEvent event, final boolean doubleClick) {
        final PatriotStatusPayload s = this.status();
        // With no matching status, clicks fall through to the default handling.
        if (s == null) {
            return super.mouseClicked(event, doubleClick);
        }
        // Work in design space.
        final double mx = (event.x() - this.originX()) / this.scale();
        final double my = (event.y() - this.originY()) / this.scale();
        final int x = PX;
        int by = 42;

        // Action 1 sends the opposite of the current hold flag, and action 2 flips the salvo value
        // between 1 and 2.
        if (in(mx, my, x, by, 92)) {
            this.send(1, s.hold() ? 0 : 1);
        } else if (in(mx, my, x + 96, by, 90)) {
            this.send(2, s.salvo() == 2 ? 1 : 2);
        } else if (in(mx, my, x, by + 16, 14)) {
            // Action 3 sends the current radius minus or plus 50; no bound is applied on this
            // side.
            this.send(3, s.radius() - 50);
        } else if (in(mx, my, x + 80, by + 16, 14)) {
            this.send(3, s.radius() + 50);
        } else if (in(mx, my, x + 136, by + 16, 50)) {
            // Action 4 carries no value and is tied to the reset button.
            this.send(4, 0);
        } else {
            return super.mouseClicked(event, doubleClick);
        }
        // Returning true marks the click as handled once a command has been sent.
        return true;
    }

    private static boolean in(final double mx, final double my, final int x, final int y, final int w) {
        return mx >= x && mx < x + w && my >= y && my < y + 13;
    }

    private void send(final int action, final int value) {
        // Every command goes out tagged with this screen's block position, followed by the
        // standard UI click sound.
        ClientPlayNetworking.send(new PatriotCommandPayload(this.pos, action, value));
        Minecraft.getInstance().getSoundManager().play(
            SimpleSoundInstance.forUI(
                SoundEvents.UI_BUTTON_CLICK, 1f));
    }
}
