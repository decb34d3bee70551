/*
 * Keeps one server-side boss bar per living entity whose persistent data names a boss or mini-boss
 * definition with hasBossBar set, keyed by entity UUID in activeBossBars. On each of the entity's
 * living ticks the bar is created if needed, its progress and name are updated, and it is shown
 * only to players in the same level within 40 blocks. A bar is dropped when its entity stops
 * qualifying, is no longer alive or leaves its level. Separately, player death, dimension change,
 * logout and clone each open a 20-tick window in pendingRemovals, during which the server tick
 * strips every tracked bar from that player; cancelRemoval closes the window early.
 */
package com.zalnolio.dungeon_and_relic.event;

import com.zalnolio.dungeon_and_relic.config.MineQuestConfigManager;
import com.zalnolio.dungeon_and_relic.json.BossJsonModels;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dungeon_and_relic")
public class BossBarHandler {

    // 追跡中のボスバー管理
    private static final Map<UUID, ServerBossEvent> activeBossBars = new HashMap<>();

    // 削除待機中のプレイヤー (PlayerUUID -> 残りTick)
    // ディメンション変更や死亡後の猶予時間(約1秒)
    private static final Map<UUID, Integer> pendingRemovals = new HashMap<>();

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase runs, so the countdown advances once per tick, after the level ticks
        // that may have added the player to bars.
        if (event.phase != TickEvent.Phase.END) return;

        // 削除待機リストの処理
        if (!pendingRemovals.isEmpty()) {
            Iterator<Map.Entry<UUID, Integer>> it = pendingRemovals.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<UUID, Integer> entry = it.next();
                UUID playerId = entry.getKey();
                int ticks = entry.getValue();

                // An offline player is not touched, but their countdown still runs out.
                ServerPlayer player = event.getServer().m_6846_().m_11259_(playerId);
                if (player != null) {
                    // 今もその場にいるなら、バーを強制的に隠す
                    for (ServerBossEvent bar : activeBossBars.values()) {
                        // Stripping every bar at END undoes any additions made by living ticks
                        // earlier in the same tick, so the player sees no bar until the window
                        // closes.
                        bar.m_6539_(player);
                    }
                }

                // An entry holding 1 is removed on this pass, so an entry put in at 20 is
                // processed 20 times.
                if (ticks <= 1) {
                    // カウントが尽きたらリストから削除
                    it.remove();
                } else {
                    // カウントダウン
                    entry.setValue(ticks - 1);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        // Bars are kept only on the server.
        if (event.getEntity().m_9236_().m_5776_()) return;

        LivingEntity entity = event.getEntity();
        CompoundTag data = entity.getPersistentData();

        BossJsonModels.BossDefinition def = null;

        // ボス判定
        if (data.m_128441_("MineQuestBossId")) {
            String id = data.m_128461_("MineQuestBossId");
            def = MineQuestConfigManager.getBossDefinition(id);
        }
        else if (data.m_128441_("MineQuestMiniBossId")) {
            String id = data.m_128461_("MineQuestMiniBossId");
            def = MineQuestConfigManager.getMiniBossDefinition(id);
        }

        if (def != null && def.hasBossBar) {
            handleBossBar(entity, def);
        } else {
            // Covers an entity whose id key was removed or whose definition has no bar, so any bar
            // left over from earlier is taken down.
            if (activeBossBars.containsKey(entity.m_20148_())) {
                removeBossBar(entity.m_20148_());
            }
        }
    }

    private static void handleBossBar(LivingEntity entity, BossJsonModels.BossDefinition def) {
        UUID entityUuid = entity.m_20148_();

        // Created once per entity UUID, with the entity's name at that moment, a red colour and
        // the progress overlay.
        ServerBossEvent bossEvent = activeBossBars.computeIfAbsent(entityUuid, k ->
                new ServerBossEvent(entity.m_5446_(), BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.PROGRESS)
        );

        // Progress is current health divided by max health, so 30 of 120 gives 0.25.
        bossEvent.m_142711_(entity.m_21223_() / entity.m_21233_());
        bossEvent.m_6456_(entity.m_5446_());

        double viewRange = 40.0;
        // Compared against squared distance, so 40 blocks becomes 1600.
        double viewRangeSq = viewRange * viewRange;

        // Every online player is rechecked on each tick of the boss, so players who walked away or
        // changed level drop off the bar.
        for (ServerPlayer player : entity.m_9236_().m_7654_().m_6846_().m_11314_()) {
            boolean isVisible = player.m_9236_() == entity.m_9236_() && player.m_20280_(entity) <= viewRangeSq;
            if (isVisible) {
                bossEvent.m_6543_(player);
            } else {
                bossEvent.m_6539_(player);
            }
        }

        // A bar whose entity is not alive is removed after this final update.
        if (!entity.m_6084_()) {
            removeBossBar(entityUuid);
        }
    }

    private static void removeBossBar(UUID uuid) {
        // An unknown UUID, such as that of any entity without a bar, finds nothing and does
        // nothing.
        ServerBossEvent bar = activeBossBars.remove(uuid);
        if (bar != null) {
            bar.m_7706_();
        }
    }

    /**
     * A boss that leaves its level without dying (despawned, discarded or unloaded) ticks no more,
     * so its bar is removed here.
     */
    @SubscribeEvent
    public static void onEntityLeaveLevel(EntityLeaveLevelEvent event) {
        // Runs for every entity leaving any level; entities that are not bosses find no bar.
        removeBossBar(event.getEntity().m_20148_());
    }

    // --- イベント監視: バーを消すべきプレイヤーへのフック ---

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Only players schedule a removal; a dying boss is handled by its own tick.
            scheduleRemoval(player.m_20148_());
        }
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            scheduleRemoval(player.m_20148_());
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            scheduleRemoval(player.m_20148_());
        }
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // 死亡時のコピーイベントでも登録
            scheduleRemoval(player.m_20148_());
        }
    }

    private static void scheduleRemoval(UUID playerId) {
        // 20 tick (1秒) の間、削除処理を行う
        pendingRemovals.put(playerId, 20);
    }

    /**
     * 「削除待機」をキャンセルし、ボスバーを維持します。
     */
    public static void cancelRemoval(ServerPlayer player) {
        // Once the entry is gone, the boss's next living tick adds the player back to its bar if
        // they are in range.
        pendingRemovals.remove(player.m_20148_());
    }
}
