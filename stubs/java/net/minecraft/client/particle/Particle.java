// Stand-in for Minecraft's Particle (host not served by any registry): a moving, ageing point ticked by the ParticleEngine.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public abstract class Particle {
    protected final ClientLevel level;
    protected double x, y, z, xo, yo, zo, xd, yd, zd;
    protected boolean hasPhysics = true;
    protected float friction = 0.98F;
    protected float gravity;
    protected int lifetime;
    protected int age;
    private boolean removed;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        this.x = this.xo = x;
        this.y = this.yo = y;
        this.z = this.zo = z;
        this.lifetime = (int) (4.0F / (level.getRandom().nextFloat() * 0.9F + 0.1F));
    }

    public void tick() {
        xo = x;
        yo = y;
        zo = z;
        if (age++ >= lifetime) {
            remove();
            return;
        }
        yd -= 0.04 * gravity;
        move(xd, yd, zd);
        xd *= friction;
        yd *= friction;
        zd *= friction;
    }

    /**
     * Adds the motion with no collision, and hasPhysics is never read; the game's particle
     * collides with blocks when hasPhysics is set.
     */
    public void move(double dx, double dy, double dz) {
        x += dx;
        y += dy;
        z += dz;
    }

    public Particle scale(float scale) {
        return this;
    }

    public void remove() {
        removed = true;
    }

    public boolean isAlive() {
        return !removed;
    }
}
