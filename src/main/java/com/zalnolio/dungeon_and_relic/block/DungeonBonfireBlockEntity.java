/*
 * Keeps the bonfire's LIT state in line with whether the shared overworld data allows use. On the
 * server, once every 20 ticks, it re-runs the same three gates as DungeonBonfireBlock's
 * interaction handler and writes LIT only when the value differs. As a result the block lights
 * itself when the cooldown ends and goes dark under the curse or when the difficulty is too low.
 */
package com.zalnolio.dungeon_and_relic.block;

import com.zalnolio.dungeon_and_relic.config.DungeonModConfig;
import com.zalnolio.dungeon_and_relic.data.DungeonWorldData;
import com.zalnolio.dungeon_and_relic.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class DungeonBonfireBlockEntity extends BlockEntity {

    public DungeonBonfireBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.DUNGEON_BONFIRE_ENTITY.get(), pos, state);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, DungeonBonfireBlockEntity entity) {
        if (!(level instanceof ServerLevel serverLevel)) return;
        // This runs only when the time is a multiple of 20, so a change in usability shows up
        // after a delay of at most 20 ticks.
        if (level.m_46467_() % 20 != 0) return;

        DungeonWorldData worldData = DungeonWorldData.get(serverLevel.m_7654_().m_129783_());

        boolean canUse = isBonfireUsable(worldData, level.m_46467_());

        // Writing only on a change avoids a block update every second.
        if (state.m_61143_(DungeonBonfireBlock.LIT) != canUse) {
            level.m_7731_(pos, state.m_61124_(DungeonBonfireBlock.LIT, canUse), 3);
        }
    }

    /**
     * These checks mirror the gates in DungeonBonfireBlock's interaction handler; change both
     * together or the lit look and the click result will disagree.
     */
    private static boolean isBonfireUsable(DungeonWorldData worldData, long currentTime) {
        // 焚き火無効の呪い
        if (worldData.isCursedActive() && "bonfire_disabled".equals(worldData.getCursedEffectType())) {
            return false;
        }

        // クールダウン中
        int cooldownSeconds = DungeonModConfig.BONFIRE_COOLDOWN_SECONDS.get();
        long cooldownTicks = cooldownSeconds * 20L;
        if (worldData.getLastBonfireUseTime() > 0 &&
                (currentTime - worldData.getLastBonfireUseTime()) < cooldownTicks) {
            return false;
        }

        // 難易度条件を満たさない or 無効化設定
        int minDifficulty = DungeonModConfig.BONFIRE_MIN_DIFFICULTY.get();
        // A minimum of 6 or more always reports unusable.
        if (minDifficulty >= 6 || worldData.getPendingDifficulty() < minDifficulty) {
            return false;
        }

        return true;
    }
}
