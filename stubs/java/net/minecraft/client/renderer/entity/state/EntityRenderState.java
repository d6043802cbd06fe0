// Stand-in for Minecraft's EntityRenderState (host not served by any registry): per-frame entity state.
package net.minecraft.client.renderer.entity.state;

public class EntityRenderState {
    public double x;
    public double y;
    public double z;
    public int lightCoords = 15728880;
    public int outlineColor;
}
