/*
 * Per-frame snapshot of a flying missile that MissileRenderer fills from the entity and reads back
 * when drawing.
 */
package net.beltarel.redbutton.client.render;

import net.beltarel.redbutton.missile.MissileType;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.phys.Vec3;

public class MissileRenderState extends EntityRenderState {
    public MissileType type = MissileType.HE;
    public Vec3 direction = new Vec3(0, 1, 0);
    public boolean engineBurning = true;
    public float flight;
}
