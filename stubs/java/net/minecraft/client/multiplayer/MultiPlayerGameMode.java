// Stand-in for Minecraft's MultiPlayerGameMode (host not served by any registry): the player's uses and menu clicks,
// done on the client first where the game does, then sent to the server in order with the client's payloads.
package net.minecraft.client.multiplayer;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class MultiPlayerGameMode {
    private final ServerPlayer serverPlayer;

    public MultiPlayerGameMode(ServerPlayer serverPlayer) {
        this.serverPlayer = serverPlayer;
    }

    /** Use on a block: block, then item, then the item as in the air, on the client; then the same on the server. */
    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
        ItemStack stack = player.getItemInHand(hand);
        BlockState state = player.level().getBlockState(hit.getBlockPos());
        InteractionResult result = InteractionResult.PASS;
        if (!player.isSecondaryUseActive() || player.getMainHandItem().isEmpty() && player.getOffhandItem().isEmpty()) {
            result = state.useItemOn(stack, player.level(), player, hand, hit);
            if (result == InteractionResult.TRY_WITH_EMPTY_HAND && hand == InteractionHand.MAIN_HAND) {
                result = state.useWithoutItem(player.level(), player, hit);
            }
        }
        if (!result.consumesAction() && !stack.isEmpty() && !player.getCooldowns().isOnCooldown(stack)) {
            result = stack.useOn(new UseOnContext(player, hand, hit));
            if (result == InteractionResult.PASS) result = stack.use(player.level(), player, hand);
        }
        // The server's use runs as a queued direct call on the server player instead of a use
        // packet, and it reads the server player's own held item.
        ClientPlayNetworking.queueServerAction(() -> ServerPlayerGameMode.useItemOn(serverPlayer, serverPlayer.level(),
                serverPlayer.getItemInHand(hand), hand, hit));
        return result;
    }

    /** Use in the air: the item's use on the client, then on the server. */
    public InteractionResult useItem(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        InteractionResult result = stack.isEmpty() || player.getCooldowns().isOnCooldown(stack)
                ? InteractionResult.PASS : stack.use(player.level(), player, hand);
        ClientPlayNetworking.queueServerAction(() -> ServerPlayerGameMode.useItem(serverPlayer, serverPlayer.level(),
                serverPlayer.getItemInHand(hand), hand));
        return result;
    }

    /** A menu button (the screens' FIRE, auto-fire, row toggles) reaches the server menu if it is still open. */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        ClientPlayNetworking.queueServerAction(() -> {
            AbstractContainerMenu menu = serverPlayer.containerMenu;
            if (menu != null && menu.containerId == containerId && menu.stillValid(serverPlayer)
                    && menu.clickMenuButton(serverPlayer, buttonId)) {
                menu.broadcastChanges();
            }
        });
    }

    /** A slot click reaches the server menu if it is still open. */
    public void handleContainerInput(int containerId, int slotId, int button, ClickType type, Player player) {
        ClientPlayNetworking.queueServerAction(() -> {
            AbstractContainerMenu menu = serverPlayer.containerMenu;
            if (menu != null && menu.containerId == containerId) {
                menu.clicked(slotId, button, type, serverPlayer);
                menu.broadcastChanges();
            }
        });
    }
}
