/*
 * Every 50 level ticks on the server, scans the dungeon dimension's living, non-player entities
 * and adds the "dont_remove" tag to any that DungeonPetEvacuator reports as a pet or ally of a
 * player currently there. This class only adds the tag, and entities that already carry it are
 * skipped.
 */
package com.zalnolio.dungeon_and_relic.event;

import com.zalnolio.dungeon_and_relic.util.DungeonPetEvacuator;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Periodically tags living entities in the dungeon that are a player's pet or ally
 * so that they are not removed.
 */
@Mod.EventBusSubscriber(modid = "dungeon_and_relic")
public class DungeonPetProtectionEvents {
    /**
     * Ticks between scans; for example, a level time of 150 scans (150 % 50 == 0) but 151 does
     * not.
     */
    private static final int CHECK_INTERVAL = 50;

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Limits work to the server and to the end phase, so each tick is handled once.
        if (event.side.isClient() || event.phase != TickEvent.Phase.END) {
            return;
        }

        if (!(event.level instanceof ServerLevel serverLevel)) {
            return;
        }

        if (!serverLevel.m_46472_().equals(DungeonPlayerEvents.DUNGEON_DIMENSION)) {
            return;
        }

        if (serverLevel.m_46467_() % CHECK_INTERVAL != 0) {
            return;
        }

        List<ServerPlayer> players = serverLevel.m_6907_();
        // With no players present there is no owner to match, so the entity walk is skipped.
        if (players.isEmpty()) return;

        List<LivingEntity> entities = new ArrayList<>();
        serverLevel.m_8583_().forEach(candidate -> {
            if (candidate instanceof LivingEntity living) {
                // Entities that are dying and players themselves are left out as candidates.
                if (!living.m_21224_() && !(candidate instanceof Player)) {
                    entities.add(living);
                }
            }
        });

        for (LivingEntity entity : entities) {
            // Tagged entities skip the owner checks on later scans.
            if (entity.m_19880_().contains("dont_remove")) continue;

            for (ServerPlayer player : players) {
                if (DungeonPetEvacuator.isPlayerPetOrAlly(entity, player)) {
                    entity.m_20049_("dont_remove");
                    // One matching player is enough, so the tag is added once per entity.
                    break;
                }
            }
        }
    }
}
