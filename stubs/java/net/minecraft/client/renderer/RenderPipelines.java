// Stand-in for Minecraft's RenderPipelines (host not served by any registry): the pipeline the mod's GUI blits name.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public final class RenderPipelines {
    /**
     * Only this pipeline exists here, unlike the game's many.
     */
    public static final RenderPipeline GUI_TEXTURED = new RenderPipeline("gui_textured");

    private RenderPipelines() {
    }
}
