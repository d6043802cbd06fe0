// Stand-in for Minecraft's FallingBlockEntity: a block that left its place, falls, and lands as its block.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class FallingBlockEntity extends Entity {
    private BlockState blockState = Blocks.SAND.defaultBlockState();
    private boolean dropItem = true;
    private boolean hurtEntities;
    private float fallDamagePerDistance;
    private int fallDamageMax = 40;
    private double startY;

    public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) {
        super(type, level);
    }

    /** Takes the block out of the world at pos and adds a falling entity of it there. */
    public static FallingBlockEntity fall(Level level, BlockPos pos, BlockState state) {
        FallingBlockEntity e = new FallingBlockEntity(EntityType.FALLING_BLOCK, level);
        e.blockState = state;
        e.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0, 0);
        e.startY = pos.getY();
        // The block is always replaced by air; Minecraft leaves the block's fluid behind when the
        // falling state held one.
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        level.addFreshEntity(e);
        return e;
    }

    public void disableDrop() {
        dropItem = false;
    }

    public void setHurtsEntities(float perDistance, int max) {
        hurtEntities = true;
        fallDamagePerDistance = perDistance;
        fallDamageMax = max;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    /** Falls; on the server, once on the ground it becomes its block again (or drops as an item when it cannot). */
    @Override
    public void tick() {
        if (blockState.isAir()) {
            discard();
            return;
        }
        super.tick();
        setDeltaMovement(getDeltaMovement().add(0, -0.04, 0));
        move(MoverType.SELF, getDeltaMovement());
        setDeltaMovement(getDeltaMovement().scale(0.98));
        if (!(level() instanceof ServerLevel level)) return;
        if (onGround()) {
            BlockPos pos = blockPosition();
            if (hurtEntities) {
                int damage = Math.min(Mth.floor(Mth.ceil(startY - getY() - 1) * fallDamagePerDistance), fallDamageMax);
                if (damage > 0) {
                    for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, getBoundingBox())) {
                        e.hurtServer(level, level.damageSources().generic(), damage);
                    }
                }
            }
            if (level.getBlockState(pos).canBeReplaced()) {
                level.setBlock(pos, blockState, 3);
            } else if (dropItem) {
                level.addFreshEntity(new ItemEntity(level, getX(), getY(), getZ(), new ItemStack(blockState.getBlock())));
            }
            discard();
        } else if (tickCount > 600 || getY() < level.getMinY()) {
            discard();
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float damage) {
        return false;
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        // Only the drop flag is saved; Minecraft also saves the block state, timer and fall-damage
        // settings, which are lost on reload here.
        dropItem = input.getBooleanOr("DropItem", true);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putBoolean("DropItem", dropItem);
    }
}
