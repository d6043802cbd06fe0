// Stand-in for Minecraft's RenderTypes (host not served by any registry): the render types the mod names.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public final class RenderTypes {
    private static final RenderType LIGHTNING = new RenderType("lightning");

    private RenderTypes() {
    }

    public static RenderType eyes(Identifier texture) {
        // Makes a new object on every call; the game memoizes by texture.
        return new RenderType("eyes[" + texture + "]");
    }

    public static RenderType entityCutout(Identifier texture) {
        return new RenderType("entity_cutout[" + texture + "]");
    }

    public static RenderType lightning() {
        return LIGHTNING;
    }
}
