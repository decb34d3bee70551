/*
 * Makes a barrier block whose ACTIVE state decides whether it blocks passage. While ACTIVE is
 * true, both shape queries return a full cube; otherwise they return an empty shape. Its block
 * entity sets ACTIVE every 20 ticks based on whether a living entity with a boss tag is within
 * range. So the barrier seals while such an entity is alive nearby and opens once none is left.
 */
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

public class DungeonBossBarrierBlock extends BaseEntityBlock {

    public static final BooleanProperty ACTIVE = BooleanProperty.m_61465_("active");

    public DungeonBossBarrierBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // A placed barrier starts inactive, so it can be passed through until the first check
        // finds a boss.
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(ACTIVE, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // ACTIVE has to be registered here before the constructor and the shape queries can read
        // it.
        builder.m_61104_(ACTIVE);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // アクティブ時は完全ブロック、非アクティブ時は通行可能
        return state.m_61143_(ACTIVE) ? Shapes.m_83144_() : Shapes.m_83040_();
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // This mirrors the other shape query, so the two shapes always agree for a given ACTIVE
        // value.
        return state.m_61143_(ACTIVE) ? Shapes.m_83144_() : Shapes.m_83040_();
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new DungeonBossBarrierBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // The ticker is tied to the registered barrier entity type, and the lambda only forwards
        // to the static tick.
        return m_152132_(type, ModBlockEntities.DUNGEON_BOSS_BARRIER_ENTITY.get(), (blockLevel, blockPos, blockState, blockEntity) ->
                DungeonBossBarrierBlockEntity.tick(blockLevel, blockPos, blockState, blockEntity));
    }
}
