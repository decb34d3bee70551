/*
 * Drives the boss barrier block. On the server, once every 20 ticks, it scans a cube around the
 * block for any living entity carrying a tag that ends in "_boss" or "_miniboss". It then sets
 * ACTIVE to the result, writing the state only when it changes.
 */
package com.zalnolio.dungeon_and_relic.block;

import com.zalnolio.dungeon_and_relic.registry.ModBlockEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class DungeonBossBarrierBlockEntity extends BlockEntity {

    // ボスを検索する半径 (ブロック数)
    private static final double SEARCH_RADIUS = 100.0;

    public DungeonBossBarrierBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.DUNGEON_BOSS_BARRIER_ENTITY.get(), pos, state);
    }

    /**
     * 毎ティック実行されるロジック。1秒に1回だけ、ボスMobの有無をチェックし、ブロック状態を更新する。
     */
    public static void tick(Level level, BlockPos pos, BlockState state, DungeonBossBarrierBlockEntity entity) {
        if (level.f_46443_) return; // クライアントでは処理しない

        // 1秒 (20ティック) に一度だけチェック
        if (level.m_46467_() % 20 != 0) return;

        boolean bossNearby = isBossNearby(level, pos);

        // ACTIVEプロパティの現在の状態と、ボスのプレゼンスに基づいて状態を設定
        boolean currentlyActive = state.m_61143_(DungeonBossBarrierBlock.ACTIVE);

        if (bossNearby != currentlyActive) {
            // Writing only on a change avoids a block update every second.
            level.m_7731_(pos, state.m_61124_(DungeonBossBarrierBlock.ACTIVE, bossNearby), 3);
        }
    }

    /**
     * 指定した半径内に、"_boss" または "_miniboss" タグを持つMobがいるかを検索する。
     */
    private static boolean isBossNearby(Level level, BlockPos pos) {
        // 指定半径のAABB (軸並行境界ボックス) を作成
        AABB aabb = new AABB(pos)
                .m_82400_(SEARCH_RADIUS);

        // LivingEntity を探すことで、すべてのMobにタグチェックを適用
        List<LivingEntity> nearbyEntities = level.m_45976_(LivingEntity.class, aabb);

        // Any living entity counts, players included, and the first matching tag ends the search.
        for (LivingEntity entity : nearbyEntities) {
            // 死んでいるMobはカウントしない
            if (!entity.m_6084_()) continue;

            // MOBのタグをチェックし、ボスまたはミニボスタグが存在するかを確認
            for (String tag : entity.m_19880_()) {
                // "goblin_miniboss" ends in "iboss" rather than "_boss", which is why the second
                // test is needed.
                if (tag.endsWith("_boss") || tag.endsWith("_miniboss")) {
                    return true;
                }
            }
        }
        return false;
    }
}
