/*
 * Base for the warhead and nuclear blast tests. target spawns an extra server player at height 64
 * whose hurtServer records each damage source in the shared hits list, then lets the normal damage
 * run. Tests can then check both what kind of harm reached a target and how often. count tallies
 * the blocks of one kind in a cube.
 */
package net.beltarel.redbutton.missile;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.beltarel.redbutton.GameTest;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.block.Block;

/** What the warhead and nuclear blast tests share: targets that remember their hits, and block counts. */
abstract class BlastTest extends GameTest {
    /**
     * One list per test instance, filled by every target the test spawns in the order the hits
     * land.
     */
    protected final List<DamageSource> hits = new ArrayList<>();

    /** A second player standing at the given spot, remembering what hurt it. */
    protected ServerPlayer target(double x, double z) {
        // Each target gets a random UUID so several can stand in one level at once.
        ServerPlayer p = new ServerPlayer(game.server, level, new GameProfile(UUID.randomUUID(), "target")) {
            @Override
            public boolean hurtServer(ServerLevel l, DamageSource source, float damage) {
                hits.add(source);
                // Damage still applies after it is recorded, so health, knockback and death checks
                // keep working.
                return super.hurtServer(l, source, damage);
            }
        };
        p.setPos(x, 64, z);
        level.addFreshEntity(p);
        return p;
    }

    /**
     * The cube spans 2r + 1 blocks on each side, inclusive; r 4 gives 9 x 9 x 9 = 729 positions.
     */
    protected int count(BlockPos center, int r, Block block) {
        int n = 0;
        for (BlockPos p : BlockPos.betweenClosed(center.offset(-r, -r, -r), center.offset(r, r, r))) {
            if (level.getBlockState(p).is(block)) n++;
        }
        return n;
    }
}
