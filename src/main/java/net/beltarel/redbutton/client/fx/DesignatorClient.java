/*
 * Gives the laser designator its client side. The shared aim ray is used three times. designate
 * sends the block in front of the aimed face to the server. tick puts a laser dot on the exact hit
 * point. extractHud draws a reticle and a readout of range, target coordinates, link and cooldown.
 * extractFlash needs no designator: it reads the static flash state that FusionFx and NukeFx keep
 * updated each tick, and paints full-screen overlays from it.
 */
package net.beltarel.redbutton.client.fx;

import net.beltarel.redbutton.item.LaserDesignatorItem;
import net.beltarel.redbutton.network.DesignatePayload;
import net.beltarel.redbutton.registry.ModComponents;
import net.beltarel.redbutton.registry.ModParticles;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Client functionality for the laser designator: aiming, sending the designate request,
 * the laser dot and the HUD readout.
 */
public final class DesignatorClient {
    private DesignatorClient() {}

    /** Returns the block the player is aiming at within 512 blocks, or null. */
    public static @Nullable BlockHitResult aim(LocalPlayer player, float partialTick) {
        // The false argument leaves fluids out of the ray, so aiming at water picks the block
        // beneath it.
        HitResult hit = player.pick(512.0, partialTick, false);
        // When nothing lies within range, pick still returns a hit of type MISS, so the type check
        // is what turns a miss into null.
        return hit instanceof BlockHitResult result && hit.getType() == HitResult.Type.BLOCK ? result : null;
    }

    /** Sends a designate request for the aimed block to the server. */
    public static void designate(InteractionHand hand) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null) return;

        // A partial tick of 1 takes the view at the end of the current tick; only the HUD uses the
        // interpolated value.
        BlockHitResult hit = aim(player, 1f);
        if (hit == null) {
            player.sendOverlayMessage(
                    Component.translatable("redbutton.designator.no_target").withStyle(ChatFormatting.YELLOW));
            return;
        }
        // Designate the block *outside* the aimed face.
        BlockPos aim = hit.getBlockPos().relative(hit.getDirection());
        // The boolean is true only for the main hand, so an off-hand use sends false.
        ClientPlayNetworking.send(new DesignatePayload(aim, hand == InteractionHand.MAIN_HAND));
    }

    /** The designator stack held in either hand, or null. */
    private static @Nullable ItemStack heldDesignator(LocalPlayer player) {
        // The main hand is checked first, so when both hands hold a designator, the main-hand
        // stack supplies the link and cooldown shown on the HUD.
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.getItemInHand(hand);
            if (stack.getItem() instanceof LaserDesignatorItem) return stack;
        }
        return null;
    }

    /** Every other tick, spawns a laser dot particle on the aimed point while the designator is held. */
    public static void tick(Minecraft mc) {
        LocalPlayer player = mc.player;
        if (player == null || mc.level == null || heldDesignator(player) == null) return;
        // Only even game ticks pass, which halves the number of dots spawned.
        if (mc.level.getGameTime() % 2 != 0) return;

        BlockHitResult hit = aim(player, 1f);
        if (hit == null) return;
        Vec3 p = hit.getLocation();
        // The dot sits on the exact hit point, not on the block centre, and has zero velocity.
        mc.level.addParticle(ModParticles.LASER, true, true, p.x, p.y, p.z, 0, 0, 0);
    }

    /** Aiming reticle plus a range/link readout while the designator is held. */
    public static void extractHud(GuiGraphicsExtractor graphics, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null) return;
        ItemStack stack = heldDesignator(player);
        if (stack == null) return;

        int cx = graphics.guiWidth() / 2;
        int cy = graphics.guiHeight() / 2;
        int red = 0xFFFF3030;

        // Corner-bracket reticle.
        int size = 12;
        int gap = 5;
        int t = 1;
        // Top-left, top-right, bottom-left, bottom-right corners.
        graphics.fill(cx - size, cy - size, cx - gap, cy - size + t, red);
        graphics.fill(cx - size, cy - size, cx - size + t, cy - gap, red);
        graphics.fill(cx + gap, cy - size, cx + size, cy - size + t, red);
        graphics.fill(cx + size - t, cy - size, cx + size, cy - gap, red);
        graphics.fill(cx - size, cy + size - t, cx - gap, cy + size, red);
        graphics.fill(cx - size, cy + gap, cx - size + t, cy + size, red);
        graphics.fill(cx + gap, cy + size - t, cx + size, cy + size, red);
        graphics.fill(cx + size - t, cy + gap, cx + size, cy + size, red);

        // The interpolated partial tick keeps the readout in step with the camera between ticks.
        BlockHitResult hit = aim(player, delta.getGameTimeDeltaPartialTick(true));

        Component line1;
        Component line2;
        if (hit != null) {
            // This uses the same face offset as designate, so the coordinates shown are the ones a
            // designate would send.
            BlockPos p = hit.getBlockPos().relative(hit.getDirection());
            // Range runs from the eyes to the exact hit point, not to the offset block; "%4.0f"
            // rounds and pads, so 37.6 shows as "  38".
            double d = player.getEyePosition().distanceTo(hit.getLocation());
            line1 = Component.translatable("redbutton.hud.designator.range", String.format("%4.0f", d));
            line2 = Component.literal(String.format("%d / %d / %d", p.getX(), p.getY(), p.getZ()));
        } else {
            line1 = Component.translatable("redbutton.hud.designator.no_range");
            line2 = Component.translatable("redbutton.hud.designator.no_return");
        }
        graphics.centeredText(mc.font, line1, cx, cy + 16, red);
        graphics.centeredText(mc.font, line2, cx, cy + 26, 0xFFFF8080);

        // Without a link component the line is amber; with one it shows only the linked x, y and
        // z, without the dimension.
        GlobalPos link = stack.get(ModComponents.DESIGNATOR_LINK);
        Component linkText = link == null
                ? Component.translatable("redbutton.hud.designator.not_linked")
                : Component.translatable("redbutton.hud.designator.link",
                        link.pos().getX(), link.pos().getY(), link.pos().getZ());
        graphics.centeredText(mc.font, linkText, cx, cy + 36, link == null ? 0xFFFFC040 : 0xFF70FF70);

        // The recharging notice sits above the reticle, clear of the three lines below it.
        if (player.getCooldowns().isOnCooldown(stack)) {
            graphics.centeredText(mc.font, Component.translatable("redbutton.hud.designator.recharging"),
                    cx, cy - 24, 0xFFFFC040);
        }
    }

    /** Full-screen flash for fusion strikes and nuke detonations. */
    public static void extractFlash(GuiGraphicsExtractor graphics, DeltaTracker delta) {
        float glow = FusionFx.glow;
        if (glow > 0f) {
            // Blue-white, shifting toward white as glowWhite rises.
            float w = FusionFx.glowWhite;
            // At w = 0 the colour is (90, 180, 255) and at w = 1 it is pure white; alpha tops out
            // at 0.98, and glow 0.5 with w 0 gives 0.225, about 57 of 255.
            int r = (int) (90 + 165 * w), g = (int) (180 + 75 * w), b = 255;
            float alpha = Math.min(1f, glow) * (0.45f + 0.53f * w);
            graphics.fill(0, 0, graphics.guiWidth(), graphics.guiHeight(),
                    ((int) (alpha * 255) << 24) | (r << 16) | (g << 8) | b);
        }

        // Nuke flash.
        float flash = NukeFx.flash;
        // The nuke flash is drawn after the fusion flash, so it layers on top.
        if (flash <= 0f) return;

        // Clamping to 1 keeps alpha within 0..255 before the shift. The value is OR'd into the top
        // byte, so NukeFx.flashColor must leave that byte zero for this alpha to hold.
        int alpha = (int) (Math.min(1f, flash) * 255);
        graphics.fill(0, 0, graphics.guiWidth(), graphics.guiHeight(), (alpha << 24) | NukeFx.flashColor);
    }
}
