/*
 * Wraps a fixed MissileType in an item and exposes it through type(), which the launcher slot
 * checks for isLaunchable; the tooltip shows the type's description, then a hint chosen by whether
 * a launcher can take it.
 */
package net.beltarel.redbutton.item;

import java.util.function.Consumer;

import net.beltarel.redbutton.missile.MissileType;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/** A missile item. The type determines its tooltip and whether a launcher accepts it. */
public class MissileItem extends Item {

    private final MissileType type;

    public MissileItem(MissileType type, Properties properties) {
        super(properties);
        this.type = type;
    }

    public MissileType type() {
        return type;
    }

    @Override
    public void appendHoverText(ItemStack itemStack, TooltipContext context, TooltipDisplay display,
            Consumer<Component> builder, TooltipFlag tooltipFlag) {
        builder.accept(type.describe());
        // Non-launchable types pick between two keys: PAC3 has its own hint, and every other
        // non-launchable type shares the interceptor hint.
        if (type.isLaunchable()) {
            builder.accept(Component.translatable("redbutton.tooltip.missile_hint")
                    .withStyle(ChatFormatting.DARK_GRAY));
        } else {
            // Types a launcher can't take get their own hint.
            builder.accept(Component.translatable(
                    type == MissileType.PAC3 ? "redbutton.tooltip.pac3_hint" : "redbutton.tooltip.interceptor_hint")
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
    }
}
