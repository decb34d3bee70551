/*
 * Tracks a player's remaining dungeon revive count as an int in persistent data under one key. A
 * missing key reads as 0, and stored values are clamped so they never go below zero, e.g. set(-3)
 * stores 0.
 */
package com.zalnolio.dungeon_and_relic.util;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

/**
 * ダンジョン内リバイブ（死者復活）の残り回数管理
 */
public final class DungeonReviveCharges {

    private static final String TAG_KEY = "DungeonReviveCharges";

    private DungeonReviveCharges() {}

    public static int get(Player player) {
        CompoundTag tag = player.getPersistentData();
        return tag.m_128441_(TAG_KEY) ? tag.m_128451_(TAG_KEY) : 0;
    }

    public static void set(Player player, int amount) {
        player.getPersistentData().m_128405_(TAG_KEY, Math.max(0, amount));
    }

    public static void reset(Player player) {
        set(player, 0);
    }

    public static boolean consumeOne(Player player) {
        int current = get(player);
        // At zero, returns false and leaves the stored count untouched.
        if (current <= 0) return false;
        set(player, current - 1);
        return true;
    }
}
