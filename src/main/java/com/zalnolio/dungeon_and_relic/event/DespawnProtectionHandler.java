/*
 * Denies despawning for any mob with a tag containing "_boss", "_miniboss" or "_enemy". Mobs
 * without such a tag keep the default result.
 */
package com.zalnolio.dungeon_and_relic.event;

import net.minecraft.world.entity.Mob;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * ボス・ミニボス・敵タグを持つMobのデスポーンを拒否します。
 */
@Mod.EventBusSubscriber(modid = "dungeon_and_relic")
public class DespawnProtectionHandler {

    @SubscribeEvent
    public static void onAllowDespawn(MobSpawnEvent.AllowDespawn event) {
        Mob entity = event.getEntity();
        for (String tag : entity.m_19880_()) {
            if (tag.contains("_boss") || tag.contains("_miniboss") || tag.contains("_enemy")) {
                // The first matching tag settles the result, so the loop stops there.
                event.setResult(Event.Result.DENY);
                break;
            }
        }
    }
}
