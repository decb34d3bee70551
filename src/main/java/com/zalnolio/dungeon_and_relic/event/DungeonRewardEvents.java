/*
 * Controls what dungeon enemies leave behind: it acts only on entities in the dungeon dimension
 * that DungeonTags maps to a reward tag. Their normal drops can be cleared by config, and on death
 * they get a reward roll from RewardService credited to a killer. Minibosses also spawn a key
 * fragment, the deformation variant when DungeonTags flags them. The fragment is stamped with the
 * dead entity's session id, so the session cleanup treats it like other loot from that run.
 */
package com.zalnolio.dungeon_and_relic.event;

import com.zalnolio.dungeon_and_relic.config.DungeonModConfig;
import com.zalnolio.dungeon_and_relic.data.DungeonWorldData;
import com.zalnolio.dungeon_and_relic.registry.ModItems;
import com.zalnolio.dungeon_and_relic.reward.DungeonTags;
import com.zalnolio.dungeon_and_relic.reward.RewardService;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dungeon_and_relic")
public class DungeonRewardEvents {

    // 1回目：Drops（通常ドロップを消去）
    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        ServerLevel serverLevel;
        if (event.getEntity().m_9236_() instanceof ServerLevel) {
            serverLevel = (ServerLevel) event.getEntity().m_9236_();
        } else {
            return; // クライアント側では何もしない
        }
        if(serverLevel.m_46472_() != DungeonPlayerEvents.DUNGEON_DIMENSION) return; // ダンジョン以外は無視
        // The same reward-tag test gates both handlers, so drops are cleared only for entities
        // that also get a reward roll.
        if(DungeonTags.findRewardTag(event.getEntity()) == null) return; // 報酬定義なしは無視
        if(DungeonModConfig.IGNORE_NORMAL_DROPS.get()) { // ** 通常ドロップ無視設定時 **
            // Clearing this list removes only the normal loot. The key fragment is added straight
            // to the level in onLivingDeath rather than to this list, so it is unaffected.
            event.getDrops().clear(); // 通常ドロップアイテムを削除
        }
    }

    // 2回目：Death（報酬テーブル確率抽選と配布）
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        ServerLevel serverLevel;

        if (event.getEntity().m_9236_() instanceof ServerLevel) {
            serverLevel = (ServerLevel) event.getEntity().m_9236_();
        } else {
            return; // クライアント側では何もしない
        }
        
        if(serverLevel.m_46472_() != DungeonPlayerEvents.DUNGEON_DIMENSION) return; // ダンジョン以外は無視
        if(!(event.getEntity() instanceof LivingEntity)) return; // 生存体以外は無視
        LivingEntity livingEntity = event.getEntity();
        String tag = DungeonTags.findRewardTag(livingEntity);
        if(tag == null) return; // 報酬定義なしは無視

        // セッションIDを取得
        long sessionId = getSessionId(serverLevel, livingEntity);

        // ミニボスのタグをチェックし、鍵のかけらを落とす
        if (tag.endsWith("_miniboss")) {
            // Only tags ending in _miniboss spawn a fragment: a single item of count 1 at the
            // entity's position.
            boolean isDeformation = DungeonTags.isDeformationTagged(livingEntity); // タグチェック
            Item itemToDrop = isDeformation ? ModItems.DEFOMATION_KEY_FRAGMENT.get() : ModItems.KEY_FRAGMENT.get();
            
            // 鍵のかけらを生成
            ItemEntity itemEntity = new ItemEntity(serverLevel,
                livingEntity.m_20185_(), livingEntity.m_20186_(), livingEntity.m_20189_(),
                new ItemStack(itemToDrop, 1)
            );
            
            // セッションIDを設定
            itemEntity.getPersistentData().m_128356_("MineQuestSessionId", sessionId);

            // Because the fragment carries the entity's session, or the current one if the entity
            // had none, the tick cleanup removes it once the session changes.
            serverLevel.m_7967_(itemEntity);
        }
        
        Player killer = null;
        if(event.getSource().m_7639_() instanceof Player p) {
            killer = p; // ダメージ源がプレイヤーならその者
        } else {
            // When the damage source is not a player, the nearest player within 200 blocks gets
            // the credit. This can be null when no player is in range, and rollAndDrop receives
            // that null.
            killer = serverLevel.m_45930_(livingEntity, 200.0); // 最寄りプレイヤー
        }
        RewardService.rollAndDrop(serverLevel, livingEntity, killer); // 報酬抽選実行
    } 
    
    // エンティティのセッションIDを取得するヘルパー
    private static long getSessionId(ServerLevel level, LivingEntity entity) {
        // Prefers the entity's own stamp, then the current overworld session, and returns 0 only
        // when the overworld is unavailable.
        CompoundTag persistentData = entity.getPersistentData();
        if (persistentData.m_128441_("MineQuestSessionId")) {
            return persistentData.m_128454_("MineQuestSessionId");
        }
        
        ServerLevel overworld = level.m_7654_().m_129880_(ServerLevel.f_46428_);
        if (overworld != null) {
            return DungeonWorldData.get(overworld).getCurrentSessionId();
        }
        return 0L; // フォールバック
    }
}
