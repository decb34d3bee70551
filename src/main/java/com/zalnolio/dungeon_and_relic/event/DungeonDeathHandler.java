/*
 * Broadcasts the "death.dungeon.failure" message, with the player's m_5446_ as its argument, to
 * the server player list when a player dies server-side in the dungeon dimension.
 */
package com.zalnolio.dungeon_and_relic.event;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dungeon_and_relic")
public class DungeonDeathHandler {

    /**
     * LOWEST priority makes this run after listeners that may cancel the death, such as the
     * bonfire revive, and a cancelled death sends no message.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingDeath(LivingDeathEvent event) {
        if (event.isCanceled()) return;

        if (event.getEntity() instanceof Player player) {
            if (!player.m_9236_().f_46443_ && player.m_9236_().m_46472_() == DungeonPlayerEvents.DUNGEON_DIMENSION) {
                Component customMessage = Component.m_237110_("death.dungeon.failure", player.m_5446_());
                player.m_20194_().m_6846_().m_240416_(customMessage, false);
            }
        }
    }
}
