/*
 * Turns a player death in the dungeon dimension into a revive when DungeonReviveCharges.consumeOne
 * spends a charge. The death event is cancelled, health is set to m_21233_, three timed effects
 * are applied, entity event 35 is broadcast, and BossBarHandler.cancelRemoval is called for the
 * player.
 */
package com.zalnolio.dungeon_and_relic.event;

import com.zalnolio.dungeon_and_relic.util.DungeonReviveCharges;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dungeon_and_relic")
public class DungeonBonfireReviveEvents {

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent pEvent) {
        if (!(pEvent.getEntity() instanceof ServerPlayer player)) return;

        if (!(player.m_9236_() instanceof ServerLevel serverLevel)) return;

        if (serverLevel.m_46472_() != DungeonPlayerEvents.DUNGEON_DIMENSION) return;

        // Charges are consumed only after the player and dimension checks pass, so deaths
        // elsewhere never spend one.
        if (!DungeonReviveCharges.consumeOne(player)) return;

        // With the event cancelled, DungeonDeathHandler's LOWEST-priority listener sees isCanceled
        // and sends no failure message.
        pEvent.setCanceled(true);

        player.m_21153_(player.m_21233_());
        player.m_21219_();

        // At 20 ticks per second, the three effects last 45, 5 and 40 seconds, with amplifiers 1,
        // 1 and 0.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 900, 1));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 100, 1));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 800, 0));

        serverLevel.m_7605_(player, (byte) 35);
        BossBarHandler.cancelRemoval(player);
    }
}
