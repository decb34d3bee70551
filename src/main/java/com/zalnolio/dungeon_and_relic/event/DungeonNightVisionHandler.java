/*
 * Keeps night vision on server players while they are in the dungeon dimension and removes it once
 * they leave. A UUID set, held only in memory, records who was given the effect. Only those
 * players lose night vision outside the dungeon; others keep night vision from elsewhere.
 */
package com.zalnolio.dungeon_and_relic.event;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dungeon_and_relic")
public class DungeonNightVisionHandler {

    private static final ResourceKey<Level> DUNGEON_DIMENSION = ResourceKey.m_135785_(
            Registries.f_256858_,
            new ResourceLocation("dungeon_and_relic", "dungeon")
    );

    // 记录在副本中被给予夜视的玩家
    private static final Set<UUID> activeNightVisionPlayers = new HashSet<>();

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().m_5776_()) return;

        ServerPlayer player = (ServerPlayer) event.player;
        UUID playerId = player.m_20148_();
        boolean inDungeon = player.m_9236_().m_46472_().equals(DUNGEON_DIMENSION);

        if (inDungeon) {
            // --- 副本逻辑：确保玩家始终拥有夜视效果 ---
            MobEffectInstance effect = player.m_21124_(MobEffects.f_19611_);

            // 条件：如果没有夜视、即将过期，或者该玩家还没被记录过
            if (effect == null || effect.m_19557_() < 300 || !activeNightVisionPlayers.contains(playerId)) {
                // 给予无粒子、无图标的夜视，计时器设为 600 (30秒)
                MobEffectInstance nightVision = new MobEffectInstance(
                        MobEffects.f_19611_,
                        600, 1, false, false, false
                );
                player.m_7292_(nightVision);
                activeNightVisionPlayers.add(playerId);
            }
        } else {
            // --- 出副本逻辑：如果该玩家的夜视是在副本中给予的，立刻移除 ---
            if (activeNightVisionPlayers.contains(playerId)) {
                // 仅对记录表中的玩家执行移除
                if (player.m_21023_(MobEffects.f_19611_)) {
                    // Removes night vision whatever its source, as long as the player is recorded.
                    player.m_21195_(MobEffects.f_19611_);
                }
                // 从名单中移除
                activeNightVisionPlayers.remove(playerId);
            }
        }
    }
}
