/*
 * Enemy spawner marker: it keeps BossSpawnerBlock's invisible, collision-free shape and its
 * DEBUG_VISIBLE state, and changes only the block entity it creates and the block entity type its
 * ticker accepts.
 */
package com.zalnolio.dungeon_and_relic.block;

import com.zalnolio.dungeon_and_relic.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Marker block that spawns one enemy per dungeon session through its block entity; shaped and
 * shown like the boss spawner.
 */
public class EnemySpawnerBlock extends BossSpawnerBlock {

    public EnemySpawnerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new EnemySpawnerBlockEntity(pos, state);
    }

    /**
     * Overridden as well because the inherited ticker compares against the boss spawner's type,
     * and the helper yields null on a mismatch, so this block's entity would never tick.
     */
    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Spawning is server-side only.
        if (level.f_46443_) return null;
        return m_152132_(type, ModBlockEntities.ENEMY_SPAWNER_BLOCK_ENTITY.get(), AbstractBossSpawnerBlockEntity::serverTick);
    }
}
