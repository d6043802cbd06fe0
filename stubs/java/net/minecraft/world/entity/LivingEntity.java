// Stand-in for Minecraft's LivingEntity: health (dies at zero), effects, hands, and simple gravity on the server.
package net.minecraft.world.entity;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class LivingEntity extends Entity {
    private float health = getMaxHealth();
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0, Math.min(health, getMaxHealth()));
    }

    public float getMaxHealth() {
        // Fixed at 20 here; Minecraft reads the max health attribute.
        return 20.0f;
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && health > 0;
    }

    /** Takes the damage; at zero health the entity dies (removed as KILLED). */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float damage) {
        if (!isAlive() || damage <= 0) return false;
        setHealth(health - damage);
        // The entity is removed in the same tick; Minecraft first runs a death animation and skips
        // damage during invulnerability ticks.
        if (health <= 0) remove(RemovalReason.KILLED);
        return true;
    }

    public boolean addEffect(MobEffectInstance effect) {
        activeEffects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        // Always empty here; Minecraft returns the entity's equipped hand item.
        return ItemStack.EMPTY;
    }

    /** Counts effects down and, on the server, falls and slides with the usual gravity and drag. */
    @Override
    public void tick() {
        super.tick();
        for (Iterator<MobEffectInstance> it = activeEffects.values().iterator(); it.hasNext(); ) {
            if (!it.next().tick()) it.remove();
        }
        if (level().isClientSide() || isRemoved()) return;
        move(MoverType.SELF, getDeltaMovement());
        double drag = onGround() ? 0.546 : 0.91;
        setDeltaMovement(getDeltaMovement().x * drag, (getDeltaMovement().y - 0.08) * 0.98, getDeltaMovement().z * drag);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        health = input.getFloatOr("Health", getMaxHealth());
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putFloat("Health", health);
    }
}
