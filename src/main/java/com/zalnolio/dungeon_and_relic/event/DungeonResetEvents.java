/*
 * Keeps the dungeon dimension free of entities left over from earlier runs. It stamps the current
 * session id, read from DungeonWorldData on the overworld, into each entity's persistent data
 * under MineQuestSessionId. Entities that join the dungeon or are tossed there get the current id,
 * and an end-of-tick pass over the dungeon discards removable entities whose stamp no longer
 * matches. When the last player leaves, a reset pass removes the same kind of stale entities and
 * clears the stored bonfire time, and a player arriving clears stale items and orbs. Unstamped
 * entities, players, projectiles, dont_remove holders and non-hostile living entities always
 * survive.
 */
package com.zalnolio.dungeon_and_relic.event;

import com.zalnolio.dungeon_and_relic.data.DungeonWorldData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dungeon_and_relic")
public class DungeonResetEvents {

    // エンティティ参加時に sessionId が無ければ付与
    // ここではクリーンアップ処理を呼び出さない
    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // Only the server level is handled, like the other server-only checks in this class.
        if (event.getLevel().m_5776_()) return;
        
        Entity entity = event.getEntity();
        if (entity == null) return;
        
        // 参加したワールドがダンジョンかどうかを確認
        if (event.getLevel().m_46472_().equals(DungeonPlayerEvents.DUNGEON_DIMENSION)) {
            // エンティティにまだsessionIdがなければ、現在のワールドのものを付与
            if (entity instanceof Player || entity instanceof Projectile) return;
            // Players and projectiles are returned from above and never stamped, and the removal
            // checks skip them anyway. An existing stamp is kept, so an entity carried over from
            // an older session keeps its old id and stays eligible for removal.
            CompoundTag persistentData = entity.getPersistentData();
            if (!persistentData.m_128441_("MineQuestSessionId")) {
                // The current session lives in the overworld's DungeonWorldData. If the overworld
                // is not available, the entity stays unstamped, and the removal checks never
                // remove an entity with no stamp.
                ServerLevel overworld = event.getLevel().m_7654_().m_129880_(Level.f_46428_);
                if (overworld != null) {
                    long currentSession = DungeonWorldData.get(overworld).getCurrentSessionId();
                    persistentData.m_128356_("MineQuestSessionId", currentSession);
                }
            }
        }
    }

    /**
     * The reset check is queued as a server task instead of running inside this event, so it sees
     * the player list after this leave has been handled. The leaving UUID is still excluded in
     * case the player is listed at that point.
     */
    @SubscribeEvent
    public static void onEntityLeaveLevel(EntityLeaveLevelEvent event) {
        if (event.getEntity() instanceof Player player && event.getLevel().m_46472_().equals(DungeonPlayerEvents.DUNGEON_DIMENSION)) {
            MinecraftServer server = player.m_20194_();
            if (server != null) {
                // UUIDをキャプチャして、離れた後もチェックできるようにする
                UUID leavingPlayerUuid = player.m_20148_();
                server.m_6937_(new TickTask(1, () -> {
                    // The dungeon level is looked up again when the task runs rather than reusing
                    // the event's level, and nothing happens if it is gone by then.
                    ServerLevel dungeonLevel = server.m_129880_(DungeonPlayerEvents.DUNGEON_DIMENSION);
                    if (dungeonLevel != null) {
                        checkAndResetDungeon(dungeonLevel, leavingPlayerUuid);
                    }
                }));
            }
        }
    }

    /**
     * The player's current level is the destination, so this runs only on arrival in the dungeon.
     * It clears only stale ItemEntity and ExperienceOrb entities.
     */
    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity().m_9236_().m_46472_().equals(DungeonPlayerEvents.DUNGEON_DIMENSION)) {
            if (event.getEntity().m_9236_() instanceof ServerLevel level) {
                // アイテムと経験値のみ消去する
                clearOnlyItems(level);
            }
        }
    }

    /**
     * Overwrites any stamp the tossed item already has, so an item dropped in the dungeon always
     * counts as belonging to the current run.
     */
    @SubscribeEvent
    public static void onItemToss(ItemTossEvent event) {
        // エンティティが存在するかチェック
        if (event.getEntity() == null) return;
        
        // ダンジョンでアイテムを捨てた場合、現在のセッションIDを付与
        if (event.getEntity().m_9236_().m_46472_().equals(DungeonPlayerEvents.DUNGEON_DIMENSION)) {
            if (event.getEntity().m_9236_() instanceof ServerLevel level) {
                ServerLevel overworld = level.m_7654_().m_129880_(Level.f_46428_);
                if (overworld != null) {
                    DungeonWorldData worldData = DungeonWorldData.get(overworld);
                    event.getEntity().getPersistentData().m_128356_("MineQuestSessionId", worldData.getCurrentSessionId());
                }
            }
        }
    }

    /**
     * Runs at the end of every server tick of the dungeon level, so an entity whose stamp stops
     * matching the current session is discarded within one tick. The client check comes before the
     * cast, so only server levels reach the ServerLevel cast.
     */
    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.side.isClient() || event.phase != TickEvent.Phase.END) return;
        ServerLevel level = (ServerLevel) event.level;

        // ダンジョンディメンションでのみ実行
        if (!level.m_46472_().equals(DungeonPlayerEvents.DUNGEON_DIMENSION)) return;
        
        ServerLevel overworld = level.m_7654_().m_129880_(Level.f_46428_);
        if (overworld == null) return;

        // 反復中に削除しないよう一度リストに集める
        long currentSession = DungeonWorldData.get(overworld).getCurrentSessionId();
        List<Entity> toRemove = new ArrayList<>();
        
        level.m_8583_().forEach(entity -> {
            if (entity == null) return;
            // 現在のセッションIDと異なるものは削除リストへ (プレイヤーは除外される)
            if (shouldRemoveWithSession(currentSession, entity)) {
                toRemove.add(entity);
            }
        });

        // 削除を実行
        for (Entity entity : toRemove) {
            entity.m_146870_();
        }
    }
    
    
    // 強制リセット処理 (checkAndResetDungeonから使用)
    public static void forceResetDungeon(ServerLevel level) {
        // 反復中に削除しないよう一度リストに集める
        List<Entity> toRemove = new ArrayList<>();
        
        // Uses shouldRemove, which fetches the current session for each entity. This reset removes
        // only entities with a differing stamp; entities stamped with the current session stay.
        level.m_8583_().forEach(entity -> {
            if (entity == null) return;
            // shouldRemoveチェックを実行し、削除リストに追加
            if (shouldRemove(level, entity)) {
                toRemove.add(entity);
            }
        });
        
        // 削除を実行
        for (Entity entity : toRemove) {
            entity.m_146870_();
        }
        
        // The bonfire time is cleared to -1 even when no entity was removed, and the write is
        // skipped when it is already -1.
        ServerLevel overworld = level.m_7654_().m_129880_(Level.f_46428_);
        if (overworld != null) {
            DungeonWorldData worldData = DungeonWorldData.get(overworld);
            // 焚き火の最終使用時刻をリセット
            if (worldData.getLastBonfireUseTime() != -1L) {worldData.setLastBonfireUseTime(-1L);};
        }
    }
    
    // 離れたプレイヤーのUUIDを除いてチェック
    private static void checkAndResetDungeon(ServerLevel level, UUID leavingPlayerUuid) {
        // 離れたプレイヤー以外がまだ1人でもいるかチェック
        boolean hasOtherPlayers = level.m_6907_().stream()
            .anyMatch(p -> p != null && !p.m_20148_().equals(leavingPlayerUuid));
        
        // 他にプレイヤーがいるならリセットしない
        if (hasOtherPlayers) return;
        
        // 最後の1人が離れたらリセット
        forceResetDungeon(level);
    }

    // アイテムだけを消去するメソッド
    private static void clearOnlyItems(ServerLevel level) {
        // 反復中に削除しないよう一度リストに集める
        List<Entity> toRemove = new ArrayList<>();
        
        // An item or orb goes only when shouldRemove also agrees, so an unstamped item or one from
        // the current session survives.
        level.m_8583_().forEach(entity -> {
            if (entity == null) return;
            // アイテムと経験値のみ、そして現在のセッションIDと異なるもの
            if ((entity instanceof ItemEntity || entity instanceof ExperienceOrb) 
                && shouldRemove(level, entity)) {
                toRemove.add(entity);
            }
        });
        
        // 削除を実行
        for (Entity entity : toRemove) {
            entity.m_146870_();
        }
    }
    
    // セッションIDを考慮した削除条件チェック（LevelTickEvent用）
    private static boolean shouldRemoveWithSession(long currentSession, Entity entity) {
        // 1. プレイヤーは除外
        if (entity == null) return false;
        // Each exclusion returns false, so only the final session comparison can return true.
        if (entity instanceof Player) return false;
        
        // 2. "dont_remove"タグ持ちは除外
        if (entity.m_19880_().contains("dont_remove")) return false;
        
        // 3. 弾は除外
        if (entity instanceof Projectile) return false;
        
        // 4. 生き物の場合、敵Mobや特定のボスタグがないものは除外
        if (entity instanceof LivingEntity) {
            boolean isMob = entity instanceof Mob;
            // Tags are matched by substring, so any tag containing _boss, _miniboss or _enemy
            // makes a non-Mob living entity removable. A Mob is removable without any such tag.
            boolean isTargetTag = entity.m_19880_().stream().anyMatch(tag -> 
                tag != null && (tag.contains("_boss") || tag.contains("_miniboss") || tag.contains("_enemy"))
            );
            if (!isMob && !isTargetTag) {
                return false;
            }
        }
        
        // 5. セッションIDの比較
        CompoundTag persistentData = entity.getPersistentData();
        // An unstamped entity falls through to false and is never removed. Example: with current
        // session 7, an entity stamped 6 returns true and one stamped 7 returns false.
        if (persistentData.m_128441_("MineQuestSessionId")) {
            return persistentData.m_128454_("MineQuestSessionId") != currentSession;
        }
        
        return false;
    }
    
    // 削除条件チェック
    public static boolean shouldRemove(ServerLevel level, Entity entity) {
        // 1. プレイヤーは除外
        if (entity == null) return false;
        // Applies the same exclusions as shouldRemoveWithSession, but fetches the current session
        // from the overworld on every call, so callers need no precomputed id.
        if (entity instanceof Player) return false;

        // "dont_remove"タグを持つエンティティは消さない
        if (entity.m_19880_().contains("dont_remove")) return false;
        
        // 2. 弾は除外
        if (entity instanceof Projectile) return false;
        
        // 3. 生き物はMob、またはBoss/Miniboss/enemyタグ持ちのみ消去対象
        if (entity instanceof LivingEntity) {
            boolean isMob = entity instanceof Mob;
            boolean isTargetTag = entity.m_19880_().stream().anyMatch(tag -> 
                tag != null && (tag.contains("_boss") || tag.contains("_miniboss") || tag.contains("_enemy"))
            );
            if (!isMob && !isTargetTag) {
                return false;
            }
        }
        
        // 4. 現在のセッションIDを取得
        ServerLevel overworld = level.m_7654_().m_129880_(Level.f_46428_);
        // If the overworld is unavailable, the comparison is skipped and nothing counts as
        // removable.
        if (overworld != null) {
            DungeonWorldData worldData = DungeonWorldData.get(overworld);
            long currentSession = worldData.getCurrentSessionId();
            
            // 5. セッションIDの比較
            CompoundTag persistentData = entity.getPersistentData();
            if (persistentData.m_128441_("MineQuestSessionId")) {
                long entitySession = persistentData.m_128454_("MineQuestSessionId");
                // セッションIDが異なる場合のみ削除
                return entitySession != currentSession;
            }
        }
        
        return false;
    }
}
