package net.beltarel.redbutton.client.fx;

import net.beltarel.redbutton.entity.MissileEntity;
import net.beltarel.redbutton.missile.FlightPath;
import net.beltarel.redbutton.registry.ModSounds;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Warning shown while a missile is headed for the player's area: a blinking HUD banner
 * with the threat count and time to impact, and a beep once a second.
 *
 * <p>A missile counts when its target lies within {@value #WARNING_RADIUS} blocks
 * horizontally of the player and its launch point does not.
 */
public final class IncomingWarning {

    /** Horizontal distance, in blocks, from the target within which a flight counts as a threat. */
    public static final double WARNING_RADIUS = 160.0;

    /** Seconds to the nearest incoming impact, or -1 when none. */
    private static double secondsToImpact = -1;
    private static int threats;

    private IncomingWarning() {
    }

    /** Per client tick: count threats, track the soonest ETA, and beep once a second. */
    public static void tick(Minecraft mc) {
        LocalPlayer player = mc.player;
        // Reset every tick, so the banner disappears as soon as no qualifying missile is loaded or
        // the level is gone.
        threats = 0;
        secondsToImpact = -1;
        if (player == null || mc.level == null) {
            return;
        }

        // Only missiles the client currently has loaded can count.
        for (Entity entity : mc.level.entitiesForRendering()) {
            if (!(entity instanceof MissileEntity missile) || missile.isRemoved()) {
                continue;
            }
            FlightPath path = missile.path();
            Vec3 target = path.target();
            Vec3 start = path.start();
            // The target must be near the player and the launch point must not be.
            if (horizontal(player.position(), target) > WARNING_RADIUS
                    || horizontal(player.position(), start) < WARNING_RADIUS) {
                continue;
            }
            double t = missile.flightTime(0f);
            // Ticks to seconds at 20 per second, floored at 0 once overdue; e.g. totalTime 300 and
            // t 120 give 9.0 s.
            double eta = Math.max(0, path.totalTime() - t) / 20.0;
            threats++;
            // Keeps the soonest impact across all threats.
            if (secondsToImpact < 0 || eta < secondsToImpact) {
                secondsToImpact = eta;
            }
        }

        // Once a second while there is a threat; a UI sound, so it plays without position.
        if (threats > 0 && mc.level.getGameTime() % 20 == 0) {
            mc.getSoundManager().play(
                    SimpleSoundInstance.forUI(ModSounds.BEEP.value(), 1.6f, 0.5f));
        }
    }

    private static double horizontal(Vec3 a, Vec3 b) {
        double dx = a.x - b.x;
        double dz = a.z - b.z;
        return Math.sqrt(dx * dx + dz * dz);
    }

    /** HUD banner with the threat count and ETA; the background blinks every 400 ms. */
    public static void extractHud(GuiGraphicsExtractor graphics, DeltaTracker delta) {
        if (threats == 0) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        // Wall-clock 400 ms phases, so the blink keeps its rate independent of tick rate and
        // pausing.
        boolean blink = (System.currentTimeMillis() / 400) % 2 == 0;
        int cx = graphics.guiWidth() / 2;

        Component title = Component.translatable("redbutton.hud.incoming", threats);
        Component eta = Component.translatable("redbutton.hud.impact",
                String.format("%.1f", secondsToImpact));

        // Sized to the wider of the two lines plus 6 px padding on each side.
        int w = Math.max(mc.font.width(title), mc.font.width(eta)) + 12;
        graphics.fill(cx - w / 2, 4, cx + w / 2, 30, blink ? 0xC0A00000 : 0xC0400000);
        graphics.outline(cx - w / 2, 4, w, 26, 0xFFFF5050);
        graphics.centeredText(mc.font, title, cx, 8, 0xFFFFFFFF);
        graphics.centeredText(mc.font, eta, cx, 19, 0xFFFFD0A0);
    }
}
