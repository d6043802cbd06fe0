// Stand-in for Minecraft's ItemCooldowns (host not served by any registry): per-item use cooldowns of a player.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    /**
     * This stub keys cooldowns by item, whereas the game keys them by cooldown group.
     */
    private final Map<Item, Integer> ends = new HashMap<>();
    private int tickCount;

    public boolean isOnCooldown(ItemStack stack) {
        Integer end = ends.get(stack.getItem());
        return end != null && end > tickCount;
    }

    public void addCooldown(ItemStack stack, int ticks) {
        ends.put(stack.getItem(), tickCount + ticks);
    }

    /** Advances one tick (the player's tick calls it); ended cooldowns drop. */
    public void tick() {
        tickCount++;
        ends.values().removeIf(end -> end <= tickCount);
    }
}
