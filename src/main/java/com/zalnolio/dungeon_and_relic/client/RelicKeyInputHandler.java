/*
 * Turns presses of the relic storage key into server requests, checked at the end phase of each
 * client tick.
 */
package com.zalnolio.dungeon_and_relic.client;

import com.zalnolio.dungeon_and_relic.event.RelicKeyMappings;
import com.zalnolio.dungeon_and_relic.network.NetworkHandler;
import com.zalnolio.dungeon_and_relic.network.OpenRelicStoragePacket;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dungeon_and_relic", value = Dist.CLIENT)
public class RelicKeyInputHandler {
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase == TickEvent.Phase.END && RelicKeyMappings.OPEN_RELIC_STORAGE_KEY != null) {
            // Loops while m_90859_ returns true and sends one OpenRelicStoragePacket per true
            // result; the check is skipped while the mapping is still null.
            while (RelicKeyMappings.OPEN_RELIC_STORAGE_KEY.m_90859_()) {
                NetworkHandler.CHANNEL.sendToServer(new OpenRelicStoragePacket());
            }
        }
    }
}
