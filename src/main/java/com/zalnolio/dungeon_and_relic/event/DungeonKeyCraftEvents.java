/*
 * Sends the crafting player a message built from a translation key whenever the crafted result is
 * the dungeon key.
 */
package com.zalnolio.dungeon_and_relic.event;

import com.zalnolio.dungeon_and_relic.registry.ModItems;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dungeon_and_relic")
public class DungeonKeyCraftEvents {

    @SubscribeEvent
    public static void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        Player player = event.getEntity();

        // Nothing is sent when the level's f_46443_ flag is set.
        if (player.m_9236_().f_46443_) return;

        ItemStack stack = event.getCrafting();

        // 检查合成的是否是龙吼钥匙
        if (stack.m_150930_(ModItems.DUNGEON_KEY.get())) {
            // The argument is a key, so the displayed wording comes from whatever resource maps
            // that key.
            player.m_213846_(Component.m_237115_("message.dungeon_and_relic.craft.dungeon_key"));
        }
    }
}
