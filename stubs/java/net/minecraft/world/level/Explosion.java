// Stand-in for Minecraft's Explosion: what a block or entity learns about the blast that hit it.
package net.minecraft.world.level;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

public interface Explosion {
    Vec3 center();

    float radius();

    @Nullable Entity getDirectSourceEntity();

    @Nullable LivingEntity getIndirectSourceEntity();

    DamageSource damageSource();

    Level.ExplosionInteraction interaction();
}
