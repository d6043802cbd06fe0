/*
 * Checks item tooltip text for the missile items, and for the designator and detonator before and
 * after they are linked by sneak-use.
 */
package net.beltarel.redbutton.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.beltarel.redbutton.GameTest;
import net.beltarel.redbutton.missile.MissileType;
import net.beltarel.redbutton.registry.ModBlocks;
import net.beltarel.redbutton.registry.ModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import org.junit.jupiter.api.Test;

class TooltipsTest extends GameTest {

    private static List<String> tooltip(ItemStack stack) {
        // Uses an empty context, no player and the normal flag; skip(1) drops the item name that
        // getTooltipLines puts first.
        return stack.getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL).stream()
                .skip(1).map(Component::getString).toList();
    }

    private static List<String> tooltip(MissileType type) {
        return tooltip(new ItemStack(ModItems.missile(type)));
    }

    @Test
    void missileDesignatorAndDetonatorTooltips() {
        assertEquals(List.of("High explosive", "Load into a launcher"), tooltip(MissileType.HE));
        assertEquals(List.of("Nuclear 15 kt, crater 20, blast 62", "Load into a launcher"), tooltip(MissileType.NUKE_FISSION));
        assertEquals(List.of("PAC-3 hit-to-kill interceptor", "Ammunition for the Patriot launcher"), tooltip(MissileType.PAC3));
        assertEquals(List.of("Interceptor", "Ammunition for the interceptor battery"), tooltip(MissileType.INTERCEPTOR));

        BlockPos pad = new BlockPos(2, 64, 0), bomb = new BlockPos(-2, 64, 0);
        place(ModBlocks.LAUNCH_PAD, pad);
        place(ModBlocks.bomb(MissileType.HE), bomb);
        // Sneaking stays on for the rest of the test, so both useOn calls below link rather than
        // designate or arm.
        player.setShiftKeyDown(true);
        hold(ModItems.LASER_DESIGNATOR, 1);
        // Only the first line is compared before linking; after linking, both lines are compared.
        assertEquals("Not linked", tooltip(player.getMainHandItem()).getFirst());
        useOn(pad);
        assertEquals(List.of("Linked to 2 64 0", "Sneak-use a launcher or panel to link; use to designate"),
                tooltip(player.getMainHandItem()));

        hold(ModItems.REMOTE_DETONATOR, 1);
        assertEquals(List.of("Linked bombs: 0/16", "Sneak-use a bomb to link; use to arm all"), tooltip(player.getMainHandItem()));
        useOn(bomb);
        // One linked bomb moves the count from 0/16 to 1/16.
        assertEquals("Linked bombs: 1/16", tooltip(player.getItemInHand(InteractionHand.MAIN_HAND)).getFirst());
    }
}
