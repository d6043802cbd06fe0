/*
 * Fires missile salvos over a circular area without putting the whole salvo into one tick. start
 * keeps the area's chunks loaded and registers a Barrage in a static list. tickAll must be called
 * every server tick to advance and drop finished barrages, and clear discards them all. Each
 * volley aims its missiles at random ground points in the circle, and every missile approaches
 * along one shared heading.
 */
package net.beltarel.redbutton.missile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.beltarel.redbutton.entity.MissileEntity;
import net.beltarel.redbutton.registry.ModTickets;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Carpet-bombing: fires a missile salvo spread over an area around a centre
 * point. Launches drip out over several ticks, each missile aimed at its own
 * random spot within the spread.
 */
public final class Barrage {

    private static final List<Barrage> ACTIVE = new ArrayList<>();
    private static final double ALTITUDE = 90.0;

    private final ServerLevel level;
    private final MissileType type;
    private final Vec3 center;
    private final int spread;
    private final @Nullable Entity owner;
    /**
     * Drawn once per barrage, so every missile comes in from roughly the same compass direction.
     */
    private final double bearing;
    private int remaining;
    /**
     * Starts at 0, so the first tick decrements it to -1 and fires at once.
     */
    private int cooldown;

    private Barrage(ServerLevel level, MissileType type, Vec3 center, int amount,
                    int spread, @Nullable Entity owner) {
        this.level = level;
        this.type = type;
        this.center = center;
        this.remaining = amount;
        this.spread = spread;
        this.owner = owner;
        this.bearing = level.getRandom().nextDouble() * Math.PI * 2;
    }

    public static void start(ServerLevel level, MissileType type, Vec3 center, int amount,
                             int spread, @Nullable Entity owner) {
        // Keep the spread area loaded
        int chunkRadius = Mth.clamp((spread + 80) / 16 + 1, 2, 16);
        // Worked example: spread 40 gives 120 / 16 + 1 = 8 chunks; spread 0 gives 6; spread 200
        // gives 18, clamped to 16.
        level.getChunkSource().addTicketWithRadius(ModTickets.LAUNCH_SITE,
                ChunkPos.containing(BlockPos.containing(center)), chunkRadius);
        ACTIVE.add(new Barrage(level, type, center, amount, spread, owner));
    }

    public static void tickAll(MinecraftServer server) {
        Iterator<Barrage> it = ACTIVE.iterator();
        while (it.hasNext()) {
            if (!it.next().tick()) it.remove();
        }
    }

    public static void clear() {
        ACTIVE.clear();
    }

    private boolean tick() {
        if (--cooldown > 0) return true;
        RandomSource random = level.getRandom();
        // Example: 100 remaining fires 2 per volley, and anything under 80 fires 1.
        int perTick = Math.max(1, remaining / 40); // bigger salvos fire more per volley
        for (int i = 0; i < perTick && remaining > 0; i++, remaining--) {
            fireOne(random);
        }
        // A value of 1 fires again on the next tick and a value of 3 waits two ticks, so volleys
        // are 1 to 3 ticks apart.
        cooldown = 1 + random.nextInt(3);
        return remaining > 0;
    }

    private void fireOne(RandomSource random) {
        double angle = random.nextDouble() * Math.PI * 2;
        // The radius is uniform rather than square-rooted, so impacts cluster towards the centre.
        double dist = spread * random.nextDouble();
        int x = Mth.floor(center.x + Math.cos(angle) * dist);
        int z = Mth.floor(center.z + Math.sin(angle) * dist);
        int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);
        BlockPos target = new BlockPos(x, y, z);

        // All missiles share a heading so the flights run in near-parallel lines
        double bear = bearing + (random.nextDouble() - 0.5) * 0.6;
        // The start point lies 30 to 55 blocks back along the heading and 90 to 110 blocks above
        // the target's surface height.
        double back = 30 + random.nextDouble() * 25;
        Vec3 from = new Vec3(x + 0.5 + Math.cos(bear) * back,
                y + ALTITUDE + random.nextDouble() * 20,
                z + 0.5 + Math.sin(bear) * back);
        Vec3 dir = new Vec3(-Math.cos(bear), 0.25, -Math.sin(bear));
        level.addFreshEntity(MissileEntity.launch(level, type, from, dir,
                MissileEntity.targetPoint(target), from.y, owner));
    }
}
