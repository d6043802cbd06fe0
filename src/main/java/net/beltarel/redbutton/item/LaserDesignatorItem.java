/*
 * Sneak-using the item on a launcher, control panel or octuple launcher stores that block's
 * dimension and position in the stack's DESIGNATOR_LINK component. The server does the storing,
 * and also sends an overlay message and plays a sound. Any other use, whether on a block or in the
 * air, goes through designate. That method refuses while the stack is on cooldown, and otherwise
 * passes the hand to ClientHooks.designate on the client only. appendHoverText reads the same
 * component back, so linking changes the tooltip.
 */
package net.beltarel.redbutton.item;

import java.util.function.Consumer;

import net.beltarel.redbutton.block.ControlPanelBlock;
import net.beltarel.redbutton.block.LauncherBlock;
import net.beltarel.redbutton.block.OctupleLauncherBlock;
import net.beltarel.redbutton.registry.ModComponents;
import net.beltarel.redbutton.registry.ModSounds;
import net.beltarel.redbutton.util.ClientHooks;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Sneak-use on a launcher or control panel links the designator to it. Any other use
 * designates a target; the aiming itself is done on the client.
 */
public class LaserDesignatorItem extends Item {

    /** How far the designator's laser reaches. */
    public static final double RANGE = 512.0;
    /** Cooldown between designations, in ticks. */
    public static final int COOLDOWN = 40;

    public LaserDesignatorItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        Level level = context.getLevel();
        BlockState state = level.getBlockState(context.getClickedPos());

        // Sneak + right-click a launcher / control panel (single or octuple) to link it.
        if (player != null && player.isSecondaryUseActive()
                && (state.getBlock() instanceof LauncherBlock
                        || state.getBlock() instanceof ControlPanelBlock
                        || state.getBlock() instanceof OctupleLauncherBlock)) {
            // The client takes this branch too and returns SUCCESS without touching the stack;
            // only the server writes the link.
            if (!level.isClientSide()) {
                // An octuple block links its core, so used anywhere on it still designates the pad.
                BlockPos pos = OctupleLauncherBlock.core(context.getClickedPos(), state);
                // The stack holds a single link, so setting it replaces any earlier one; storing
                // the dimension keeps the link tied to the world it was made in.
                context.getItemInHand().set(ModComponents.DESIGNATOR_LINK,
                        GlobalPos.of(level.dimension(), pos));
                player.sendOverlayMessage(Component.translatable("redbutton.designator.linked",
                        state.getBlock().getName(), pos.getX(), pos.getY(), pos.getZ())
                        .withStyle(ChatFormatting.GREEN));
                // A null player here means no listener is left out, so the user hears the sound as
                // well.
                level.playSound(null, pos, ModSounds.DESIGNATOR.value(), SoundSource.PLAYERS, 1.0F, 0.7F);
            }
            return InteractionResult.SUCCESS;
        }
        // Reached by a non-sneaking use, or by a sneak on any other block, so clicking a block
        // still designates; with no player there is no one to aim for, so the input passes on.
        if (player != null) {
            return designate(level, player, context.getHand());
        }
        return InteractionResult.PASS;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // A use in the air takes the same path as a click on a block that is not linkable.
        return designate(level, player, hand);
    }

    private InteractionResult designate(Level level, Player player, InteractionHand hand) {
        // Checked on both sides, so neither side starts a designation while the stack is cooling
        // down.
        if (player.getCooldowns().isOnCooldown(player.getItemInHand(hand))) {
            // Still on cooldown: fail rather than pass the input on.
            return InteractionResult.FAIL;
        }
        // The aiming trace runs on the client.
        if (level.isClientSide()) {
            ClientHooks.designate.accept(hand);
        }
        // The server only reaches this return; nothing else happens on its side here.
        return InteractionResult.SUCCESS;
    }

    @Override
    public void appendHoverText(ItemStack itemStack, TooltipContext context, TooltipDisplay display,
            Consumer<Component> builder, TooltipFlag tooltipFlag) {
        // Null until the stack has been linked.
        GlobalPos link = itemStack.get(ModComponents.DESIGNATOR_LINK);
        if (link == null) {
            builder.accept(Component.translatable("redbutton.designator.unlinked")
                    .withStyle(ChatFormatting.GRAY));
        } else {
            var p = link.pos();
            builder.accept(Component.translatable("redbutton.designator.link",
                    p.getX(), p.getY(), p.getZ()).withStyle(ChatFormatting.GREEN));
        }
        // The hint line follows the link line in both cases.
        builder.accept(Component.translatable("redbutton.designator.hint")
                .withStyle(ChatFormatting.DARK_GRAY));
    }
}
