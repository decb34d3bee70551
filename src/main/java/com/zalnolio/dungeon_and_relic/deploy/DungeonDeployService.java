/*
 * Starts a dungeon run for the requesting player. It checks that the dungeon dimension exists,
 * that it is not occupied, that the requester belongs to the stored party and that at least one
 * member is online, and it stops with a message at the first check that fails. It then prepares
 * each online member and updates the shared DungeonWorldData: party size, session, doors and the
 * cleared party. After that it resets the dungeon, rolls an optional curse and moves every online
 * member to the fixed entrance. The curse is stored before any member is moved.
 */
package com.zalnolio.dungeon_and_relic.deploy;

import com.zalnolio.dungeon_and_relic.config.DungeonModConfig;
import com.zalnolio.dungeon_and_relic.data.DungeonWorldData;
import com.zalnolio.dungeon_and_relic.event.DungeonPlayerEvents;
import com.zalnolio.dungeon_and_relic.event.DungeonResetEvents;
import com.zalnolio.dungeon_and_relic.reward.CurseEffectType;
import com.zalnolio.dungeon_and_relic.util.DungeonCurseEffects;
import com.zalnolio.dungeon_and_relic.util.DungeonReviveCharges;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;

/**
 * ダンジョン突入処理サービス
 */
public final class DungeonDeployService {
    /**
     * Players land at the centre of the block because x and z each get +0.5, so with this position
     * they arrive at 0.5, 100, 0.5.
     */
    public static final BlockPos DUNGEON_ENTRANCE_POS = new BlockPos(0, 100, 0);
    private static final float ENTRANCE_YAW = -90.0f;
    private static final float ENTRANCE_PITCH = 0.0f;

    /**
     * Shared by every call, so all curse rolls come from this single generator.
     */
    private static final Random RANDOM = new Random();

    private DungeonDeployService() {}

    /**
     * ダンジョンへの突入を試行する
     * @param requester 突入リクエストを送信したプレイヤー
     * @param dungeonData ダンジョン全体の状態を管理するデータ
     */
    public static void tryDeploy(ServerPlayer requester, DungeonWorldData dungeonData) {
        // The server is reached through the requester, and without one nothing is done.
        MinecraftServer server = requester.m_20194_();
        if (server == null) return;

        // 1. ダンジョンディメンションの取得
        ServerLevel dungeonLevel = server.m_129880_(DungeonPlayerEvents.DUNGEON_DIMENSION);
        if (dungeonLevel == null) {
            requester.m_213846_(Component.m_237115_("message.dungeon_and_relic.deploy.dimension_not_found"));
            return;
        }

        // 2. ダンジョン使用状況の判定
        if (DungeonPlayerEvents.isDungeonOccupied(dungeonLevel)) {
            requester.m_213846_(Component.m_237115_("message.dungeon_and_relic.deploy.occupied"));
            return;
        }

        // 3. パーティ情報の確認
        List<UUID> partyUuids = new ArrayList<>(dungeonData.getPartyMembers());
        if (!partyUuids.contains(requester.m_20148_())) {
            requester.m_213846_(Component.m_237115_("message.dungeon_and_relic.deploy.not_in_party"));
            return;
        }

        // 4. オンラインメンバーの取得
        PlayerList playerList = server.m_6846_();
        List<ServerPlayer> onlineMembers = new ArrayList<>();
        // Offline members, for whom the lookup returns null, are skipped, so only online ones are
        // prepared, counted and moved. A party of 4 with 1 member offline gives an active size of
        // 3.
        for (UUID uuid : partyUuids) {
            ServerPlayer p = playerList.m_11259_(uuid);
            if (p != null) onlineMembers.add(p);
        }

        if (onlineMembers.isEmpty()) {
            requester.m_213846_(Component.m_237115_("message.dungeon_and_relic.deploy.no_online_members"));
            return;
        }

        // 5. プレイヤーの状態初期化
        for (ServerPlayer p : onlineMembers) {
            // recordReturnPoint runs here, before the member is moved into the dungeon in step 8.
            DungeonPlayerEvents.recordReturnPoint(p);
            DungeonReviveCharges.reset(p);
            // 封印扉の過去の通過記録を消去
            p.getPersistentData().m_128473_("dungeon_and_relic:passed_seal_door");
        }

        // 6. ダンジョンデータの更新
        dungeonData.setActivePartySize(onlineMembers.size());

        // デバッグモードでなければセッションを進行させる
        if (!dungeonData.isDebugMode()) {
            dungeonData.incrementSession();
        }

        // デバッグを含めて必ず扉をリセットする
        dungeonData.resetAllDoors(dungeonLevel);

        // パーティ管理データをクリア
        dungeonData.clearParty();

        // Runs after the doors are reset and the party is cleared, and before anyone is moved in.
        DungeonResetEvents.forceResetDungeon(dungeonLevel);

        // 7. 呪い判定
        boolean cursed = false;
        String cursedEffect = "none";
        // A curse needs all three conditions: curses enabled, pending difficulty at least the
        // configured minimum, and a roll below the chance. With a chance of 0.25, a roll of 0.1
        // curses the run and a roll of 0.3 does not.
        if (DungeonModConfig.CURSED_ENABLED.get() &&
                dungeonData.getPendingDifficulty() >= DungeonModConfig.CURSED_MIN_DIFFICULTY.get()) {
            if (RANDOM.nextDouble() < DungeonModConfig.CURSED_CHANCE.get()) {
                cursed = true;
                cursedEffect = CurseEffectType.pickRandom();
            }
        }
        // Both values are written on every deploy, so when the roll fails a previous run's curse
        // is replaced by false and "none".
        dungeonData.setCursedActive(cursed);
        dungeonData.setCursedEffectType(cursedEffect);

        // 8. プレイヤーの転送
        for (ServerPlayer p : onlineMembers) {
            p.m_8999_(
                    dungeonLevel,
                    DUNGEON_ENTRANCE_POS.m_123341_() + 0.5,
                    DUNGEON_ENTRANCE_POS.m_123342_(),
                    DUNGEON_ENTRANCE_POS.m_123343_() + 0.5,
                    ENTRANCE_YAW,
                    ENTRANCE_PITCH
            );
            p.m_213846_(Component.m_237115_("message.dungeon_and_relic.deploy.start"));

            // Every member gets the same effect, picked once above, followed by its entry message.
            if (cursed) {
                DungeonCurseEffects.applyEffect(p, cursedEffect);
                p.m_213846_(Component.m_237115_(CurseEffectType.getEntryMessage(cursedEffect)));
            }
        }
    }
}
