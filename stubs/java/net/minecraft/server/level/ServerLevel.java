// Stand-in for Minecraft's ServerLevel: the server's level and its tick (block ticks, random ticks, block-entity
// tickers, entities), chunk tickets and particles sent to players (recorded).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false, null);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> list = new ArrayList<>();
        for (Entity e : entityList()) if (e instanceof ServerPlayer p) list.add(p);
        return list;
    }

    public int sendParticles(ParticleOptions options, double x, double y, double z, int count,
                             double dx, double dy, double dz, double speed) {
        return sendParticles(options, false, false, x, y, z, count, dx, dy, dz, speed);
    }

    /** Recorded in {@code particles}; returns how many players it was sent to. */
    public int sendParticles(ParticleOptions options, boolean force, boolean alwaysShow, double x, double y, double z,
                             int count, double dx, double dy, double dz, double speed) {
        // Ignores force and alwaysShow and counts every player, while Minecraft sends only to
        // players within range and counts those.
        record(particles, new Particles(options, x, y, z, count));
        return players().size();
    }

    /** One tick: game time, due block ticks, random ticks, block-entity tickers, then entities. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tick() {
        gameTime++;
        List<ScheduledTick> due = new ArrayList<>();
        for (ScheduledTick t : scheduledTicks) if (t.due() <= gameTime) due.add(t);
        scheduledTicks.removeAll(due);
        due.sort(Comparator.comparingLong(ScheduledTick::due).thenComparingLong(ScheduledTick::order));
        for (ScheduledTick t : due) {
            BlockState state = getBlockState(t.pos());
            if (state.is(t.block())) state.tick(this, t.pos(), random);
        }
        // randomTickSpeed 3: each block of a 16x16x16 section has a 3 in 4096 chance per tick.
        for (BlockPos pos : new ArrayList<>(randomTickingBlocks())) {
            // Each block rolls alone here, while Minecraft picks three random positions per
            // section per tick, which gives the same mean but not the same spread.
            if (random.nextInt(4096) < 3) {
                BlockState state = getBlockState(pos);
                if (state.isRandomlyTicking()) state.randomTick(this, pos, random);
            }
        }
        // Block entities tick before entities here, while Minecraft ticks them after.
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
            BlockState state = getBlockState(be.getBlockPos());
            if (be.isRemoved() || !(state.getBlock() instanceof EntityBlock block)) continue;
            BlockEntityTicker ticker = block.getTicker(this, state, be.getType());
            if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
        }
        tickEntities();
    }
}
