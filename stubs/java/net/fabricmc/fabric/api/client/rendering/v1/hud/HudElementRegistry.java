// Stand-in for Fabric API's HudElementRegistry (host not served by any registry): HUD layers in the order added.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private static final Map<Identifier, HudElement> ELEMENTS = new LinkedHashMap<>();

    private HudElementRegistry() {
    }

    /**
     * Only addLast exists here; Fabric API also has addFirst and attachElementBefore/After.
     */
    public static void addLast(Identifier id, HudElement element) {
        if (ELEMENTS.putIfAbsent(id, element) != null) throw new IllegalArgumentException("Duplicate HUD element " + id);
    }

    /** Stand-in: the elements in drawing order (read by Minecraft.renderFrame). */
    public static Collection<HudElement> elements() {
        return ELEMENTS.values();
    }
}
