// Stand-in for Minecraft's Explosion: what a block or entity learns about the blast that hit it.
package net.minecraft.world.level;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

public interface Explosion {
    Vec3 center();

    float radius();

    @Nullable LivingEntity getIndirectSourceEntity();
}
