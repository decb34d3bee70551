/*
 * Applies whichever single curse the overworld's DungeonWorldData marks as active to players in
 * the dungeon dimension. Each handler asks isCursedWithEffect about its own effect string. Because
 * getCursedEffectType returns one string, at most one curse effect acts at a time. The damage,
 * healing and player-tick events scale damage, halve healing, or drain 1 health every 200 ticks.
 */
package com.zalnolio.dungeon_and_relic.event;

import com.zalnolio.dungeon_and_relic.data.DungeonWorldData;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dungeon_and_relic")
public class DungeonCurseEffectEvents {

    /** HPドレインのティック間隔: 200 = 10秒 */
    private static final long HP_DRAIN_INTERVAL_TICKS = 200L;

    // ────────────────────────────────────────────────────────────
    // 共通ヘルパー
    // ────────────────────────────────────────────────────────────

    /**
     * ディメンションと現在の呪いが一致するか確認する（共通判定）。
     */
    private static boolean isCursedWithEffect(ServerLevel level, String effectType) {
        // The dimension is compared by reference with DUNGEON_DIMENSION, and a missing overworld
        // means no curse applies.
        if (level.m_46472_() != DungeonPlayerEvents.DUNGEON_DIMENSION) return false;
        ServerLevel overworld = level.m_7654_().m_129880_(net.minecraft.world.level.Level.f_46428_);
        if (overworld == null) return false;
        DungeonWorldData worldData = DungeonWorldData.get(overworld);
        // The literal comes first in equals, so a null effect type gives false instead of
        // throwing.
        return worldData.isCursedActive() && effectType.equals(worldData.getCursedEffectType());
    }

    // ────────────────────────────────────────────────────────────
    // level: 被ダメージ増加 (damage_taken_increase)
    // ────────────────────────────────────────────────────────────

    /**
     * 被ダメージ増・与ダメカット・落下ダメージの各呪いを1つのハンドラで処理する。
     */
    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent event) {
        // Events from every server level pass here, and the dimension filter is left to
        // isCursedWithEffect.
        if (!(event.getEntity().m_9236_() instanceof ServerLevel level)) return;

        // ── 被ダメージ増加・落下ダメージ増加 ──
        if (event.getEntity() instanceof net.minecraft.world.entity.player.Player) {
            // level: 被ダメージ増加
            if (isCursedWithEffect(level, "damage_taken_increase")) {
                // For example, 6 damage becomes 9.
                event.setAmount(event.getAmount() * 1.5f);
            }
            // fall: 落下ダメージ増加
            if (event.getSource().m_276093_(DamageTypes.f_268671_)) {
                if (isCursedWithEffect(level, "fall_damage_increase")) {
                    // For example, 4 fall damage becomes 12. This is only checked for sources
                    // matching DamageTypes.f_268671_.
                    event.setAmount(event.getAmount() * 3.0f);
                }
            }
        }

        // ── 与ダメージカット ──
        net.minecraft.world.entity.player.Player attacker = null;
        // The attacker is the player from m_7639_, or else the player owning a projectile from
        // m_7640_. A player hitting a player can match both sections, but only one curse type is
        // active, so at most one multiplier applies.
        if (event.getSource().m_7639_() instanceof net.minecraft.world.entity.player.Player p) {
            attacker = p;
        } else if (event.getSource().m_7640_() instanceof net.minecraft.world.entity.projectile.Projectile proj
                && proj.m_19749_() instanceof net.minecraft.world.entity.player.Player p) {
            attacker = p;
        }

        if (attacker != null && isCursedWithEffect(level, "damage_dealt_cut")) {
            // For example, 10 damage becomes 8.
            event.setAmount(event.getAmount() * 0.8f);
        }
    }

    // ────────────────────────────────────────────────────────────
    // regen: 回復速度低下 (regen_slowdown)
    // ────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onLivingHeal(LivingHealEvent event) {
        if (!(event.getEntity() instanceof net.minecraft.world.entity.player.Player player)) return;
        if (!(player.m_9236_() instanceof ServerLevel level)) return;

        if (isCursedWithEffect(level, "regen_slowdown")) {
            // For example, a heal of 2 becomes 1.
            event.setAmount(event.getAmount() * 0.5f);
        }
    }

    // ────────────────────────────────────────────────────────────
    // hp: HP徐々に減少 (hp_drain)
    // ────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Player ticks run once per phase, so limiting them to END keeps the drain to one check
        // per tick.
        if (event.phase != TickEvent.Phase.END) return;

        if (!(event.player instanceof ServerPlayer player)) return;
        if (!(player.m_9236_() instanceof ServerLevel level)) return;

        // isCursedWithEffect で呪いかつ対象ディメンションかを確認
        if (!isCursedWithEffect(level, "hp_drain")) return;

        // Because this uses the level's m_46467_, every cursed player drains on the same tick,
        // once every 200 ticks.
        if (level.m_46467_() % HP_DRAIN_INTERVAL_TICKS != 0) return;

        // 再生効果中はHPドレインを行わない
        if (player.m_21023_(MobEffects.f_19605_)) return;

        // Health never drops below 1 from this drain. For example, 20 becomes 19 and 1.5 becomes
        // 1.0, while 1.0 is left as it is.
        if (player.m_21223_() > 1.0f) {
            player.m_21153_(Math.max(1.0f, player.m_21223_() - 1.0f));
        }
    }
}
