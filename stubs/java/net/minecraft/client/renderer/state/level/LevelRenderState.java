// Stand-in for Minecraft's LevelRenderState (host not served by any registry): per-frame level render state.
package net.minecraft.client.renderer.state.level;

public class LevelRenderState {
    public final CameraRenderState cameraRenderState = new CameraRenderState();
}
