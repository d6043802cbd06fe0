// Stand-in for Minecraft's TextureAtlasSprite (host not served by any registry): an opaque sprite handle.
package net.minecraft.client.renderer.texture;

public class TextureAtlasSprite {
}
