/*
 * Runs the mod's chat commands through game.command and checks both the reply text and the world
 * afterwards. The world checks cover missile entities in a wide box, air blocks where a crater
 * should be, registry and creative tab contents, and game rules. Replies are matched exactly or by
 * prefix, so changing any message wording breaks these tests. The last test checks that stopping
 * the server drops nuclear blasts and queued barrages before a new world boots.
 */
package net.beltarel.redbutton.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.beltarel.redbutton.GameTest;
import net.beltarel.redbutton.entity.MissileEntity;
import net.beltarel.redbutton.missile.Barrage;
import net.beltarel.redbutton.missile.MissileType;
import net.beltarel.redbutton.missile.NuclearBlast;
import net.beltarel.redbutton.registry.ModBlocks;
import net.beltarel.redbutton.registry.ModEntities;
import net.beltarel.redbutton.registry.ModGameRules;
import net.beltarel.redbutton.registry.ModItems;
import net.beltarel.redbutton.registry.ModTab;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class CommandsTest extends GameTest {

    private List<MissileEntity> missiles() {
        // The box spans 4000 blocks on each horizontal axis and reaches up to y 4000, covering
        // every flight path used here.
        return level.getEntitiesOfClass(MissileEntity.class, new AABB(-2000, -64, -2000, 2000, 4000, 2000));
    }

    @Test
    void launchFliesToTheTargetAndDetonatesThere() {
        // A leading slash is accepted; the other tests send commands without one.
        assertEquals("Launched he at 120, 64, 0", game.command("/redbutton launch he 120 64 0"));
        assertEquals(1, missiles().size());
        game.tick(400);
        assertTrue(missiles().isEmpty());
        // The block under the target at y 63 is air after detonation, while the block under the
        // start stays solid.
        assertTrue(level.getBlockState(new BlockPos(120, 63, 0)).isAir(), "crater at the target");
        assertFalse(level.getBlockState(new BlockPos(0, 63, 0)).isAir(), "nothing at the start");
    }

    @Test
    void unknownMissileAndNonOperatorAreRefused() {
        assertEquals("Unknown missile: nope", game.command("redbutton launch nope 10 64 10"));
        // At permission 0 the command is hidden, so the reply is the generic unknown-command
        // message and nothing is blown up.
        player.permissionLevel = 0;
        assertTrue(game.command("redbutton detonate he 10 64 10").startsWith("Unknown or incomplete command"));
        assertFalse(level.getBlockState(new BlockPos(10, 63, 10)).isAir());
    }

    @Test
    void detonateGoesOffAtOnce() {
        assertEquals("Detonated he", game.command("redbutton detonate he 10 64 10"));
        assertTrue(level.getBlockState(new BlockPos(10, 63, 10)).isAir());
    }

    @Test
    void hailfireSendsItsVolleysAroundThePoint() {
        // The arguments are ordnance, the point, a count of 6 and 10. After 30 ticks all six
        // missiles are airborne within 200 blocks of the point.
        String reply = game.command("hailfire frag 50 64 50 6 10");
        assertTrue(reply.startsWith("Hailfire: 6 × frag"), reply);
        game.tick(30);
        List<MissileEntity> flying = missiles();
        assertEquals(6, flying.size());
        for (MissileEntity m : flying) {
            assertTrue(m.position().distanceTo(new net.minecraft.world.phys.Vec3(50, 64, 50)) < 200);
        }
        game.tick(400);
        assertTrue(missiles().isEmpty());
        assertTrue(game.command("hailfire interceptor").startsWith("Unknown ordnance"));
        // A count of 300 trips the integer argument's upper bound of 256.
        assertTrue(game.command("hailfire he ~ ~ ~ 300").startsWith("Integer must not be more than 256, found 300"));
    }

    @Test
    void registriesAndRulesAreInPlace() {
        assertEquals(ModBlocks.LAUNCH_PAD, BuiltInRegistries.BLOCK.getValue(net.beltarel.redbutton.RedButton.id("launch_pad")));
        // Two MissileType values are set aside from the count, leaving ten. Every launchable type
        // must also have a bomb_ block under its id.
        assertEquals(10, MissileType.values().length - 2);
        for (MissileType t : MissileType.values()) {
            if (t.isLaunchable()) {
                assertTrue(BuiltInRegistries.BLOCK.containsKey(net.beltarel.redbutton.RedButton.id("bomb_" + t.id())));
            }
        }
        assertTrue(BuiltInRegistries.ITEM.containsKey(net.beltarel.redbutton.RedButton.id("pac3_missile")));
        assertEquals(ModEntities.MISSILE, BuiltInRegistries.ENTITY_TYPE.getValue(net.beltarel.redbutton.RedButton.id("missile")));
        // The tab order is fixed: the silo first, fallout last and the laser designator at index
        // 24.
        List<ItemStack> shown = ModTab.TAB.getDisplayItems();
        assertEquals(ModBlocks.MISSILE_SILO.asItem(), shown.getFirst().getItem());
        assertEquals(ModBlocks.FALLOUT.asItem(), shown.getLast().getItem());
        assertEquals(ModItems.LASER_DESIGNATOR, shown.get(24).getItem());
        assertTrue(level.getGameRules().get(ModGameRules.MISSILE_TERRAIN_DAMAGE));
        assertTrue(level.getGameRules().get(ModGameRules.NUKE_TERRAIN_DAMAGE));
        assertTrue(level.getGameRules().get(ModGameRules.NUKE_STRUCTURAL_COLLAPSE));
        assertEquals("Gamerule redbutton:missile_terrain_damage is currently set to: true",
                game.command("gamerule redbutton:missile_terrain_damage"));
        // The rule accepts only true or false, so off is a parse error and the rule keeps its
        // value.
        assertTrue(game.command("gamerule redbutton:missile_terrain_damage off")
                .startsWith("Invalid bool, expected true or false but found 'off'"));
        assertTrue(game.command("gamerule redbutton:no_such_rule true").startsWith("Incorrect argument for command"));
        assertTrue(level.getGameRules().get(ModGameRules.MISSILE_TERRAIN_DAMAGE), "refused lines change nothing");
    }

    @Test
    void stoppingTheServerClearsPendingWork() {
        game.command("redbutton detonate nuke_tactical 0 64 200");
        // The barrage is still pending when the server stops; after a reboot and 60 ticks, no
        // missile from it may exist.
        game.command("hailfire he 0 64 -200 40 10");
        assertEquals(1, NuclearBlast.activeCount());
        game.stop();
        assertEquals(0, NuclearBlast.activeCount());
        boot();
        game.tick(60);
        assertTrue(missiles().isEmpty(), "the old barrage does not reach the new world");
    }
}
