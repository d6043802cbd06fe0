// Stand-in for Minecraft's ModelFeatureRenderer (host not served by any registry): only its nested type is named.
package net.minecraft.client.renderer.feature;

public class ModelFeatureRenderer {
    /** Block-breaking overlay handed to block-entity renderers (always null here). */
    public static final class CrumblingOverlay {
    }
}
