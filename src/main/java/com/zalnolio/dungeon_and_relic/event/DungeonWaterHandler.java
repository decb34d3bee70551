/*
 * Once a second in the dungeon dimension, builds a box around each entity tagged underwater_boss
 * and hands the list to WaterZoneManager. Each call replaces the previous zones, and the list is
 * empty when no such entity exists.
 */
package com.zalnolio.dungeon_and_relic.event;

import com.google.common.collect.Streams;
import com.zalnolio.dungeon_and_relic.util.WaterZoneManager;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dungeon_and_relic")
public class DungeonWaterHandler {

    private static final ResourceLocation DUNGEON_DIM = new ResourceLocation("dungeon_and_relic", "dungeon");
    private static final int FLOOD_RADIUS = 150; // 水位上昇範囲の半径

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Client levels are skipped by the flag check, and only the end phase of each tick is
        // used.
        if (event.phase != TickEvent.Phase.END || event.level.f_46443_) return;
        
        if (event.level instanceof ServerLevel level) {
            if (!level.m_46472_().m_135782_().equals(DUNGEON_DIM)) return;
            
            // 1秒に1回更新
            if (level.m_46467_() % 20 != 0) return;

            // タグ "underwater_boss" を持つエンティティを検索
            List<AABB> floodZones = Streams.stream(level.m_8583_())
                    .filter(entity -> entity.m_19880_().contains("underwater_boss"))
                    .map(entity -> entity.m_20191_().m_82400_(FLOOD_RADIUS))
                    .collect(Collectors.toList());

            // Each box is the entity's bounding box grown by 150 in every direction, so a boss one
            // block wide yields a zone about 301 blocks across.
            WaterZoneManager.setActiveZones(floodZones);
        }
    }
}
