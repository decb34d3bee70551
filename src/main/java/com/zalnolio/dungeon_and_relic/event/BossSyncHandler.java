/*
 * When a player starts tracking a living entity that carries a tag ending in "_boss", the server
 * sends that player a BossSyncPacket holding the entity's UUID and true, once for each start of
 * tracking.
 */
package com.zalnolio.dungeon_and_relic.event;

import com.zalnolio.dungeon_and_relic.network.BossSyncPacket;
import com.zalnolio.dungeon_and_relic.network.NetworkHandler;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "dungeon_and_relic")
public class BossSyncHandler {

    /**
     * エンティティが同期（トラッキング開始）された時に呼ばれるメソッドです。
     */
    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        // Targets that are not living entities are ignored.
        if (event.getTarget() instanceof LivingEntity entity) {
            boolean isBoss = false;

            // エンティティに "_boss" で終わるタグが含まれているかチェック
            for (String tag : entity.m_19880_()) {
                // Uses endsWith, unlike the contains check on bonfires, so "x_boss_guard" does not
                // count as a boss for syncing.
                if (tag.endsWith("_boss")) {
                    isBoss = true;
                    break;
                }
            }

            if (isBoss) {
                // クライアント（プレイヤー）へ「同期パケット」を送信
                NetworkHandler.CHANNEL.send(
                        PacketDistributor.PLAYER.with(() -> (ServerPlayer) event.getEntity()),
                        new BossSyncPacket(entity.m_20148_(), true)
                );
            }
        }
    }
}
