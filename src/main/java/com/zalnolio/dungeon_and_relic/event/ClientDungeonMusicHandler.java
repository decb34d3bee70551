/*
 * Drives dungeon background music on the client, once per END tick, keeping its state in three
 * static fields between ticks. Entering the dungeon dimension resets the counters and starts the
 * entry track, and after 3200 unpaused ticks inside, the theme track starts once. On each tick the
 * target volume goes to 0 while a synced boss has the player within its follow range, a record is
 * playing or the other mod's battle music is playing, and goes to 1 otherwise. Leaving the
 * dimension stops the music at once and clears the state.
 */
package com.zalnolio.dungeon_and_relic.event;

import com.zalnolio.dungeon_and_relic.client.DungeonBgmManager;
import com.zalnolio.dungeon_and_relic.network.BossClientCache;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dungeon_and_relic", value = Dist.CLIENT)
public class ClientDungeonMusicHandler {

    private static boolean wasInDungeon = false;
    private static boolean hasStartedThemeMusic = false;
    private static int dungeonEntryTickCounter = 0;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        // フェード処理実行
        DungeonBgmManager.tickFade();

        boolean isNowInDungeon = isInsideDungeon();

        if (isNowInDungeon) {
            // wasInDungeon turns the dimension check into an edge trigger, so the entry track
            // starts once per entry.
            if (!wasInDungeon) {
                // --- ダンジョン進入直後 ---
                dungeonEntryTickCounter = 0;
                wasInDungeon = true;
                hasStartedThemeMusic = false;
                // 入場音を再生開始
                DungeonBgmManager.playBgm("music.dungeon_entry", false, false);
            }

            // ポーズ中でなければカウント
            if (!Minecraft.m_91087_().m_91104_()) {
                // The counter keeps rising after the theme starts, and hasStartedThemeMusic
                // prevents a second start.
                dungeonEntryTickCounter++;

                // 3200 ticks (2分40秒) 経過
                if (!hasStartedThemeMusic && dungeonEntryTickCounter >= 3200) {
                    // 本編ループ開始
                    DungeonBgmManager.playBgm("music.dungeon_theme", false, true);
                    hasStartedThemeMusic = true;
                }
            }

            // --- 戦闘・音楽検知 ---
            boolean hasBossNearby = isBossNearby();
            boolean isRecordPlaying = DungeonBgmManager.isRecordPlaying();
            boolean isBattleMusicPlaying = isBattleMusicPlayingSafely();

            // 条件: 近くにボスがおらず、レコードもBattle Musicも流れていない場合のみBGMを鳴らす
            if (hasBossNearby || isRecordPlaying || isBattleMusicPlaying) {
                // The target is set again on every tick, so it returns to 1 on the first tick
                // where none of the three conditions holds.
                DungeonBgmManager.setTargetVolume(0.0f);
            } else {
                DungeonBgmManager.setTargetVolume(1.0f);
            }

        } else {
            if (wasInDungeon) {
                // Runs only on the way out. The flag and counter are reset so that a later entry
                // starts with the entry track again.
                DungeonBgmManager.stopBgmImmediately();
                wasInDungeon = false;
                hasStartedThemeMusic = false;
                dungeonEntryTickCounter = 0;
            }
        }
    }

    private static boolean isInsideDungeon() {
        Minecraft mc = Minecraft.m_91087_();
        // Returns false when no level is loaded.
        return mc.f_91073_ != null && mc.f_91073_.m_46472_() == DungeonPlayerEvents.DUNGEON_DIMENSION;
    }

    private static boolean isBossNearby() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return false;

        double maxSearchRange = 150.0;
        // Only entities that BossClientCache marks as bosses count, and the 150-block box limits
        // the search.
        AABB searchBox = mc.f_91074_.m_20191_().m_82400_(maxSearchRange);

        List<LivingEntity> bosses = mc.f_91073_.m_6443_(
                LivingEntity.class,
                searchBox,
                entity -> BossClientCache.isBoss(entity.m_20148_())
        );

        for (LivingEntity boss : bosses) {
            // A boss counts only if the player is inside its follow range. For example, a follow
            // range of 32 allows a squared distance of up to 1024.
            double followRange = boss.m_21133_(Attributes.f_22277_);
            if (boss.m_20280_(mc.f_91074_) <= (followRange * followRange)) {
                return true;
            }
        }
        return false;
    }

    /**
     * BattleMusicModのpublic staticフィールドを使用して、音源が再生されているか確認します。
     */
    private static boolean isBattleMusicPlayingSafely() {
        // The class and field are looked up by name on every call. Any failure, including the mod
        // being absent, counts as not playing.
        try {
            // バトルミュージックのMain classを取得
            Class<?> battleMusicClass = Class.forName("com.nekotune.battlemusic.BattleMusic");

            // staticフィールド 'playing' を取得
            Field playingField = battleMusicClass.getField("playing");

            // staticフィールドなのでインスタンスはnullでOK
            Object playingInstance = playingField.get(null);

            // 再生中インスタンスが null ではない場合、音楽は再生中
            return playingInstance != null;

        } catch (Exception e) {
            // ClassNotFoundException, NoSuchFieldException, IllegalAccessExceptionなども全部ここで受け止める
            return false;
        }
    }
}
