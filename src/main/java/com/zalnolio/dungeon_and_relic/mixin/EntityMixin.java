/*
 * Every server-side tick of every entity, a leash is enforced for spawner-bound bosses. The entity
 * must pass m_6084_(), hold SpawnerX, SpawnerY and SpawnerZ in its persistent data, be outside the
 * level keyed Level.f_46428_, and carry a tag containing _boss. Such an entity is removed once no
 * player passing the filter is inside a cube around the stored spawner position. After removal,
 * the block entity at that position is reset through resetSpawnerState, but only if it is an
 * AbstractBossSpawnerBlockEntity. Entities that fail any of these gates are left untouched for
 * that tick.
 */
package com.zalnolio.dungeon_and_relic.mixin;

import com.zalnolio.dungeon_and_relic.block.AbstractBossSpawnerBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Entity.class)
public abstract class EntityMixin {

    /**
     * Shadowed so the handler can read the entity's persistent CompoundTag, where the three
     * spawner coordinates are stored.
     */
    @Shadow public abstract CompoundTag getPersistentData();

    /**
     * Shadowed so step 1 can call it directly on the mixin; when it returns false, the handler
     * stops before reading any data.
     */
    @Shadow public abstract boolean m_6084_();

    /**
     * 独自リード切れ実装。
     * 生存範囲(hasPlayerNearSpawner)とタグ条件(isDungeonDimension)を分けて判定する。
     */
    @Inject(method = "tick", at = @At("HEAD"))
    private void mineQuest$checkBossLeash(CallbackInfo ci) {
        Entity entity = (Entity) (Object) this;

        // クライアント側の処理は無視
        if (entity.m_9236_().m_5776_()) return;

        // 1. 死亡しているモブは生存範囲チェックを行わない
        if (!this.m_6084_()) return;

        // 2. PersistentData に正しい座標キーが存在するかチェック
        CompoundTag persistentData = this.getPersistentData();
        // All three keys must be present. A mob that has only some of them is skipped entirely, so
        // a partial position is never built.
        if (persistentData.m_128441_("SpawnerX") &&
                persistentData.m_128441_("SpawnerY") &&
                persistentData.m_128441_("SpawnerZ")) {

            // --- 【条件1】ダンジョンディメンションであること ---

            // m_46428_ (OVERWORLD) 以外は全てダンジョンとみなす
            boolean isDungeonDimension = !entity.m_9236_().m_46472_().equals(net.minecraft.world.level.Level.f_46428_);

            // Any level other than the one keyed Level.f_46428_ passes here, not only
            // dungeon_and_relic:dungeon.
            if (!isDungeonDimension) {
                // ダンジョン以外はリード処理を適用しない
                return;
            }

            // --- 【条件2】Bossタグ(_boss)を持っていること ---
            boolean hasBossTag = entity.m_19880_().stream().anyMatch(t -> t.contains("_boss"));

            // A tag qualifies if "_boss" appears anywhere in it, so golem_boss_2 counts. A tag
            // ending in _miniboss does not, because no underscore sits directly before boss.
            if (!hasBossTag) {
                // Bossタグを持っていないモブはリード処理を適用しない
                return;
            }

            // --- リード処理の開始 ---

            int sx = persistentData.m_128451_("SpawnerX");
            int sy = persistentData.m_128451_("SpawnerY");
            int sz = persistentData.m_128451_("SpawnerZ");
            // spawnerPos is used only for the reset lookup, while the box below is built from the
            // raw ints. Example: with a spawner at (10, 64, -5) the box runs from (-70, -16, -85)
            // to (91, 145, 76), which is 161 blocks per side covering the spawner block plus 80 on
            // each side.
            BlockPos spawnerPos = new BlockPos(sx, sy, sz);

            // チェック範囲（スポナーから各方向80マスの立方体エリア）
            double range = 80.0;

            // スポナー座標を中心とする AABB (立方体) を作成
            AABB spawnerArea = new AABB(
                    sx - range, sy - range, sz - range,
                    sx + 1 + range, sy + 1 + range, sz + 1 + range
            );

            // スポナー中心から半径80マス以内にプレイヤーが存在するか (生存範囲判定)
            boolean hasPlayerNearSpawner = !entity.m_9236_().m_6443_(
                    Player.class,
                    spawnerArea,
                    p -> !p.m_5833_() && p.m_6084_()
            ).isEmpty();

            // 3. プレイヤーが離れすぎた場合にボスを消して、スポナーをリセット
            if (!hasPlayerNearSpawner) {
                // Reached only when no player in the box passes the predicate; players the
                // predicate rejects do not hold the boss in place.
                entity.m_146870_(); // 即座にモブを消滅させる

                // The earlier client-side return already limits this to the server; the pattern
                // match supplies the ServerLevel that the reset call needs.
                if (entity.m_9236_() instanceof ServerLevel serverLevel) {
                    // ボスを止めたことで、スポナーを待機状態にリセット
                    BlockEntity be = serverLevel.m_7702_(spawnerPos);
                    // If the block at spawnerPos has been broken or replaced, nothing is reset and
                    // only the removal takes effect.
                    if (be instanceof AbstractBossSpawnerBlockEntity spawner) {
                        spawner.resetSpawnerState(serverLevel);
                    }
                }
            }
        }
    }
}
