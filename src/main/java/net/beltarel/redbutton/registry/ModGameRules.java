package net.beltarel.redbutton.registry;

import net.beltarel.redbutton.RedButton;
import net.fabricmc.fabric.api.gamerule.v1.GameRuleBuilder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.gamerules.GameRule;
import net.minecraft.world.level.gamerules.GameRuleCategory;

/**
 * The mod's toggleable behaviours, switchable per world as game rules.
 * All default to on.
 */
public final class ModGameRules {

    /** Whether missile blasts damage terrain. */
    public static final GameRule<Boolean> MISSILE_TERRAIN_DAMAGE =
            GameRuleBuilder.forBoolean(true)
                    .category(GameRuleCategory.MISC)
                    .buildAndRegister(RedButton.id("missile_terrain_damage"));

    /** Whether a nuclear detonation damages terrain. */
    public static final GameRule<Boolean> NUKE_TERRAIN_DAMAGE =
            GameRuleBuilder.forBoolean(true)
                    .category(GameRuleCategory.MISC)
                    .buildAndRegister(RedButton.id("nuke_terrain_damage"));

    /** Whether nukes also cause structural collapse. */
    public static final GameRule<Boolean> NUKE_STRUCTURAL_COLLAPSE =
            GameRuleBuilder.forBoolean(true)
                    .category(GameRuleCategory.MISC)
                    .buildAndRegister(RedButton.id("nuke_structural_collapse"));

    /**
     * Holds only constants and is never instantiated.
     */
    private ModGameRules() {
    }

    /** Shortcuts for reading the rules from a level. */
    public static boolean missileTerrain(ServerLevel level) {
        // Reads the current value in this level's game rules. It takes a ServerLevel, so it can
        // only be used on the server side.
        return level.getGameRules().get(MISSILE_TERRAIN_DAMAGE);
    }

    public static boolean nukeTerrain(ServerLevel level) {
        return level.getGameRules().get(NUKE_TERRAIN_DAMAGE);
    }

    /**
     * Read on its own, separate from nukeTerrain, so code reading it can have collapse on while
     * terrain damage is off.
     */
    public static boolean nukeCollapse(ServerLevel level) {
        return level.getGameRules().get(NUKE_STRUCTURAL_COLLAPSE);
    }

    /**
     * Calling it loads the class, which registers the three rules. It must run during mod setup,
     * before any world reads the rules.
     */
    public static void init() {
    }
}
