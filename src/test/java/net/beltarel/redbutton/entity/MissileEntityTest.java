/*
 * Checks that a missile entity survives a save and load while in flight. A missile is launched by
 * command and ticked into the air. reload then writes it to a tag, discards it and spawns a copy
 * loaded from that tag in its place. The copy must keep its warhead type and target block and
 * still strike the ground there. A second launch is reloaded with its "missile" entry overwritten
 * by an id nothing matches, and that copy must load as HE.
 */
package net.beltarel.redbutton.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.beltarel.redbutton.GameTest;
import net.beltarel.redbutton.missile.MissileType;
import net.beltarel.redbutton.registry.ModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class MissileEntityTest extends GameTest {

    private List<MissileEntity> missiles() {
        // The box reaches from y -64 to 4000 and 500 blocks each way from the origin, so a missile
        // high in its climb is still found.
        return level.getEntitiesOfClass(MissileEntity.class, new AABB(-500, -64, -500, 500, 4000, 500));
    }

    /** Saves the flying missile, removes it and puts its loaded copy in its place. */
    private MissileEntity reload(MissileEntity m, String missileId) {
        TagValueOutput out = TagValueOutput.createWithContext(level.registryAccess());
        m.saveWithoutId(out);
        CompoundTag tag = out.buildResult();
        // Overwriting after the save lets a test plant any id in the saved data; null keeps the id
        // the missile wrote itself.
        if (missileId != null) tag.putString("missile", missileId);
        // The original goes before the copy is added, so a later missiles().getFirst() can only
        // find the copy.
        m.discard();
        MissileEntity copy = ModEntities.MISSILE.create(level);
        copy.load(TagValueInput.create(level.registryAccess(), tag));
        level.addFreshEntity(copy);
        return copy;
    }

    @Test
    void savedMissileFliesOnToItsTargetAndAnUnknownIdLoadsAsHe() {
        game.command("redbutton launch frag 150 64 0");
        game.tick(20);
        // After 20 ticks the missile is airborne, so this checks mid-flight state rather than
        // state at launch.
        MissileEntity copy = reload(missiles().getFirst(), null);
        assertEquals(MissileType.FRAGMENTATION, copy.missileType());
        assertEquals(new BlockPos(150, 64, 0), copy.targetBlock());
        game.tick(400);
        // Within 400 ticks the copy must land and be removed, leaving no missile in the box.
        assertTrue(missiles().isEmpty());
        assertTrue(level.getBlockState(new BlockPos(150, 63, 0)).isAir(), "it still strikes its target");

        game.command("redbutton launch frag -150 64 0");
        // Only 5 ticks pass, so the second missile is still the one in flight when it is reloaded.
        game.tick(5);
        assertEquals(MissileType.HE, reload(missiles().getFirst(), "no_such_missile").missileType());
    }
}
