// Stand-in for blaze3d's RenderPipeline (host not served by any registry): an opaque named pipeline.
package com.mojang.blaze3d.pipeline;

public class RenderPipeline {
    private final String name;

    public RenderPipeline(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
