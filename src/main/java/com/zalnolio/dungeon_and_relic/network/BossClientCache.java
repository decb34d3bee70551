/*
 * Keeps which entity UUIDs were flagged as bosses, written by BossSyncPacket and read through
 * isBoss. Unknown UUIDs read as false, and entries are only overwritten, never removed.
 */
package com.zalnolio.dungeon_and_relic.network;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BossClientCache {
    private static final Map<UUID, Boolean> BOSS_STATUS_MAP = new ConcurrentHashMap<>();
    public static void updateBossStatus(UUID uuid, boolean isBoss) {
        BOSS_STATUS_MAP.put(uuid, isBoss);
    }
    public static boolean isBoss(UUID uuid) {
        return BOSS_STATUS_MAP.getOrDefault(uuid, false);
    }
}
