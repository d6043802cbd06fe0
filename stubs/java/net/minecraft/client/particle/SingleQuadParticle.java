// Stand-in for Minecraft's SingleQuadParticle (host not served by any registry): a camera-facing sprite particle.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.util.LightCoordsUtil;

public abstract class SingleQuadParticle extends Particle {
    protected float quadSize;
    protected float rCol = 1.0F, gCol = 1.0F, bCol = 1.0F;
    protected float alpha = 1.0F;
    protected float roll, oRoll;
    protected TextureAtlasSprite sprite;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z, TextureAtlasSprite sprite) {
        super(level, x, y, z);
        this.sprite = sprite;
        this.quadSize = 0.1F * (level.getRandom().nextFloat() * 0.5F + 0.5F) * 2.0F;
    }

    @Override
    public Particle scale(float scale) {
        quadSize *= scale;
        return super.scale(scale);
    }

    public void setColor(float r, float g, float b) {
        rCol = r;
        gCol = g;
        bCol = b;
    }

    public void setSpriteFromAge(SpriteSet sprites) {
        // Picks a random sprite and ignores age; the game's method picks the frame from age and
        // lifetime.
        sprite = sprites.get(level.getRandom());
    }

    protected int getLightCoords(float partialTicks) {
        return LightCoordsUtil.getLightCoords(level, BlockPos.containing(x, y, z));
    }

    protected abstract Layer getLayer();

    /** How the quad is blended. */
    public record Layer(String name) {
        public static final Layer TRANSLUCENT = new Layer("translucent");
    }
}
