// Stand-in for Minecraft's InteractionResult (host not served by any registry): the outcome of a use.
package net.minecraft.world;

/**
 * Lacks SUCCESS_SERVER, which in the game also consumes the action.
 */
public enum InteractionResult {
    SUCCESS,
    CONSUME,
    PASS,
    FAIL,
    TRY_WITH_EMPTY_HAND;

    /** True when the use did something (the game stops looking for other handlers). */
    public boolean consumesAction() {
        return this == SUCCESS || this == CONSUME;
    }
}
