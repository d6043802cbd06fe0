/*
 * Runs nuclear detonations by command and checks what they leave behind. A blast is registered as
 * soon as the command runs, and runToEnd ticks until NuclearBlast reports none active. The tests
 * check the bowl's depth and lining, scorched earth, fallout, the collapse of a distant tower, and
 * the damage dealt. They also cover the game rules that turn off terrain damage and collapse,
 * drive StructuralCollapse directly on a small build, let fallout and scorched earth weather over
 * time, and follow a fusion pulse through its charge to a heat reach wider than its blast.
 */
package net.beltarel.redbutton.missile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import net.beltarel.redbutton.block.FalloutBlock;
import net.beltarel.redbutton.registry.ModBlocks;
import net.beltarel.redbutton.registry.ModDamageTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;

class NuclearBlastTest extends BlastTest {
    private void runToEnd() {
        // The 400-tick bound makes a blast that never finishes fail rather than hang; the loop
        // stops early once nothing is active.
        for (int i = 0; i < 400 && NuclearBlast.activeCount() > 0; i++) game.tick();
    }

    /** A 20-block stone-brick tower; 24 blocks from ground zero it is too far out to shatter. */
    private BlockPos tower(int x, int z) {
        // y 64 to 83 makes 20 blocks; the position returned, y 80, is near the top.
        for (int y = 64; y < 84; y++) level.setBlockAndUpdate(new BlockPos(x, y, z), Blocks.STONE_BRICKS.defaultBlockState());
        return new BlockPos(x, 80, z);
    }

    @Test
    void tacticalNukeCarvesALinedBowlHurtsCollapsesAndFinishes() {
        BlockPos gz = new BlockPos(200, 64, 0);
        // The tower stands 24 blocks east of ground zero, inCrater 3.5 blocks out, and far 40.5
        // blocks out.
        BlockPos towerTop = tower(224, 0);
        ServerPlayer inCrater = target(203.5, 0.5);
        ServerPlayer far = target(240.5, 0.5);
        game.command("redbutton detonate nuke_tactical 200 64 0");
        assertEquals(1, NuclearBlast.activeCount());
        runToEnd();
        assertEquals(0, NuclearBlast.activeCount());
        // Six blocks deep at ground zero; the floor may carry fallout or a fire.
        for (int y = 59; y <= 63; y++) assertTrue(level.getBlockState(new BlockPos(200, y, 0)).isAir(), "bowl at " + y);
        // The block at y 58 may hold fallout or fire, so it is only required to be replaceable.
        assertTrue(level.getBlockState(new BlockPos(200, 58, 0)).canBeReplaced());
        assertFalse(level.getBlockState(new BlockPos(200, 57, 0)).is(Blocks.STONE), "lined floor");
        // The cube of radius 12 is centred on the bowl floor at 200 58 0.
        assertTrue(count(gz.below(6), 12, ModBlocks.SCORCHED_EARTH) > 50);
        assertTrue(count(gz.below(6), 5, ModBlocks.FALLOUT) > 5, "fallout dusts the bowl floor");
        assertTrue(level.getBlockState(towerTop).isAir(), "the tower came down");
        assertTrue(inCrater.isRemoved());
        assertTrue(far.isAlive() && far.getHealth() < 20 && far.getDeltaMovement().x > 0, "hurt and thrown away");
        assertTrue(hits.stream().allMatch(s -> s.is(ModDamageTypes.NUCLEAR_BLAST)));
        // Only the two targets are recorded, so one hit each proves that no entity is hit twice.
        assertEquals(2, hits.size(), "each entity is hit once");
    }

    @Test
    void terrainAndCollapseRulesKeepBlocksStanding() {
        assertEquals("Gamerule redbutton:nuke_terrain_damage is now set to: false",
                game.command("gamerule redbutton:nuke_terrain_damage false"));
        BlockPos towerTop = tower(224, 0);
        ServerPlayer far = target(240.5, 0.5);
        game.command("redbutton detonate nuke_tactical 200 64 0");
        runToEnd();
        assertEquals(0, NuclearBlast.activeCount());
        assertTrue(far.getHealth() < 20, "the shockwave still hurts");
        assertTrue(level.getBlockState(new BlockPos(200, 63, 0)).is(Blocks.GRASS_BLOCK));
        assertTrue(level.getBlockState(towerTop).is(Blocks.STONE_BRICKS));
        // With terrain damage off, no fallout lies within 20 blocks of ground zero.
        assertEquals(0, count(new BlockPos(200, 64, 0), 20, ModBlocks.FALLOUT));

        game.command("gamerule redbutton:nuke_terrain_damage true");
        game.command("gamerule redbutton:nuke_structural_collapse false");
        // The second tower again stands 24 blocks east of its ground zero, at -200.
        towerTop = tower(-176, 0);
        game.command("redbutton detonate nuke_tactical -200 64 0");
        runToEnd();
        assertTrue(level.getBlockState(new BlockPos(-200, 63, 0)).isAir());
        assertTrue(level.getBlockState(towerTop).is(Blocks.STONE_BRICKS), "no collapse pass");
    }

    /**
     * A column on a glass foot, hung beside a pair that hangs from a beam. The blast shatters the glass and
     * the column's top falls; then only air is below and beside the pair, so it comes down after it.
     */
    @Test
    void collapseBringsDownWhatOnlyAFallenBlockHeldUp() {
        // The column is a brick at 80 64 0, glass at 80 65 0 and a brick at 80 66 0. The beam runs
        // along y 68 from x 76 to 79, held up by a pillar at x 75, and the pair hangs under its
        // east end at 79 66 0 and 79 67 0.
        BlockState bricks = Blocks.STONE_BRICKS.defaultBlockState();
        for (int y = 64; y <= 68; y++) level.setBlockAndUpdate(new BlockPos(75, y, 0), bricks);
        for (int x = 76; x <= 79; x++) level.setBlockAndUpdate(new BlockPos(x, 68, 0), bricks);
        for (BlockPos p : new BlockPos[] {new BlockPos(79, 67, 0), new BlockPos(79, 66, 0), new BlockPos(80, 64, 0),
                new BlockPos(80, 66, 0)}) level.setBlockAndUpdate(p, bricks);
        level.setBlockAndUpdate(new BlockPos(80, 65, 0), Blocks.GLASS.defaultBlockState());
        StructuralCollapse collapse = new StructuralCollapse(level, new BlockPos(0, 64, 0), 0, 100,
                RandomSource.create(1), new GroundLevel(level));
        collapse.seed(80, 64, 0);
        // Ticks the collapse by hand, at most 80 times, stopping as soon as it reports idle.
        for (int age = 0; age < 80 && !collapse.idle(); age++) collapse.tick(age, 100, true, Long.MAX_VALUE);
        assertTrue(collapse.idle());
        assertFalse(level.getBlockState(new BlockPos(80, 66, 0)).is(Blocks.STONE_BRICKS), "the column's top fell");
        assertTrue(level.getBlockState(new BlockPos(79, 66, 0)).isAir() && level.getBlockState(new BlockPos(79, 67, 0)).isAir(),
                "the pair followed it");
        assertTrue(level.getBlockState(new BlockPos(79, 68, 0)).is(Blocks.STONE_BRICKS), "the beam stands");
    }

    @Test
    void falloutAndScorchedEarthWeatherAway() {
        game.command("redbutton detonate nuke_tactical 200 64 0");
        runToEnd();
        Map<BlockPos, Integer> fallout = new HashMap<>();
        int scorched = 0;
        // The scan covers 81 x 16 x 81 blocks around ground zero.
        for (BlockPos p : BlockPos.betweenClosed(new BlockPos(160, 55, -40), new BlockPos(240, 70, 40))) {
            BlockState s = level.getBlockState(p);
            if (s.is(ModBlocks.SCORCHED_EARTH)) scorched++;
            if (!s.is(ModBlocks.FALLOUT)) continue;
            // immutable() is needed because betweenClosed hands out one mutable position that it
            // moves at each step.
            fallout.put(p.immutable(), s.getValue(FalloutBlock.LAYERS));
            assertTrue(s.getCollisionShape(level, p).isEmpty());
            // Fallout is as tall as its layer count in eighths; three layers give 0.375.
            assertEquals(s.getValue(FalloutBlock.LAYERS) / 8.0, s.getShape(level, p).max(Direction.Axis.Y), 1e-6);
        }
        assertTrue(fallout.size() > 100 && fallout.containsValue(3), "up to three layers outside the bowl");
        BlockPos first = fallout.keySet().iterator().next();
        // Breaking the block under one fallout block must remove that fallout too; it is then
        // dropped from the map so the weathering check skips it.
        level.destroyBlock(first.below(), false);
        assertTrue(level.getBlockState(first).isAir(), "fallout needs a sturdy face below");
        fallout.remove(first);
        game.tick(300);
        int thinned = 0;
        int gone = 0;
        for (Map.Entry<BlockPos, Integer> e : fallout.entrySet()) {
            BlockState s = level.getBlockState(e.getKey());
            int now = s.is(ModBlocks.FALLOUT) ? s.getValue(FalloutBlock.LAYERS) : 0;
            // Layers never grow, and a count of zero must mean the block is now air.
            assertTrue(now <= e.getValue() && (now > 0 || s.isAir()));
            if (now == 0) gone++;
            else if (now < e.getValue()) thinned++;
        }
        assertTrue(thinned > 0 && gone > 0, "a layer goes, the last one leaves air");
        // This cube of radius 40 covers y 22 to 102 and x 160 to 240, taking in the whole earlier
        // scan, so a smaller count means scorched earth really went away.
        assertTrue(count(new BlockPos(200, 62, 0), 40, ModBlocks.SCORCHED_EARTH) < scorched, "some ground turned back into dirt");
    }

    @Test
    void fusionPulseChargesThenBlastsWithTheWiderThermalRadius() {
        ServerPlayer near = target(5.5, 400.5);
        // far stands 300 blocks from the pulse at 0 64 400, while near stands only 5 blocks from
        // it.
        ServerPlayer far = target(0.5, 100.5);
        game.command("redbutton detonate fusion_pulse 0 64 400");
        // One tick short of the charge there is still no blast, and no hits have been recorded.
        game.tick(FusionPulse.CHARGE_TICKS - 1);
        assertEquals(0, NuclearBlast.activeCount());
        assertTrue(near.hasEffect(MobEffects.GLOWING) && near.hasEffect(MobEffects.SLOWNESS), "close to the ball");
        assertTrue(hits.isEmpty());
        game.tick();
        assertEquals(1, NuclearBlast.activeCount());
        // The loop waits up to 60 ticks for the heat to reach far.
        for (int i = 0; i < 60 && !far.isOnFire(); i++) game.tick();
        // 300 blocks out: past the blast's reach (1.4 x 200) but inside the thermal radius (1.6 x 200).
        assertTrue(far.isOnFire(), "the heat reaches past the blast");
        // far burns yet is untouched by the blast, so its health stays full.
        assertEquals(20, far.getHealth());
    }
}
