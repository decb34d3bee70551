/*
 * Keeps terrain in DungeonPlayerEvents.DUNGEON_DIMENSION unchanged. It cancels block breaks and
 * placements unless a player for whom m_7500_ is true does them, and it clears the block list of
 * every explosion there.
 */
package com.zalnolio.dungeon_and_relic.event;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class DungeonBlockEvents {

    /**
     * Compares the level's key by equals, so only that one dimension is affected.
     */
    private static boolean isTargetDimension(Level level) {
        return level.m_46472_().equals(DungeonPlayerEvents.DUNGEON_DIMENSION);
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!isTargetDimension((Level) event.getLevel())) return;

        Player player = event.getPlayer();

        // Players for whom m_7500_ is true may still break blocks.
        if (!player.m_7500_()) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (!isTargetDimension((Level) event.getLevel())) return;


        if (event.getEntity() instanceof Player player) {
            if (!player.m_7500_()) {
                event.setCanceled(true);
            }
        } else {
            // Any placement by an entity that is not a player is always cancelled.
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onExplosionDetonate(ExplosionEvent.Detonate event) {
        if (!isTargetDimension(event.getLevel())) return;
        // Only the block list is emptied, so the explosion still goes off but no blocks are
        // destroyed.
        event.getAffectedBlocks().clear();
    }

}
