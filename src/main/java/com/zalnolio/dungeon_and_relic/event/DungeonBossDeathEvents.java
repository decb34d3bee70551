/*
 * Records boss kills for dungeon progress. When a living entity dies in a server level of any
 * dimension, its type id is looked up in the entity registry and compared with the entityId of
 * each boss definition from MineQuestConfigManager. The first match's boss file name is passed to
 * markBossDefeated on the DungeonWorldData held by the overworld.
 */
package com.zalnolio.dungeon_and_relic.event;

import com.zalnolio.dungeon_and_relic.config.MineQuestConfigManager;
import com.zalnolio.dungeon_and_relic.data.DungeonWorldData;
import com.zalnolio.dungeon_and_relic.json.BossJsonModels;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dungeon_and_relic")
public class DungeonBossDeathEvents {

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getEntity().m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        // 死亡したエンティティのIDを取得 (例: "minequest:safiza")
        ResourceLocation deadEntityId = BuiltInRegistries.f_256780_.m_7981_(event.getEntity().m_6095_());
        // Deaths whose type has no registry id are ignored.
        if (deadEntityId == null) return;

        // 登録されているすべてのボスJSON IDをループしてチェック
        for (String bossFileName : MineQuestConfigManager.getAllRegisteredBossIds()) {
            // Definitions are looked up by their registered file name, and that name, not the
            // entity id, is what gets recorded.
            BossJsonModels.BossDefinition def = MineQuestConfigManager.getBossDefinition(bossFileName);

            // JSONの定義が存在しない、またはentityIdが未設定なら次へ
            if (def == null || def.entityId == null) continue;

            // If m_135820_ yields null, the equals check below is false and the definition is
            // skipped.
            ResourceLocation defEntityId = ResourceLocation.m_135820_(def.entityId);

            // JSONに書かれたmobリソースIDと、倒されたエンティティのIDが一致したか
            if (deadEntityId.equals(defEntityId)) {
                // Progress is always stored on the overworld, so a kill in any dimension updates
                // the same DungeonWorldData.
                ServerLevel overworld = serverLevel.m_7654_().m_129880_(Level.f_46428_);
                if (overworld != null) {
                    DungeonWorldData worldData = DungeonWorldData.get(overworld);
                    worldData.markBossDefeated(bossFileName); // 正しいボスIDを渡す
                }
                break; // 一致するボスが見つかったのでループを抜ける
            }
        }
    }
}
