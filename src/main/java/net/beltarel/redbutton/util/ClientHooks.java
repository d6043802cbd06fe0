package net.beltarel.redbutton.util;

import java.util.function.Consumer;

import net.minecraft.world.InteractionHand;

/**
 * Client-only hooks that common-side code calls into, so the common
 * code never links client classes. The client side can replace the
 * no-op defaults.
 */
public final class ClientHooks {
    /** Starts designation from the given hand; a no-op by default. */
    public static Consumer<InteractionHand> designate = hand -> {};

    /**
     * Static holder only. The client side assigns the designate field directly.
     */
    private ClientHooks() {}
}
