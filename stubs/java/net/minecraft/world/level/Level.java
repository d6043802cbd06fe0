// Stand-in for Minecraft's Level (host not served by any registry): a flat world whose changed blocks are kept in a
// map, with its block entities, entities, neighbour updates, redstone, ray clips, explosions and recorded effects.
package net.minecraft.world.level;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ExplosionParticleInfo;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.util.random.WeightedList;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

public abstract class Level implements LevelReader, ScheduledTickAccess {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    static final int MIN_Y = -64;
    static final int HEIGHT = 384;
    private static final Direction[] UPDATE_ORDER = {Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP,
            Direction.NORTH, Direction.SOUTH};

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final Storage storage;
    public final RandomSource random = RandomSource.create();
    /** Stand-in: this level's block entities by position. */
    public final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    /** Stand-in: positions passed to sendBlockUpdated (drained by the client mirror). */
    public final Set<BlockPos> blockUpdates = new LinkedHashSet<>();
    /** Stand-in: positions whose comparator output was announced (updateNeighbourForOutputSignal). */
    public final Set<BlockPos> outputSignalUpdates = new LinkedHashSet<>();
    /** Stand-in: recorded effects, newest last. */
    public final List<Sound> sounds = new ArrayList<>();
    public final List<Particles> particles = new ArrayList<>();
    public final List<Event> levelEvents = new ArrayList<>();
    public final List<Explosion> explosions = new ArrayList<>();
    protected final List<ScheduledTick> scheduledTicks = new ArrayList<>();
    private long tickOrder;
    protected long gameTime;
    private final WorldBorder worldBorder = new WorldBorder();
    private final GameRules gameRules = new GameRules();
    private @Nullable DamageSources damageSources;

    protected Level(ResourceKey<Level> dimension, boolean clientSide, @Nullable Level shareBlocksWith) {
        this.dimension = dimension;
        this.clientSide = clientSide;
        this.storage = shareBlocksWith != null ? shareBlocksWith.storage : new Storage();
    }

    /** The changed blocks of a flat world (shared with a client mirror). */
    static final class Storage {
        final Long2ObjectOpenHashMap<BlockState> changed = new Long2ObjectOpenHashMap<>();
        final Set<BlockPos> randomTicking = new LinkedHashSet<>();
        int topY = 63;
    }

    protected record ScheduledTick(BlockPos pos, Block block, long due, long order) {
    }

    /** Stand-in: a recorded sound. */
    public record Sound(SoundEvent sound, SoundSource source, double x, double y, double z, float volume, float pitch) {
    }

    /** Stand-in: a recorded particle spawn. */
    public record Particles(ParticleOptions options, double x, double y, double z, int count) {
    }

    /** Stand-in: a recorded level event. */
    public record Event(int type, BlockPos pos, int data) {
    }

    public enum ExplosionInteraction {
        NONE, BLOCK, MOB, TNT, TRIGGER
    }

    protected static <T> void record(List<T> list, T item) {
        // A stub-only cap: once a record list holds 10000 entries, its oldest 5000 are dropped
        // first, so earlier indexes shift.
        if (list.size() >= 10000) list.subList(0, 5000).clear();
        list.add(item);
    }

    // --- identity, time, rules ---

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    @Override
    public boolean isClientSide() {
        return clientSide;
    }

    public long getGameTime() {
        return gameTime;
    }

    public RandomSource getRandom() {
        return random;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public WorldBorder getWorldBorder() {
        return worldBorder;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.INSTANCE;
    }

    public DamageSources damageSources() {
        if (damageSources == null) damageSources = new DamageSources(registryAccess());
        return damageSources;
    }

    // --- height and chunks ---

    @Override
    public int getMinY() {
        return MIN_Y;
    }

    @Override
    public int getMaxY() {
        return MIN_Y + HEIGHT - 1;
    }

    public boolean isOutsideBuildHeight(int y) {
        return y < MIN_Y || y > getMaxY();
    }

    public boolean isLoaded(BlockPos pos) {
        // Checks height only, while the game also needs the chunk loaded and pos inside the
        // world's horizontal bounds.
        return !isOutsideBuildHeight(pos.getY());
    }

    public boolean hasChunk(int chunkX, int chunkZ) {
        // Always true here, so every chunk counts as present; the game answers from its loaded
        // chunks.
        return true;
    }

    public boolean isPositionEntityTicking(BlockPos pos) {
        // Always true, whereas the game reports whether the chunk at pos is currently ticking
        // entities.
        return true;
    }

    public LevelChunk getChunk(BlockPos pos) {
        // Builds a new chunk object on every call, unlike the game, which returns the chunk it has
        // loaded.
        return new LevelChunk(ChunkPos.containing(pos));
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        // Every position is plains here, while the game looks up the biome at pos.
        return Holder.direct(Biome.PLAINS);
    }

    // --- blocks ---

    private static BlockState flat(int y) {
        if (y < MIN_Y || y >= MIN_Y + HEIGHT) return Blocks.AIR.defaultBlockState();
        if (y == MIN_Y) return Blocks.BEDROCK.defaultBlockState();
        if (y <= 59) return Blocks.STONE.defaultBlockState();
        if (y <= 62) return Blocks.DIRT.defaultBlockState();
        return y == 63 ? Blocks.GRASS_BLOCK.defaultBlockState() : Blocks.AIR.defaultBlockState();
    }

    BlockState stateAt(int x, int y, int z) {
        BlockState s = storage.changed.get(BlockPos.asLong(x, y, z));
        return s != null ? s : flat(y);
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return stateAt(pos.getX(), pos.getY(), pos.getZ());
    }

    @Override
    public @Nullable BlockEntity getBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.get(pos);
        return be == null || be.isRemoved() ? null : be;
    }

    /** Puts a block entity at its position in this level. */
    public void setBlockEntity(BlockEntity be) {
        BlockEntity old = blockEntities.put(be.getBlockPos(), be);
        if (old != null && old != be) old.setRemoved();
        be.setLevel(this);
        be.clearRemoved();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) be.setRemoved();
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return setBlock(pos, state, flags, 512);
    }

    /**
     * Stores a state and runs the game's side effects as the flags say: block-entity removal (contents dropped unless
     * UPDATE_SKIP_BLOCK_ENTITY_SIDEEFFECTS) and creation, onPlace, client update, neighbour and shape updates.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        // Client levels never store a block here, whereas the game's client levels also set blocks
        // locally.
        if (clientSide || isOutsideBuildHeight(pos.getY())) return false;
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        long key = pos.asLong();
        if (state == flat(pos.getY())) storage.changed.remove(key);
        else storage.changed.put(key, state);
        if (!state.isAir() && pos.getY() > storage.topY) storage.topY = pos.getY();
        if (state.isRandomlyTicking()) storage.randomTicking.add(pos);
        else storage.randomTicking.remove(pos);
        boolean moved = (flags & Block.UPDATE_MOVE_BY_PISTON) != 0;
        boolean changedBlock = old.getBlock() != state.getBlock();
        if (changedBlock) {
            BlockEntity be = blockEntities.get(pos);
            if (be != null) {
                if ((flags & Block.UPDATE_SKIP_BLOCK_ENTITY_SIDEEFFECTS) == 0) be.preRemoveSideEffects(pos, old);
                removeBlockEntity(pos);
            }
            if ((flags & Block.UPDATE_NEIGHBORS) != 0 || moved) old.affectNeighborsAfterRemoval((ServerLevel) this, pos, moved);
        }
        if ((flags & Block.UPDATE_SKIP_ON_PLACE) == 0) state.onPlace(this, pos, old, moved);
        if (state.getBlock() instanceof EntityBlock eb) {
            BlockEntity be = getBlockEntity(pos);
            if (be == null) {
                be = eb.newBlockEntity(pos, state);
                if (be != null) setBlockEntity(be);
            } else {
                be.setBlockState(state);
            }
        }
        if ((flags & Block.UPDATE_CLIENTS) != 0) sendBlockUpdated(pos, old, state, flags);
        if ((flags & Block.UPDATE_NEIGHBORS) != 0) {
            updateNeighborsAt(pos, state.getBlock());
            if (state.hasAnalogOutputSignal()) updateNeighbourForOutputSignal(pos, state.getBlock());
        }
        // Only the six direct neighbours get shape updates; the game also runs indirect shape
        // updates, such as redstone wire relies on, which this stub skips.
        if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0 && recursionLeft > 0) {
            int shapeFlags = flags & ~(Block.UPDATE_NEIGHBORS | Block.UPDATE_SUPPRESS_DROPS);
            for (Direction d : UPDATE_ORDER) {
                BlockPos n = pos.relative(d);
                BlockState ns = getBlockState(n);
                BlockState updated = ns.updateShape(this, this, n, d.getOpposite(), pos, state, random);
                if (updated == ns) continue;
                if (updated.isAir()) destroyBlock(n, (shapeFlags & Block.UPDATE_SUPPRESS_DROPS) == 0, null, recursionLeft - 1);
                else setBlock(n, updated, shapeFlags, recursionLeft - 1);
            }
        }
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean movedByPiston) {
        // A block holding fluid is kept whole here, so waterlogged stairs stay stairs, whereas the
        // game replaces it with its fluid's own block.
        return setBlock(pos, getFluidState(pos).isEmpty() ? Blocks.AIR.defaultBlockState() : getBlockState(pos),
                Block.UPDATE_ALL | (movedByPiston ? Block.UPDATE_MOVE_BY_PISTON : 0));
    }

    public boolean destroyBlock(BlockPos pos, boolean drop) {
        return destroyBlock(pos, drop, null);
    }

    public boolean destroyBlock(BlockPos pos, boolean drop, @Nullable Entity breaker) {
        return destroyBlock(pos, drop, breaker, 512);
    }

    /** Breaks a block: break event, drops if asked, then air (a fluid stays). */
    public boolean destroyBlock(BlockPos pos, boolean drop, @Nullable Entity breaker, int recursionLeft) {
        BlockState state = getBlockState(pos);
        if (state.isAir() || clientSide) return false;
        // The event data is always 0 here; the game passes the broken state's id so clients can
        // show its particles.
        if (!(state.getBlock() instanceof BaseFireBlock)) levelEvent(2001, pos, 0);
        // Drops are worked out without the block entity and breaker that the game passes in.
        if (drop) Block.dropResources(state, this, pos);
        // As in removeBlock, a state holding fluid is kept, not turned into its fluid's block.
        BlockState after = state.getFluidState().isEmpty() ? Blocks.AIR.defaultBlockState() : state;
        return setBlock(pos, after, Block.UPDATE_ALL, recursionLeft);
    }

    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        blockUpdates.add(pos.immutable());
    }

    /** Tells the six neighbours that the block at pos changed. */
    public void updateNeighborsAt(BlockPos pos, Block block) {
        for (Direction d : UPDATE_ORDER) neighborChanged(pos.relative(d), block);
    }

    public void neighborChanged(BlockPos pos, Block sourceBlock) {
        if (!clientSide) getBlockState(pos).handleNeighborChanged(this, pos, sourceBlock, null, false);
    }

    /** Comparators re-read their input; the stand-in has no comparator block, so the position is recorded. */
    public void updateNeighbourForOutputSignal(BlockPos pos, Block block) {
        if (!clientSide) outputSignalUpdates.add(pos.immutable());
    }

    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        for (ScheduledTick t : scheduledTicks) if (t.block() == block && t.pos().equals(pos)) return;
        scheduledTicks.add(new ScheduledTick(pos.immutable(), block, getGameTime() + delay, tickOrder++));
    }

    // --- redstone ---

    /** The power the block at pos gives towards direction (into the block on the other side). */
    public int getSignal(BlockPos pos, Direction direction) {
        // Unlike the game, a solid block here never passes on the strong power fed into it,
        // because only the block's own getSignal is read.
        return getBlockState(pos).getSignal(this, pos, direction);
    }

    public boolean hasNeighborSignal(BlockPos pos) {
        for (Direction d : Direction.values()) {
            if (getSignal(pos.relative(d), d) > 0) return true;
        }
        return false;
    }

    // --- world queries ---

    @Override
    public int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = Math.min(storage.topY, getMaxY()); y >= MIN_Y; y--) {
            if (type.isOpaque(stateAt(x, y, z))) return y + 1;
        }
        return MIN_Y;
    }

    /** Open sky: nothing above that blocks motion or light (only air and non-occluding see-through blocks). */
    public boolean canSeeSky(BlockPos pos) {
        for (int y = Math.max(pos.getY(), MIN_Y); y <= Math.min(storage.topY, getMaxY()); y++) {
            BlockState s = stateAt(pos.getX(), y, pos.getZ());
            if (!s.isAir() && s.canOcclude()) return false;
        }
        return true;
    }

    /** The first block shape or fluid the segment hits, walking the blocks it crosses in order. */
    public BlockHitResult clip(ClipContext ctx) {
        Vec3 from = ctx.getFrom();
        Vec3 to = ctx.getTo();
        if (from.equals(to)) return BlockHitResult.miss(to, Direction.UP, BlockPos.containing(to));
        double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
        int x = (int) Math.floor(from.x), y = (int) Math.floor(from.y), z = (int) Math.floor(from.z);
        int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
        double tdx = sx == 0 ? Double.MAX_VALUE : sx / dx, tdy = sy == 0 ? Double.MAX_VALUE : sy / dy,
                tdz = sz == 0 ? Double.MAX_VALUE : sz / dz;
        double tx = sx == 0 ? Double.MAX_VALUE : tdx * (sx > 0 ? 1 - (from.x - x) : from.x - x);
        double ty = sy == 0 ? Double.MAX_VALUE : tdy * (sy > 0 ? 1 - (from.y - y) : from.y - y);
        double tz = sz == 0 ? Double.MAX_VALUE : tdz * (sz > 0 ? 1 - (from.z - z) : from.z - z);
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        // A stub-only limit: after 100000 cells the walk gives up and reports a miss at the end
        // point.
        for (int steps = 0; steps < 100000; steps++) {
            p.set(x, y, z);
            BlockHitResult hit = clipBlock(ctx, from, to, p.immutable());
            if (hit != null) return hit;
            if (tx > 1 && ty > 1 && tz > 1) break;
            if (tx < ty && tx < tz) {
                x += sx;
                tx += tdx;
            } else if (ty < tz) {
                y += sy;
                ty += tdy;
            } else {
                z += sz;
                tz += tdz;
            }
        }
        Vec3 back = from.subtract(to);
        return BlockHitResult.miss(to, Direction.getApproximateNearest(back.x, back.y, back.z), BlockPos.containing(to));
    }

    private @Nullable BlockHitResult clipBlock(ClipContext ctx, Vec3 from, Vec3 to, BlockPos pos) {
        BlockState state = getBlockState(pos);
        BlockHitResult block = ctx.getBlockShape(state, this, pos).clip(from, to, pos);
        BlockHitResult fluid = ctx.getFluidShape(state.getFluidState(), this, pos).clip(from, to, pos);
        if (block == null) return fluid;
        if (fluid == null) return block;
        return from.distanceToSqr(block.getLocation()) <= from.distanceToSqr(fluid.getLocation()) ? block : fluid;
    }

    // --- entities ---

    public boolean addFreshEntity(Entity entity) {
        // Another entity with the same UUID is replaced and true is returned, whereas the game
        // refuses a duplicate UUID.
        entities.put(entity.getUUID(), entity);
        return true;
    }

    public @Nullable Entity getEntity(UUID id) {
        Entity e = entities.get(id);
        return e == null || e.isRemoved() ? null : e;
    }

    /** Stand-in: every live entity of this level, in the order added. */
    public List<Entity> entityList() {
        List<Entity> list = new ArrayList<>();
        for (Entity e : entities.values()) if (!e.isRemoved()) list.add(e);
        return list;
    }

    public List<? extends Player> players() {
        List<Player> list = new ArrayList<>();
        for (Entity e : entityList()) if (e instanceof Player p) list.add(p);
        return list;
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> list = new ArrayList<>();
        for (Entity e : entityList()) {
            if (e != except && e.getBoundingBox().intersects(box) && predicate.test(e)) list.add(e);
        }
        return list;
    }

    public <T extends Entity> List<T> getEntities(EntityTypeTest<Entity, T> test, AABB box, Predicate<? super T> predicate) {
        List<T> list = new ArrayList<>();
        for (Entity e : entityList()) {
            T t = test.tryCast(e);
            if (t != null && e.getBoundingBox().intersects(box) && predicate.test(t)) list.add(t);
        }
        return list;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> clazz, AABB box, Predicate<? super T> predicate) {
        List<T> list = new ArrayList<>();
        for (Entity e : entityList()) {
            if (clazz.isInstance(e) && e.getBoundingBox().intersects(box) && predicate.test(clazz.cast(e))) list.add(clazz.cast(e));
        }
        return list;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> clazz, AABB box) {
        return getEntitiesOfClass(clazz, box, e -> true);
    }

    /** Ticks every live entity except players (the server ticks those) and forgets removed ones. */
    public void tickEntities() {
        for (Entity e : new ArrayList<>(entities.values())) {
            if (!e.isRemoved() && !(e instanceof Player)) e.tick();
        }
        entities.values().removeIf(Entity::isRemoved);
    }

    // --- effects ---

    public void playSound(@Nullable Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playSound(@Nullable Entity except, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
        // except is ignored and every sound is recorded, while the game leaves the excluded player
        // out.
        record(sounds, new Sound(sound, source, x, y, z, volume, pitch));
    }

    public void playSound(@Nullable Entity except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source,
                          float volume, float pitch) {
        playSound(except, x, y, z, sound.value(), source, volume, pitch);
    }

    public void addParticle(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
        addParticle(options, false, false, x, y, z, dx, dy, dz);
    }

    /** Client levels show particles; the server level ignores them, as in the game. */
    public void addParticle(ParticleOptions options, boolean force, boolean alwaysShow, double x, double y, double z,
                            double dx, double dy, double dz) {
    }

    public void levelEvent(int type, BlockPos pos, int data) {
        levelEvent(null, type, pos, data);
    }

    public void levelEvent(@Nullable Entity except, int type, BlockPos pos, int data) {
        // except is ignored here too; the game does not send the event to the excluded player.
        record(levelEvents, new Event(type, pos.immutable(), data));
    }

    public void explode(@Nullable Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        explode(source, null, null, x, y, z, radius, false, interaction, ParticleTypes.EXPLOSION, ParticleTypes.EXPLOSION_EMITTER,
                WeightedList.<ExplosionParticleInfo>builder().build(), SoundEvents.GENERIC_EXPLODE);
    }

    /**
     * A plain spherical explosion. Blocks within the radius whose resistance the remaining power beats are removed
     * (unless the interaction is NONE or TRIGGER), each told wasExploded; entities within twice the radius are hurt
     * and pushed away by how close they are.
     */
    public void explode(@Nullable Entity source, @Nullable DamageSource damageSource, @Nullable ExplosionDamageCalculator calculator,
                        double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction,
                        ParticleOptions small, ParticleOptions large, WeightedList<ExplosionParticleInfo> blockParticles,
                        Holder<SoundEvent> sound) {
        // The calculator and blockParticles arguments are never read in this stub.
        if (clientSide) return;
        ServerLevel level = (ServerLevel) this;
        DamageSource dmg = damageSource != null ? damageSource : damageSources().explosion(source, null);
        Vec3 center = new Vec3(x, y, z);
        Explosion explosion = new Blast(center, radius, source, dmg, interaction);
        record(explosions, explosion);
        if (interaction != ExplosionInteraction.NONE && interaction != ExplosionInteraction.TRIGGER) {
            int r = (int) Math.ceil(radius);
            List<BlockPos> blown = new ArrayList<>();
            for (BlockPos p : BlockPos.betweenClosed(BlockPos.containing(x - r, y - r, z - r), BlockPos.containing(x + r, y + r, z + r))) {
                double d = Math.sqrt(p.distToCenterSqr(x, y, z));
                BlockState state = getBlockState(p);
                if (d > radius || state.isAir() || state.getDestroySpeed(this, p) < 0) continue;
                float resistance = Math.max(state.getBlock().getExplosionResistance(), state.getFluidState().isEmpty() ? 0 : 100);
                // This test is deterministic, unlike the game's randomised rays: a block goes when
                // (resistance + 0.3) * 0.3 is below radius minus its distance, so at radius 4 a
                // block of resistance 6 must lie within 2.11 blocks.
                if ((resistance + 0.3F) * 0.3F < radius - d) blown.add(p.immutable());
            }
            for (BlockPos p : blown) {
                BlockState state = getBlockState(p);
                // Blown blocks drop nothing here, while the game can drop their loot.
                setBlock(p, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                state.getBlock().wasExploded(level, p, explosion);
            }
            if (fire) {
                for (BlockPos p : blown) {
                    if (random.nextInt(3) == 0 && getBlockState(p).isAir() && getBlockState(p.below()).canOcclude()) {
                        setBlockAndUpdate(p, BaseFireBlock.getState(this, p));
                    }
                }
            }
        }
        double reach = radius * 2.0;
        AABB box = new AABB(x - reach - 1, y - reach - 1, z - reach - 1, x + reach + 1, y + reach + 1, z + reach + 1);
        for (Entity e : getEntities((Entity) null, box, e -> !e.ignoreExplosion(explosion))) {
            double dist = Math.sqrt(e.distanceToSqr(center)) / reach;
            if (dist > 1.0) continue;
            Vec3 dir = e.getEyePosition().subtract(center);
            double impact = 1.0 - dist;
            // Walls give no cover here, whereas the game scales impact by how much of the entity
            // the blast can see. For radius 4, reach is 8, so an entity 4 blocks away has impact
            // 0.5 and takes (0.25 + 0.5) / 2 * 7 * 8 + 1 = 22.
            e.hurtServer(level, dmg, (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
            if (dir.length() > 1.0E-4) {
                Vec3 push = dir.normalize().scale(impact);
                e.push(push.x, push.y, push.z);
            }
        }
        // Only the radius picks the large particle here; the game also requires the blast to
        // affect blocks.
        level.sendParticles(radius >= 2.0F ? large : small, x, y, z, 1, 0, 0, 0, 0);
        playSound(null, x, y, z, sound, SoundSource.BLOCKS, 4.0F, 1.0F);
    }

    /** Stand-in: one explosion as blocks and entities see it. */
    public record Blast(Vec3 center, float radius, @Nullable Entity getDirectSourceEntity, DamageSource damageSource,
                        ExplosionInteraction interaction) implements Explosion {
        @Override
        public @Nullable LivingEntity getIndirectSourceEntity() {
            if (damageSource.getEntity() instanceof LivingEntity owner) return owner;
            return getDirectSourceEntity instanceof LivingEntity living ? living : null;
        }
    }

    /** Positions holding randomly ticking blocks (changed blocks only; the flat defaults never tick). */
    protected Set<BlockPos> randomTickingBlocks() {
        return storage.randomTicking;
    }
}
