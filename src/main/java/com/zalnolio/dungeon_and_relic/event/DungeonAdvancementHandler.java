/*
 * When a living entity with a tag ending in "_boss" dies on the server, takes a dungeon id from
 * that tag and completes the matching advancement for every player in the level where it died. The
 * advancement id is dungeon_and_relic:dungeon/clear_ followed by the dungeon id. If no such
 * advancement is loaded, nothing happens.
 */
package com.zalnolio.dungeon_and_relic.event;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerAdvancementManager;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dungeon_and_relic")
public class DungeonAdvancementHandler {

    @SubscribeEvent
    public static void onBossDeath(LivingDeathEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().m_5776_()) return;

        // タグ "_boss" を検索
        String bossTag = null;
        // When several tags end in "_boss", only the first one found is used.
        for (String tag : entity.m_19880_()) {
            if (tag.endsWith("_boss")) {
                bossTag = tag;
                break;
            }
        }

        if (bossTag == null) return; // ボスじゃなければ無視

        // タグ名からダンジョンIDを推測 (例: "dungeon_common_boss" -> "dungeon_common")
        String dungeonId = bossTag.substring(0, bossTag.length() - "_boss".length());

        // 進捗ID: dungeon_and_relic:dungeon/clear_dungeon_common
        ResourceLocation advId = new ResourceLocation("dungeon_and_relic", "dungeon/clear_" + dungeonId);

        if (entity.m_9236_() instanceof ServerLevel level) {
            MinecraftServer server = level.m_7654_();
            ServerAdvancementManager advManager = server.m_129889_();
            Advancement advancement = advManager.m_136041_(advId);

            if (advancement != null) {
                // ボスが倒れたディメンションにいるプレイヤーに付与
                for (ServerPlayer player : level.m_6907_()) {
                    AdvancementProgress progress = player.m_8960_().m_135996_(advancement);
                    // Advancements already done are skipped; for the rest, each remaining
                    // criterion is awarded so that none remain.
                    if (!progress.m_8193_()) {
                        // 残りのクライテリアを直接付与
                        for (String criteria : progress.m_8219_()) {
                            player.m_8960_().m_135988_(advancement, criteria);
                        }
                    }
                }
            }
        }
    }
}
