/*
 * Detonates each conventional warhead by command and checks its explosion radius, the blocks it
 * breaks and the players it hurts. Explosions are read from the level's explosion list, whose last
 * entry is the newest. The tests cover an HE crater and knockback, frag shrapnel, incendiary fire,
 * cluster bomblets bursting on the ground, a cluster missile opening in flight, and a bunker
 * buster drilling down to reinforced concrete. The last test turns the terrain rule off and checks
 * that no block in any warhead's area changes.
 */
package net.beltarel.redbutton.missile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.beltarel.redbutton.entity.BombletEntity;
import net.beltarel.redbutton.entity.MissileEntity;
import net.beltarel.redbutton.registry.ModBlocks;
import net.beltarel.redbutton.registry.ModDamageTypes;
import net.beltarel.redbutton.registry.ModGameRules;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class WarheadsTest extends BlastTest {
    private Explosion lastExplosion() {
        return level.explosions.getLast();
    }

    @Test
    void heLeavesACraterAndThrowsWhoIsNear() {
        // The target stands 15 blocks east of the blast, outside the crater.
        ServerPlayer near = target(115.5, 100.5);
        game.command("redbutton detonate he 100 64 100");
        assertEquals(9.0f, lastExplosion().radius());
        assertTrue(level.getBlockState(new BlockPos(100, 60, 100)).isAir());
        // The crater is open 4 blocks down at the centre and 5 blocks out at ground level, but not
        // 12 blocks out.
        assertTrue(level.getBlockState(new BlockPos(105, 63, 100)).isAir(), "the crater is wide");
        assertFalse(level.getBlockState(new BlockPos(112, 63, 100)).isAir());
        assertTrue(near.isAlive() && near.getHealth() < 20 && near.getDeltaMovement().x > 0, "hurt and thrown away");
        game.command("redbutton detonate interceptor -100 64 100");
        assertEquals(2.5f, lastExplosion().radius());
    }

    @Test
    void fragBreaksGlassAndHurtsWithShrapnel() {
        BlockPos c = new BlockPos(100, 64, 100);
        // The glass wall is x 109, y 64 to 67, z 96 to 104: 4 x 9 = 36 blocks. The count below
        // covers all of it, so fewer than 36 means some broke.
        for (BlockPos p : BlockPos.betweenClosed(c.offset(9, 0, -4), c.offset(9, 3, 4))) {
            level.setBlockAndUpdate(p, Blocks.GLASS.defaultBlockState());
        }
        for (int i = 0; i < 12; i++) {
            // Twelve targets stand 10 blocks out, at angles from 90 to 255 degrees; i 0 gives
            // 100.5 110.5 and i 6 gives 90.5 100.5, so all lie beyond the radius-4 blast.
            double a = Math.PI / 2 + Math.PI * i / 12;
            target(100.5 + 10 * Math.cos(a), 100.5 + 10 * Math.sin(a));
        }
        game.command("redbutton detonate frag 100 64 100");
        assertEquals(4.0f, lastExplosion().radius());
        assertTrue(count(c.offset(9, 1, 0), 4, Blocks.GLASS) < 36, "shrapnel broke some glass");
        assertFalse(hits.isEmpty());
        assertTrue(hits.stream().allMatch(s -> s.is(ModDamageTypes.SHRAPNEL)), "beyond the blast only shrapnel hurts");
    }

    @Test
    void incendiarySetsTheGroundAlightAndIgnitesWhoIsNear() {
        ServerPlayer near = target(130.5, 100.5);
        game.command("redbutton detonate incendiary 100 64 100");
        // The count covers a cube of radius 38 around the blast.
        int fires = count(new BlockPos(100, 64, 100), 38, Blocks.FIRE);
        assertTrue(fires > 300, "fire on the ground around: " + fires);
        // 145 is 45 blocks south of the blast, which the check treats as past the fire's radius.
        assertEquals(0, count(new BlockPos(100, 64, 145), 5, Blocks.FIRE), "none beyond its radius");
        assertTrue(near.isOnFire());
    }

    @Test
    void clusterBombletsScatterAndBurstWhereTheyLand() {
        game.command("redbutton detonate cluster 100 64 100");
        // All 18 bomblets are still within 10 blocks of the burst right after the command.
        assertEquals(18, level.getEntitiesOfClass(BombletEntity.class, new AABB(90, 60, 90, 110, 70, 110)).size());
        int before = level.explosions.size();
        // Each burst throws the bomblets still around it, so the last ones land far out.
        for (int i = 0; i < 300 && level.entityList().stream().anyMatch(e -> e instanceof BombletEntity); i++) game.tick();
        assertTrue(level.entityList().stream().noneMatch(e -> e instanceof BombletEntity));
        List<Explosion> bursts = level.explosions.subList(before, level.explosions.size());
        assertEquals(18, bursts.size());
        for (Explosion e : bursts) {
            assertEquals(BombletEntity.POWER, e.radius());
            assertTrue(e.center().y < 64.5, "burst on the ground: " + e.center());
        }
        // More than 9 distinct burst blocks shows the bomblets spread out rather than bursting in
        // one spot.
        assertTrue(bursts.stream().map(e -> BlockPos.containing(e.center())).distinct().count() > 9, "scattered");
    }

    @Test
    void clusterMissileDeploysInFlightBeforeItsTarget() {
        game.command("redbutton launch cluster 150 64 0");
        // The missile is looked for in a small box around the origin just after launch.
        MissileEntity missile = level.getEntitiesOfClass(MissileEntity.class, new AABB(-5, 60, -5, 5, 100, 5)).getFirst();
        for (int i = 0; i < 600 && !missile.isRemoved(); i++) game.tick();
        List<BombletEntity> bomblets = level.getEntitiesOfClass(BombletEntity.class, new AABB(100, 64, -50, 200, 200, 50));
        assertEquals(18, bomblets.size());
        // The target is at y 64, so bomblets above y 80 show the payload opened in the air.
        assertTrue(bomblets.getFirst().getY() > 80, "opened above the target: " + bomblets.getFirst().position());
    }

    @Test
    void bunkerBusterDrillsDownAndStopsAtReinforcedConcrete() {
        game.command("redbutton detonate bunker_buster 100 64 100");
        // The nose puff opens the top two blocks; the drill counts 26 solid blocks below them.
        assertEquals(36.5, lastExplosion().center().y, 0.01);
        assertEquals(10.0f, lastExplosion().radius());
        assertTrue(level.getBlockState(new BlockPos(100, 50, 100)).isAir(), "the shaft is clear");
        // A 5 x 5 layer of reinforced concrete at y 55 sits under the second strike.
        for (BlockPos p : BlockPos.betweenClosed(new BlockPos(-102, 55, 98), new BlockPos(-98, 55, 102))) {
            level.setBlockAndUpdate(p, ModBlocks.REINFORCED_CONCRETE.defaultBlockState());
        }
        game.command("redbutton detonate bunker_buster -100 64 100");
        // The drill stops at the concrete layer, so the blast centres at y 55.5 and the layer
        // survives.
        assertEquals(55.5, lastExplosion().center().y, 0.01);
        assertTrue(level.getBlockState(new BlockPos(-100, 58, 100)).isAir());
        assertTrue(level.getBlockState(new BlockPos(-100, 55, 100)).is(ModBlocks.REINFORCED_CONCRETE));
    }

    @Test
    void withTheTerrainRuleOffConventionalWarheadsBreakNoBlocks() {
        level.getGameRules().set(ModGameRules.MISSILE_TERRAIN_DAMAGE, false, game.server);
        // The target stands 6 blocks east of the first detonation at x 100.
        ServerPlayer near = target(106.5, 0.5);
        String[] types = {"he", "frag", "incendiary", "cluster", "bunker_buster"};
        for (int i = 1; i <= types.length; i++) {
            // Each warhead type goes off at x 100 i, with a glass block 5 blocks east of it at y
            // 64.
            level.setBlockAndUpdate(new BlockPos(100 * i + 5, 64, 0), Blocks.GLASS.defaultBlockState());
            game.command("redbutton detonate " + types[i - 1] + " " + 100 * i + " 64 0");
        }
        // The 40 ticks give the cluster bomblets time to land and burst.
        game.tick(40);
        assertTrue(near.getHealth() < 20, "the blast still hurts");
        for (int i = 1; i <= types.length; i++) {
            for (BlockPos p : BlockPos.betweenClosed(new BlockPos(100 * i - 20, 30, -20), new BlockPos(100 * i + 20, 70, 20))) {
                boolean glass = p.getX() == 100 * i + 5 && p.getY() == 64 && p.getZ() == 0;
                // In each 41 x 41 area from y 30 to 70, everything at y 64 and above except the
                // glass must be air, and everything below must still be solid.
                assertEquals(p.getY() >= 64 && !glass, level.getBlockState(p).isAir(), types[i - 1] + " at " + p);
            }
        }
    }
}
