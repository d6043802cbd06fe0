/*
 * Registers every custom payload type with its codec, three clientbound and four serverbound, and
 * installs server handlers for the serverbound ones. Each handler checks distance, and sometimes
 * loaded state, for the sending player. It then looks up the block entity at the sent position and
 * dispatches by its type. The designator handler also checks the held item and its cooldown, draws
 * a beam through FxPayload.send, and follows the item's stored link to fire the linked site.
 */
package net.beltarel.redbutton.network;

import net.beltarel.redbutton.block.entity.ControlPanelBlockEntity;
import net.beltarel.redbutton.block.entity.LauncherBlockEntity;
import net.beltarel.redbutton.block.entity.OctupleLauncherBlockEntity;
import net.beltarel.redbutton.block.entity.PatriotEcsBlockEntity;
import net.beltarel.redbutton.item.LaserDesignatorItem;
import net.beltarel.redbutton.registry.ModComponents;
import net.beltarel.redbutton.registry.ModSounds;
import net.beltarel.redbutton.registry.ModTickets;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec3;

public final class RedButtonNetworking {
    private RedButtonNetworking() {}

    public static void init() {
        PayloadTypeRegistry.clientboundPlay().register(FxPayload.TYPE, FxPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(LauncherConfigPayload.TYPE, LauncherConfigPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(DesignatePayload.TYPE, DesignatePayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(TimingPayload.TYPE, TimingPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(CountdownPayload.TYPE, CountdownPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(PatriotStatusPayload.TYPE, PatriotStatusPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(PatriotCommandPayload.TYPE, PatriotCommandPayload.CODEC);

        ServerPlayNetworking.registerGlobalReceiver(PatriotCommandPayload.TYPE, (payload, context) -> {
            var player = context.player();
            // Here the loaded check comes before the distance check, so even action 0, which skips
            // the distance limit, is refused for unloaded positions.
            if (!player.level().isLoaded(payload.pos())) return;
            var be = player.level().getBlockEntity(payload.pos());
            // Action 0 is accepted from any distance; all other actions require the player to be nearby.
            if (be instanceof PatriotEcsBlockEntity ecs
                    && (payload.action() == 0
                    || player.distanceToSqr(Vec3.atCenterOf(payload.pos())) <= 64.0)) {
                ecs.command(player, payload.action(), payload.value());
            }
        });

        ServerPlayNetworking.registerGlobalReceiver(LauncherConfigPayload.TYPE, (payload, context) -> {
            var player = context.player();
            ServerLevel level = player.level();
            // This limit is 10 blocks (squared 100), wider than the 8 blocks used for timing and
            // Patriot commands. A player offset by 6, 6 and 5 blocks gives 36 + 36 + 25 = 97 and
            // passes.
            if (player.distanceToSqr(Vec3.atCenterOf(payload.pos())) > 100.0) return;
            if (!level.isLoaded(payload.pos())) return;
            var be = level.getBlockEntity(payload.pos());
            // The three types are tried in order, and any other block entity at pos is ignored
            // without a message.
            if (be instanceof LauncherBlockEntity launcher) {
                launcher.configure(payload.target(), payload.hasTarget(),
                        payload.engageAltitude(), payload.spread());
            } else if (be instanceof ControlPanelBlockEntity panel) {
                panel.configure(payload.target(), payload.hasTarget(),
                        payload.engageAltitude(), payload.spread());
            } else if (be instanceof OctupleLauncherBlockEntity oct) {
                oct.configure(payload.target(), payload.hasTarget(), payload.engageAltitude(), payload.spread());
            }
        });

        ServerPlayNetworking.registerGlobalReceiver(TimingPayload.TYPE, (payload, context) -> {
            var player = context.player();
            // Timing has no isLoaded check; this 8-block distance limit is its only gate before
            // the lookup.
            if (player.distanceToSqr(Vec3.atCenterOf(payload.pos())) > 64.0) return;
            var be = player.level().getBlockEntity(payload.pos());
            if (be instanceof ControlPanelBlockEntity panel) {
                // Only the control panel receives delayTicks. Launchers and octuple launchers get
                // only the countdown and the HUD flag, so the delay is dropped for them.
                panel.timing(payload.countdownSeconds(), payload.delayTicks(), payload.hud());
            } else if (be instanceof LauncherBlockEntity launcher) {
                launcher.timing(payload.countdownSeconds(), payload.hud());
            } else if (be instanceof OctupleLauncherBlockEntity oct) {
                oct.timing(payload.countdownSeconds(), payload.hud());
            }
        });

        ServerPlayNetworking.registerGlobalReceiver(DesignatePayload.TYPE,
                (payload, context) -> handleDesignate(context.player(), payload));
    }

    /**
     * Item, cooldown and range are checked before the cooldown is applied, so a rejected request
     * costs nothing. Once they pass, the cooldown, sound and beam always happen, even if the link
     * is missing or in another dimension.
     */
    private static void handleDesignate(ServerPlayer player, DesignatePayload payload) {
        InteractionHand hand = payload.mainHand() ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
        ItemStack stack = player.getItemInHand(hand);
        if (!(stack.getItem() instanceof LaserDesignatorItem)) return;
        if (player.getCooldowns().isOnCooldown(stack)) return;

        ServerLevel level = player.level();
        BlockPos target = payload.target();

        // This is a full 3D distance from the eye to the block center, unlike the horizontal-only
        // check in FxPayload.send.
        Vec3 eye = player.getEyePosition();
        if (eye.distanceTo(Vec3.atCenterOf(target)) > 520.0) return; // anti-exploit

        player.getCooldowns().addCooldown(stack, LaserDesignatorItem.COOLDOWN);
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                ModSounds.DESIGNATOR.value(), SoundSource.PLAYERS, 1.0f, 1.0f);
        // Beam from just in front of and below the eye to the designated block.
        FxPayload.send(level, FxPayload.Kind.LASER,
                eye.add(player.getLookAngle().scale(0.4)).add(0, -0.15, 0),
                Vec3.atCenterOf(target), 0, 160);

        // Unlinked: mark the point but touch nothing else.
        var link = stack.get(ModComponents.DESIGNATOR_LINK);
        if (link == null) {
            player.sendOverlayMessage(Component.translatable("redbutton.designator.unlinked")
                    .withStyle(ChatFormatting.YELLOW));
            return;
        }
        // The link records its own dimension. A site in another dimension is refused before any
        // chunk work, because link.pos() would otherwise be looked up in this level.
        if (!link.dimension().equals(level.dimension())) {
            player.sendOverlayMessage(Component.translatable("redbutton.designator.wrong_dimension")
                    .withStyle(ChatFormatting.YELLOW));
            return;
        }

        // Load the linked site's chunks before looking up its block entity.
        level.getChunkSource().addTicketWithRadius(ModTickets.LAUNCH_SITE,
                ChunkPos.containing(link.pos()), 2);
        // Getting the chunk right after adding the ticket makes the chunk at link.pos() present
        // now. That way getBlockEntity below can find the site even when no player is near it.
        level.getChunk(link.pos());

        var be = level.getBlockEntity(link.pos());
        if (be instanceof LauncherBlockEntity launcher) {
            // A plain launcher is retargeted first and then fired at once, so tryLaunch sees the
            // designated block.
            launcher.setTarget(target);
            launcher.tryLaunch(player, 0);
        } else if (be instanceof ControlPanelBlockEntity panel) {
            panel.designate(target, player);
        } else if (be instanceof OctupleLauncherBlockEntity oct) {
            // The octuple launcher gets the target through its three-argument configure with the
            // flag set, then fires through the four-argument tryLaunch.
            oct.configure(target, true, -1);
            oct.tryLaunch(player, 0, -1, true);
        } else {
            // Reached when the linked position holds none of the three types, for example after
            // the block was removed.
            player.sendOverlayMessage(Component.translatable("redbutton.designator.link_lost")
                    .withStyle(ChatFormatting.RED));
        }
    }
}
