// Stand-in for Minecraft (not the real code): a level: block states and block entities per position, entities, game time and dimension key.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;

public class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", "overworld"));
    /**
     * Fixed for every dimension here, unlike Minecraft, which takes the limits from the dimension
     * type.
     */
    private static final int MIN_BUILD_HEIGHT = -64;
    private static final int MAX_BUILD_HEIGHT = 320;

    public final RandomSource f_46441_;
    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final List<SoundEvent> playedSounds = new ArrayList<>();
    private long gameTime;
    private BlockPos sharedSpawnPos = new BlockPos(0, 64, 0);

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.f_46443_ = isClientSide;
        // Seeded from the dimension id so runs repeat.
        this.f_46441_ = RandomSource.m_216335_(dimension.m_135782_().toString().hashCode());
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    @Override
    public boolean m_5776_() {
        return f_46443_;
    }

    /** The owning server; none for a client level. */
    public MinecraftServer m_7654_() {
        return null;
    }

    public long m_46467_() {
        return gameTime;
    }

    /** Host: advances game time by one tick. */
    public void tickTime() {
        gameTime++;
    }

    public BlockPos m_220360_() {
        return sharedSpawnPos;
    }

    // ---- blocks ----

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state != null ? state : Blocks.f_50016_.m_49966_();
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** Stores the state (air clears the position) and removes or creates the block entity as the block needs. */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        pos = new BlockPos(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
        BlockState old = m_8055_(pos);
        if (old == state) return false;
        if (state.m_60795_()) blocks.remove(pos);
        else blocks.put(pos, state);
        BlockEntity blockEntity = blockEntities.get(pos);
        if (blockEntity != null && old.m_60734_() != state.m_60734_()) {
            blockEntities.remove(pos);
            blockEntity.m_7651_();
            blockEntity = null;
        }
        if (blockEntity != null) {
            blockEntity.setBlockState(state);
        } else if (state.m_60734_() instanceof EntityBlock entityBlock) {
            BlockEntity created = entityBlock.m_142194_(pos, state);
            if (created != null) {
                created.setLevel(this);
                blockEntities.put(pos, created);
                created.onLoad();
            }
        }
        return true;
    }

    /** Host: runs the ticker each block entity's block gives for it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tickBlockEntities() {
        for (BlockEntity blockEntity : new ArrayList<>(blockEntities.values())) {
            if (blockEntity.isRemoved()) continue;
            BlockPos pos = blockEntity.m_58899_();
            BlockState state = m_8055_(pos);
            if (state.m_60734_() instanceof EntityBlock entityBlock) {
                BlockEntityTicker ticker = entityBlock.m_142354_(this, state, blockEntity.getType());
                if (ticker != null) ticker.tick(this, pos, state, blockEntity);
            }
        }
    }

    /** Block event: handed to the block entity at pos (the mod's blocks pass it on to theirs). */
    public void m_7696_(BlockPos pos, Block block, int eventId, int eventParam) {
        BlockEntity blockEntity = m_7702_(pos);
        if (m_8055_(pos).m_60713_(block) && blockEntity != null) {
            blockEntity.m_7531_(eventId, eventParam);
        }
    }

    public boolean m_46805_(BlockPos pos) {
        // Every position is held in memory, so only the build height limits what is loaded.
        return pos.m_123342_() >= MIN_BUILD_HEIGHT && pos.m_123342_() < MAX_BUILD_HEIGHT;
    }

    /**
     * A new empty chunk on every call, unlike Minecraft, which returns the loaded chunk.
     */
    public LevelChunk m_6325_(int chunkX, int chunkZ) {
        return new LevelChunk();
    }

    /** True when no block collision shape overlaps the box. */
    public boolean m_45772_(AABB box) {
        int x0 = (int) Math.floor(box.minX), x1 = (int) Math.floor(box.maxX);
        int y0 = (int) Math.floor(box.minY), y1 = (int) Math.floor(box.maxY);
        int z0 = (int) Math.floor(box.minZ), z1 = (int) Math.floor(box.maxZ);
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (m_8055_(pos).m_60812_(this, pos).intersects(box, pos)) return false;
                }
            }
        }
        return true;
    }

    // ---- entities ----

    /** Sets the entity's level, posts EntityJoinLevelEvent and adds the entity unless the event was cancelled. */
    public boolean m_7967_(Entity entity) {
        entity.setLevel(this);
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        if (!entities.contains(entity)) entities.add(entity);
        return true;
    }

    /** Takes the entity out of this level (used when it is removed or leaves) and posts EntityLeaveLevelEvent. */
    public void removeEntity(Entity entity) {
        if (entities.remove(entity)) MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
    }

    /** The entities in this level that are not removed, as a new list. */
    protected List<Entity> allEntities() {
        entities.removeIf(Entity::m_213877_);
        return new ArrayList<>(entities);
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB area) {
        return m_6443_(type, area, e -> true);
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : allEntities()) {
            if (type.isInstance(entity)) {
                T typed = type.cast(entity);
                if (entity.m_20191_().intersects(area) && filter.test(typed)) found.add(typed);
            }
        }
        return found;
    }

    public List<? extends Player> m_6907_() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : allEntities()) {
            if (entity instanceof Player player) players.add(player);
        }
        return players;
    }

    /** Nearest non-spectator player within maxDistance of the entity (negative = any distance). */
    public Player m_45930_(Entity entity, double maxDistance) {
        Player nearest = null;
        double best = Double.MAX_VALUE;
        for (Player player : m_6907_()) {
            if (player.m_5833_()) continue;
            double distSqr = player.m_20280_(entity);
            if ((maxDistance < 0 || distSqr <= maxDistance * maxDistance) && distSqr < best) {
                best = distSqr;
                nearest = player;
            }
        }
        return nearest;
    }

    // ---- effects ----

    @Override
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Only the sound is recorded; position, volume and pitch are dropped.
        playedSounds.add(sound);
    }

    /** Host: the sounds played in this level, in order. */
    public List<SoundEvent> getPlayedSounds() {
        return playedSounds;
    }

    /** The only interaction is NONE: no block breaks, and no entity is hurt here. */
    public Explosion m_254849_(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        return new Explosion();
    }

    @Override
    public DifficultyInstance m_6436_(BlockPos pos) {
        return new DifficultyInstance();
    }

    // Visual and client-sync calls: nothing to draw or send here.

    @Override
    public void m_5898_(Player except, int eventId, BlockPos pos, int data) {
    }

    @Override
    public void m_6289_(BlockPos pos, Block block) {
    }

    @Override
    public void m_220407_(GameEvent event, BlockPos pos, GameEvent.Context context) {
    }

    public void m_7106_(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
    }

    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    public void m_7605_(Entity entity, byte eventId) {
    }

    /**
     * Only NONE here, unlike Minecraft, which has further interactions that break blocks.
     */
    public enum ExplosionInteraction {
        NONE
    }
}
