/*
 * String ids for the curse effects a cursed dungeon can apply, plus helpers to draw one at random
 * and to map an id to the chat message key shown on entry.
 */
package com.zalnolio.dungeon_and_relic.reward;

import java.util.List;
import java.util.Random;

/**
 * Cursed ダンジョンに入った時に発動する呪い効果の種類と定数。
 */
public final class CurseEffectType {

    /**
     * Not in ALL_TYPES, so pickRandom never returns it, and getEntryMessage maps it to the default
     * key.
     */
    public static final String NONE = "none";
    public static final String HALF_HEALTH = "half_health";
    public static final String DAMAGE_DEALT_CUT = "damage_dealt_cut";
    public static final String MOVEMENT_SPEED_CUT = "movement_speed_cut";
    public static final String DAMAGE_TAKEN_INCREASE = "damage_taken_increase";
    public static final String FALL_DAMAGE_INCREASE = "fall_damage_increase";
    public static final String REGEN_SLOWDOWN = "regen_slowdown";
    public static final String HP_DRAIN = "hp_drain";
    public static final String BONFIRE_DISABLED = "bonfire_disabled";

    /** ランダム抽選対象となる全呪いタイプ */
    private static final List<String> ALL_TYPES = List.of(
            HALF_HEALTH,
            DAMAGE_DEALT_CUT,
            MOVEMENT_SPEED_CUT,
            DAMAGE_TAKEN_INCREASE,
            FALL_DAMAGE_INCREASE,
            REGEN_SLOWDOWN,
            HP_DRAIN,
            BONFIRE_DISABLED
    );

    private static final Random RANDOM = new Random();

    private CurseEffectType() {}

    /**
     * 8種からランダムに1つ抽選。
     */
    public static String pickRandom() {
        // nextInt(size) gives an index from 0 to 7, so each of the eight listed types has an equal
        // chance.
        return ALL_TYPES.get(RANDOM.nextInt(ALL_TYPES.size()));
    }

    /**
     * 入場時に表示するチャットメッセージのtranslation key。
     */
    public static String getEntryMessage(String type) {
        // type must not be null, because a switch on a null String throws NullPointerException.
        return switch (type) {
            case HALF_HEALTH -> "message.dungeon_and_relic.curse.half_health";
            case DAMAGE_DEALT_CUT -> "message.dungeon_and_relic.curse.damage_dealt_cut";
            case MOVEMENT_SPEED_CUT -> "message.dungeon_and_relic.curse.movement_speed_cut";
            case DAMAGE_TAKEN_INCREASE -> "message.dungeon_and_relic.curse.damage_taken_increase";
            case FALL_DAMAGE_INCREASE -> "message.dungeon_and_relic.curse.fall_damage_increase";
            case REGEN_SLOWDOWN -> "message.dungeon_and_relic.curse.regen_slowdown";
            case HP_DRAIN -> "message.dungeon_and_relic.curse.hp_drain";
            case BONFIRE_DISABLED -> "message.dungeon_and_relic.curse.bonfire_disabled";
            // Any id not listed above, including NONE and unknown strings, gets this generic key.
            default -> "message.dungeon_and_relic.curse.default";
        };
    }
}
