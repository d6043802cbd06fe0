/*
 * Keeps a list of dimension-qualified bomb positions, capped at MAX_LINKS, in the stack's
 * DETONATOR_LINKS component. A sneak-use on a bomb block adds or removes that position on the
 * server. A plain use on the server walks the list and loads each bomb's chunk under a ticket. It
 * arms each BombBlockEntity it finds with FUSE, then writes back only the entries that armed. Both
 * paths build a new list and store it with List.copyOf, so the component value is replaced rather
 * than changed in place.
 */
package net.beltarel.redbutton.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.beltarel.redbutton.block.BombBlock;
import net.beltarel.redbutton.block.entity.BombBlockEntity;
import net.beltarel.redbutton.registry.ModComponents;
import net.beltarel.redbutton.registry.ModTickets;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

/**
 * Remembers a list of bombs and arms them all on a single click.
 *
 * <p>Sneak-use on a bomb toggles membership in the link list. Plain use arms every linked bomb
 * that still exists; links whose bomb is gone are pruned from the list on activation.</p>
 */
public class RemoteDetonatorItem extends Item {

    /** Bombs a single detonator remembers. */
    public static final int MAX_LINKS = 16;
    /** Fuse in ticks given to each armed bomb. */
    public static final int FUSE = 60;

    public RemoteDetonatorItem(Properties properties) {
        super(properties);
    }

    /**
     * An absent component reads as an empty unmodifiable list, so callers can size and iterate
     * without a null check but must copy before editing.
     */
    static List<GlobalPos> links(ItemStack stack) {
        List<GlobalPos> l = stack.get(ModComponents.DETONATOR_LINKS);
        return l == null ? List.of() : l;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();

        // A non-sneaking click, or a sneak on anything but a bomb, passes, leaving the click to
        // other handling.
        if (player == null || !player.isSecondaryUseActive()
                || !(level.getBlockState(pos).getBlock() instanceof BombBlock bomb)) {
            return InteractionResult.PASS;
        }
        if (!level.isClientSide()) {
            ItemStack stack = context.getItemInHand();
            List<GlobalPos> l = new ArrayList<>(links(stack));
            // GlobalPos compares by dimension and coordinates, so the remove below matches an
            // earlier link to the same block; immutable() keeps a mutable clicked position out of
            // the stored list.
            GlobalPos here = GlobalPos.of(level.dimension(), pos.immutable());
            // Removal is tried before the cap, so a linked bomb can be unlinked even when the list
            // is full; with 16 links, a new bomb gets the full message and the method returns
            // before the write and sound.
            if (l.remove(here)) {
                player.sendOverlayMessage(Component.translatable("redbutton.detonator.unlinked",
                        bomb.getName()).withStyle(ChatFormatting.GRAY));
            } else if (l.size() >= MAX_LINKS) {
                player.sendOverlayMessage(Component.translatable(
                        "redbutton.detonator.full", MAX_LINKS).withStyle(ChatFormatting.YELLOW));
                return InteractionResult.SUCCESS;
            } else {
                l.add(here);
                player.sendOverlayMessage(Component.translatable("redbutton.detonator.linked",
                        bomb.getName(), l.size()).withStyle(ChatFormatting.GOLD));
            }
            // Stored as an unmodifiable copy, matching what links hands back.
            stack.set(ModComponents.DETONATOR_LINKS, List.copyOf(l));
            level.playSound(null, pos, SoundEvents.LEVER_CLICK, SoundSource.PLAYERS, 0.7F, 1.6F);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Sneak-use in the air does nothing, keeping sneak for linking.
        if (player.isSecondaryUseActive()) return InteractionResult.PASS;

        // Only the server arms; the client just returns SUCCESS.
        if (level instanceof ServerLevel server) {
            List<GlobalPos> l = links(stack);
            int armed = 0;
            List<GlobalPos> keep = new ArrayList<>();
            for (GlobalPos g : l) {
                var target = server.getServer().getLevel(g.dimension());
                // A dimension the server can't find is skipped and, not being kept, drops out of
                // the list.
                if (target == null) continue;
                // Hold the bomb's chunk so an off-screen target still finds its block.
                target.getChunkSource().addTicketWithRadius(ModTickets.LAUNCH_SITE,
                        ChunkPos.containing(g.pos()), 1);
                // getChunk loads the chunk now, so the block entity lookup below finds the bomb
                // rather than nothing.
                target.getChunk(g.pos());
                // Anything other than a bomb block entity at the position drops the link; for
                // example, three links with one bomb mined arm 2 and leave 2 in the list.
                if (target.getBlockEntity(g.pos()) instanceof BombBlockEntity bomb) {
                    bomb.arm(FUSE, player);
                    armed++;
                    keep.add(g);
                }
            }
            // The component is rewritten only when at least one link was dropped.
            if (keep.size() != l.size()) stack.set(ModComponents.DETONATOR_LINKS, List.copyOf(keep));
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.STONE_BUTTON_CLICK_ON, SoundSource.PLAYERS, 1.0F, 1.4F);
            // A count of zero, including an empty list, shows the yellow none message instead.
            player.sendOverlayMessage(armed > 0
                    ? Component.translatable("redbutton.detonator.armed", armed)
                            .withStyle(ChatFormatting.RED, ChatFormatting.BOLD)
                    : Component.translatable("redbutton.detonator.none")
                            .withStyle(ChatFormatting.YELLOW));
            // The 20-tick cooldown follows every server activation, even one that armed nothing.
            player.getCooldowns().addCooldown(stack, 20);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
            Consumer<Component> tooltip, TooltipFlag flag) {
        // The count also picks the colour: gold when any bomb is linked, grey when none is.
        int n = links(stack).size();
        tooltip.accept(Component.translatable("redbutton.detonator.links", n, MAX_LINKS)
                .withStyle(n > 0 ? ChatFormatting.GOLD : ChatFormatting.GRAY));
        tooltip.accept(Component.translatable("redbutton.detonator.hint")
                .withStyle(ChatFormatting.DARK_GRAY));
    }
}
