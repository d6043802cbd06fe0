// Stand-in for Minecraft's SpriteSet (host not served by any registry): the sprites of one particle type.
package net.minecraft.client.particle;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.RandomSource;

@FunctionalInterface
public interface SpriteSet {
    /**
     * Only the random pick is offered; the game's set also picks a sprite by age and lifetime.
     */
    TextureAtlasSprite get(RandomSource random);
}
