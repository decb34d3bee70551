/*
 * Reacts to a server player changing dimension by adding zero experience, which leaves the amount
 * unchanged.
 */
package com.zalnolio.dungeon_and_relic.event;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dungeon_and_relic")
public class DimensionXpSyncHandler {
    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // Only ServerPlayer instances are handled; other player types carried by the event are
        // skipped.
        if (event.getEntity() instanceof ServerPlayer sp) {
            // 経験値を0加算して経験値の同期を促す
            sp.m_6756_(0);
        }
    }
}
