// Stand-in for Minecraft's ClientLevel (host not served by any registry): the client's mirror of the server level.
// It shares the server's block storage; block entities and entities are its own twins, fed each tick by syncFrom
// (update tags and synched data, as the game's packets would) and ticked by the client.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.PositionPath;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueInput;
import org.jspecify.annotations.Nullable;

public class ClientLevel extends Level {
    private long gameTime;

    public ClientLevel(ServerLevel server) {
        super(server.dimension(), true, server);
    }

    @Override
    public long getGameTime() {
        return gameTime;
    }

    public Iterable<Entity> entitiesForRendering() {
        return entityList();
    }

    /** Every chunk counts as loaded. */
    public boolean hasChunkAt(int x, int z) {
        return true;
    }

    @Override
    public void addParticle(ParticleOptions options, boolean force, boolean alwaysShow, double x, double y, double z,
            double xSpeed, double ySpeed, double zSpeed) {
        // The force and alwaysShow flags are ignored; the game's level culls far particles unless
        // forced and thins them by the particle setting.
        Minecraft.getInstance().particleEngine.createParticle(options, x, y, z, xSpeed, ySpeed, zSpeed);
    }

    /**
     * Brings the mirror up to date with the server level: game time, the local player, block entities, and the
     * entities within their type's tracking range of the player.
     */
    public void syncFrom(ServerLevel server) {
        gameTime = server.getGameTime();
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer viewer = mc != null && mc.level == this ? mc.player : null;
        if (viewer != null) viewer.followServer();
        Set<BlockPos> updated = new HashSet<>(server.blockUpdates);
        server.blockUpdates.clear();
        for (BlockEntity twin : new ArrayList<>(blockEntities.values())) {
            BlockEntity source = server.getBlockEntity(twin.getBlockPos());
            if (source == null || source.getType() != twin.getType()) {
                twin.setRemoved();
                removeBlockEntity(twin.getBlockPos());
            }
        }
        for (BlockEntity source : new ArrayList<>(server.blockEntities.values())) {
            BlockPos pos = source.getBlockPos();
            BlockEntity twin = getBlockEntity(pos);
            boolean fresh = twin == null;
            if (fresh) {
                BlockState state = source.getBlockState();
                if (!(state.getBlock() instanceof EntityBlock block) || (twin = block.newBlockEntity(pos, state)) == null) continue;
                setBlockEntity(twin);
            }
            if (twin.getBlockState() != source.getBlockState()) twin.setBlockState(source.getBlockState());
            // A new twin gets the update tag (chunk data); a block update sends it when the block entity has a packet.
            if (fresh || updated.contains(pos) && source.getUpdatePacket() != null) {
                twin.loadWithComponents(TagValueInput.create(registryAccess(), source.getUpdateTag(registryAccess())));
            }
        }
        List<Entity> twins = entityList();
        for (Entity twin : new ArrayList<>(twins)) {
            Entity source = server.getEntity(twin.getUUID());
            if (source == null || source.isRemoved() || !tracks(viewer, source)) twin.discard();
        }
        for (Entity source : new ArrayList<>(server.entityList())) {
            // Players are never mirrored, whereas the game adds other players to the client as
            // remote players.
            if (source instanceof Player || source.isRemoved() || !tracks(viewer, source)) continue;
            Entity twin = getEntity(source.getUUID());
            if (twin == null) {
                twin = source.getType().create(this);
                if (twin == null) continue;
                twin.setUUID(source.getUUID());
                // Every synched value is copied on each sync; the game sends the non-default
                // values at spawn and then only the dirty ones.
                twin.getEntityData().assignValues(source.getEntityData().packAll());
                twin.snapTo(source.getX(), source.getY(), source.getZ(), source.getYRot(), source.getXRot());
                addFreshEntity(twin);
            } else {
                twin.getEntityData().assignValues(source.getEntityData().packAll());
                twin.getInterpolation().interpolateTo(new PositionPath(source.position()), source.getYRot(),
                        source.getXRot(), true);
            }
            twin.setDeltaMovement(source.getDeltaMovement());
        }
    }

    /** As the game's chunk map: sent while horizontally within the type's tracking range (in chunks) of the player. */
    private static boolean tracks(@Nullable Player viewer, Entity entity) {
        if (viewer == null) return false;
        // Unlike the game's chunk map, the range is neither capped by the view distance nor
        // widened for passengers.
        double range = entity.getType().clientTrackingRange() * 16.0;
        double dx = entity.getX() - viewer.getX(), dz = entity.getZ() - viewer.getZ();
        return dx * dx + dz * dz <= range * range;
    }

    /** One client tick: client entities, then client block-entity tickers. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tickClient() {
        tickEntities();
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
            BlockState state = getBlockState(be.getBlockPos());
            if (be.isRemoved() || !(state.getBlock() instanceof EntityBlock block)) continue;
            BlockEntityTicker ticker = block.getTicker(this, state, be.getType());
            if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
        }
    }
}
