package net.beltarel.redbutton.client.fx;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.beltarel.redbutton.network.CountdownPayload;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/**
 * Countdown boxes on the HUD, stacked at the top centre. Under ten seconds the digits blink;
 * at zero they blink faster and the entry lingers for a while before it is dropped.
 */
public final class CountdownHud {

    /** Ticks a finished entry lingers on the HUD. */
    private static final int LINGER = 200;

    /**
     * zeroAt is the absolute game time at which the countdown reaches zero.
     */
    private record Entry(Component label, int kind, long zeroAt) {}

    /** Game time of the client level, 0 without a level. */
    private static long now() {
        Minecraft mc = Minecraft.getInstance();
        return mc.level == null ? 0L : mc.level.getGameTime();
    }

    /**
     * Insertion order sets the stacking order. Replacing an existing key keeps that box in its
     * place.
     */
    private static final Map<Long, Entry> ENTRIES = new LinkedHashMap<>();

    private CountdownHud() {}

    /** Adds or replaces the entry for the key; a negative tick count removes it. */
    public static void receive(CountdownPayload p) {
        if (p.ticks() < 0) {
            ENTRIES.remove(p.key());
        } else {
            // A tick count of 0 stores the current time, so the entry shows zero at once.
            ENTRIES.put(p.key(), new Entry(p.label(), p.kind(), now() + p.ticks()));
        }
    }

    public static void clear() {
        ENTRIES.clear();
    }

    public static void render(GuiGraphicsExtractor g, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        if (ENTRIES.isEmpty() || mc.level == null || mc.gui.hud.isHidden()) return;
        float now = now() + delta.getGameTimeDeltaPartialTick(false);
        int w = g.guiWidth();
        int y = 8;
        Iterator<Map.Entry<Long, Entry>> it = ENTRIES.entrySet().iterator();
        while (it.hasNext()) {
            Entry e = it.next().getValue();
            float left = e.zeroAt - now; // negative after zero → shows T-00:00
            // LINGER is 200 ticks, which is 10 s past zero. Entries are dropped only while
            // rendering, so hidden-HUD frames keep them.
            if (left < -LINGER) {
                it.remove();
                continue;
            }

            float secs = Math.max(0f, left / 20f);
            // The small epsilon keeps float noise from rounding up. Exactly 40 ticks left gives
            // 2.0 s and shows 00:02; 41 ticks gives 2.05 s and shows 00:03.
            int whole = (int) Math.ceil(secs - 0.0001);
            String time = left <= 0
                    ? "T-00:00"
                    : String.format("T-%02d:%02d", whole / 60, whole % 60);

            // at zero: toggles every 5 ticks; under 10 s: every 10 ticks
            boolean zero = left <= 0;
            boolean blink = zero
                    ? (int) (now / 5f) % 2 == 0
                    : secs < 10f && (int) (now / 10f) % 2 == 0;

            // Kind 1 gets the orange accent and the detonation label; every other kind gets red
            // and the launch label.
            int accent = e.kind == 1 ? 0xFFFF7A1A : 0xFFFF3B3B;
            int digits;
            if (zero) {
                digits = blink ? 0xFFFFFFFF : accent;
            } else if (secs < 10f) {
                digits = blink ? accent : 0xFFFFE0A0;
            } else {
                digits = 0xFFFFE0A0;
            }

            String head = Component.translatable(e.kind == 1
                    ? "redbutton.hud.countdown.detonation"
                    : "redbutton.hud.countdown.launch", e.label.getString().toUpperCase()).getString();
            // The box keeps 8 px of padding on each side of the heading and is never narrower than
            // 120 px.
            int boxW = Math.max(mc.font.width(head) + 16, 120);
            int x = (w - boxW) / 2;

            // dark box with an accent bar top and bottom
            g.fill(x, y, x + boxW, y + 36, 0xB0101010);
            g.fill(x, y, x + boxW, y + 1, accent);
            g.fill(x, y + 35, x + boxW, y + 36, accent);
            g.centeredText(mc.font, head, w / 2, y + 4, 0xFFD8D8D8);
            g.pose().pushMatrix();
            // The pose is translated before scaling, so the doubled time text stays centred under
            // the heading.
            g.pose().translate(w / 2f, y + 15);
            g.pose().scale(2f, 2f);
            g.centeredText(mc.font, time, 0, 0, digits);
            g.pose().popMatrix();
            // A 36 px box plus a 4 px gap.
            y += 40;
        }
    }
}
