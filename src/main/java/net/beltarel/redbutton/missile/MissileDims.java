/*
 * Maps each missile type id to a fixed record of body length, body radius and fin span, and gives
 * one generic shape to any id it does not list.
 */
package net.beltarel.redbutton.missile;

/**
 * Physical form of each missile type: body length, body radius and fin span.
 */
public record MissileDims(double length, double radius, double finSpan) {

    /**
     * Builds a new record on each call; every id that MissileType uses has a case here, and
     * MissileType caches the result per constant.
     */
    public static MissileDims of(String typeId) {
        return switch (typeId) {
            case "he" -> new MissileDims(3.0625, 0.1875, 0.5625);
            case "frag" -> new MissileDims(2.875, 0.1875, 0.5625);
            case "incendiary" -> new MissileDims(3.0, 0.1875, 0.5625);
            case "cluster" -> new MissileDims(2.75, 0.2188, 0.5938);
            case "bunker_buster" -> new MissileDims(3.625, 0.1875, 0.5625);
            case "nuke_tactical" -> new MissileDims(2.25, 0.1875, 0.5625);
            case "nuke_fission" -> new MissileDims(3.875, 0.25, 0.6875);
            case "nuke_thermonuclear" -> new MissileDims(5.0, 0.3125, 0.875);
            case "nuke_tsar" -> new MissileDims(6.125, 0.4375, 1.0625);
            case "fusion_pulse" -> new MissileDims(4.0625, 0.375, 0.9375);
            case "interceptor" -> new MissileDims(1.8125, 0.0938, 0.2812);
            case "pac3" -> new MissileDims(2.125, 0.0938, 0.2812);
            case "bomblet" -> new MissileDims(0.5625, 0.125, 0.25);
            // Any id outside the list, such as a misspelt one, gets this generic shape instead of
            // failing.
            default -> new MissileDims(2.5, 0.2, 0.5);
        };
    }
}
