/*
 * On each server-side player login, asks FolderManager to copy the dungeon template into the
 * world, passing the path the server resolves for LevelResource.f_78182_. Because it runs for
 * every login, including later players joining, the copy step is repeated each time.
 */
package com.zalnolio.dungeon_and_relic.event;

import com.zalnolio.dungeon_and_relic.core.FolderManager;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dungeon_and_relic", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DungeonWorldCheckEvents {
    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if(event.getEntity().m_9236_().m_5776_()) return; // クライアント側では何もしない
        MinecraftServer server = event.getEntity().m_20194_();
        if(server != null) { // テンプレートをダンジョンディメンションへコピー
            FolderManager.copyTemplateToDimension(server.m_129843_(LevelResource.f_78182_));
        }
    }
    
}
