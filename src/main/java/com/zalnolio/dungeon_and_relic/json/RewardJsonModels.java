/*
 * Gson data classes for the reward configuration laid out in the class comment. Field initialisers
 * act as defaults because Gson keeps them when a key is absent: counts and weights start at 1,
 * multipliers at 1.0, and luck_multiplier at 0.20.
 */
package com.zalnolio.dungeon_and_relic.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * Reward JSON 用データモデル。
 *
 * <h3>スキーマ構造:</h3>
 * 
 * <pre>
 * {
 *   "reward_tables": { "&lt;name&gt;": {...} },
 *   "deformation_multiplier": { "roll_count_multiplier": ..., "roll_chance_multiplier": ... },
 *   "cursed_multiplier": { "roll_count_multiplier": ..., "roll_chance_multiplier": ... },
 *   "party_size_multipliers": { "&lt;人数&gt;": ... },
 *   "luck_multiplier": 0.2
 * }
 * </pre>
 */
public class RewardJsonModels {

    // ===========================================
    // ルートモデル
    // ===========================================

    public static class RewardConfig {
        /**
         * Keyed by table name; the table names are free-form strings chosen in the JSON.
         */
        @SerializedName("reward_tables")
        public Map<String, RewardTable> rewardTables;

        /**
         * If this object or cursed_multiplier is missing from the JSON, the field stays null
         * rather than taking the nested class's 1.0 defaults.
         */
        @SerializedName("deformation_multiplier")
        public DeformationMultiplier deformationMultiplier;

        @SerializedName("cursed_multiplier")
        public CursedMultiplier cursedMultiplier;

        /**
         * Keys are party sizes written as strings, e.g. "2".
         */
        @SerializedName("party_size_multipliers")
        public Map<String, Double> partySizeMultipliers;

        /** 幸運による追加乗数 */
        @SerializedName("luck_multiplier")
        public double luckMultiplier = 0.20;
    }

    // ===========================================
    // RewardTable
    // ===========================================

    public static class RewardTable {
        /** 基本ロール回数 */
        @SerializedName("roll_count")
        public int rollCount;

        /** 基本ロール確率（0.0〜1.0） */
        @SerializedName("roll_chance")
        public double rollChance;

        /**
         * Stays at -1.0 when the key is absent, a value outside the 0.0–1.0 chance range, so an
         * unset value can be told apart from any configured chance.
         */
        @SerializedName("first_roll_chance")
        public double firstRollChance = -1.0;

        @SerializedName("entries")
        public List<RewardEntry> entries;
    }

    public static class RewardEntry {
        @SerializedName("item")
        public String item; // Item Registry Name (e.g. "minecraft:diamond")

        /**
         * An entry that omits min, max and weight reads as a count range of 1 to 1 with weight 1.
         */
        @SerializedName("min")
        public int min = 1;

        @SerializedName("max")
        public int max = 1;

        @SerializedName("weight")
        public int weight = 1;

        /** オプション: NBTタグ文字列 */
        @SerializedName("nbt")
        public String nbt; // Optional NBT
    }

    // ===========================================
    // 乗数モデル
    // ===========================================

    /** 変異型: 報酬回数・確率に乗算される倍率 */
    public static class DeformationMultiplier {
        /**
         * Both multipliers default to 1.0, so a block that sets only one of them leaves the other
         * with no effect.
         */
        @SerializedName("roll_count_multiplier")
        public double rollCountMultiplier = 1.0;

        @SerializedName("roll_chance_multiplier")
        public double rollChanceMultiplier = 1.0;
    }

    /** 呪い型: 報酬回数・確率に乗算される倍率 */
    public static class CursedMultiplier {
        /**
         * Same shape and defaults as DeformationMultiplier, kept as a separate class so each binds
         * to its own JSON key.
         */
        @SerializedName("roll_count_multiplier")
        public double rollCountMultiplier = 1.0;

        @SerializedName("roll_chance_multiplier")
        public double rollChanceMultiplier = 1.0;
    }
}
