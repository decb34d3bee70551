/*
 * On the server, cancels right-clicks on a DungeonBonfireBlock while any living entity within 300
 * blocks carries a tag containing "_boss", and tells the clicking player why.
 */
package com.zalnolio.dungeon_and_relic.event;

import com.zalnolio.dungeon_and_relic.block.DungeonBonfireBlock;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dungeon_and_relic")
public class BonfireRestrictionHandler {

    @SubscribeEvent
    public static void onPlayerInteract(PlayerInteractEvent.RightClickBlock event) {
        BlockPos pos = event.getPos();
        BlockState state = event.getLevel().m_8055_(pos);

        if (state.m_60734_() instanceof DungeonBonfireBlock) {
            // On the client side it returns without cancelling, so the search and the cancel
            // happen only on the server.
            if (event.getLevel().m_5776_()) return;

            // 半径300ブロックでLivingEntityを検索
            AABB searchBox = new AABB(pos).m_82400_(300.0);
            List<LivingEntity> nearbyEntities = event.getLevel().m_45976_(LivingEntity.class, searchBox);

            // Uses contains rather than endsWith, so a tag such as "x_boss_guard" also blocks. The
            // search box is the clicked block expanded by 300 in every direction.
            boolean bossNearby = nearbyEntities.stream()
                    .anyMatch(e -> e.m_19880_().stream().anyMatch(tag -> tag.contains("_boss")));

            if (bossNearby) {
                event.setCanceled(true);
                event.getEntity().m_213846_(
                        Component.m_237115_("message.dungeon_and_relic.bonefire_blocked")
                );
            }
        }
    }
}
