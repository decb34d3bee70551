/*
 * Stops players who die in the dungeon dimension from dropping items by emptying the drop list and
 * cancelling the drops event.
 */
package com.zalnolio.dungeon_and_relic.event;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dungeon_and_relic")
public class DungeonKeepInventoryEvents {

    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        if (event.getEntity() instanceof Player player) {
            if (player.m_9236_().m_46472_() == DungeonPlayerEvents.DUNGEON_DIMENSION) {
                // Clearing and cancelling together mean no items come out of this death.
                event.getDrops().clear();
                event.setCanceled(true);
            }
        }
    }
}
