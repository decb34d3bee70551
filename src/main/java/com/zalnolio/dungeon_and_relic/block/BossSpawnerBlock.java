package com.zalnolio.dungeon_and_relic.block;

import com.zalnolio.dungeon_and_relic.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * Marker block that spawns one boss per dungeon session through its block entity.
 * It is a marker: invisible and without collision, so the spawner's line of sight to players
 * starts inside its own block. It is only drawn and outlined while debug mode is on.
 */
public class BossSpawnerBlock extends BaseEntityBlock {

    /**
     * Set by AbstractBossSpawnerBlockEntity.tick to the world's debug mode.
     */
    public static final BooleanProperty DEBUG_VISIBLE = BooleanProperty.m_61465_("debug_visible");

    /**
     * Every placed spawner starts with DEBUG_VISIBLE false, so it is hidden until something
     * changes the flag.
     */
    public BossSpawnerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(DEBUG_VISIBLE, false));
    }

    /**
     * DEBUG_VISIBLE has to be added here, or the constructor could not give it a default value in
     * the block state.
     */
    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(DEBUG_VISIBLE);
    }

    /**
     * INVISIBLE draws no model at all, so a hidden spawner cannot be seen.
     */
    @Override
    public RenderShape m_7514_(BlockState state) {
        return state.m_61143_(DEBUG_VISIBLE) ? RenderShape.MODEL : RenderShape.INVISIBLE;
    }

    /**
     * A full cube only while debug-visible, so the marker can be seen and aimed at in debug mode;
     * otherwise the shape is empty.
     */
    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return state.m_61143_(DEBUG_VISIBLE) ? Shapes.m_83144_() : Shapes.m_83040_();
    }

    /**
     * Empty in every state, so the marker never collides, even while it is shown.
     */
    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83040_();
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new BossSpawnerBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Spawning is server-side only.
        if (level.f_46443_) return null;
        // The helper gives a ticker only when type is the boss spawner entity type, so each
        // subclass overrides this method with its own type.
        return m_152132_(type, ModBlockEntities.BOSS_SPAWNER_BLOCK_ENTITY.get(), AbstractBossSpawnerBlockEntity::serverTick);
    }
}
