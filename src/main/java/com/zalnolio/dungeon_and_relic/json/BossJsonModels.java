/*
 * Provides Gson models and file loaders for boss, mini-boss and enemy JSON, plus helpers that
 * scale a boss's base stats. Each load method opens the given path, parses it into one model class
 * with the shared Gson instance, and closes the reader even if parsing fails.
 * resolvePlayerCountMultiplier produces the factor that resolveFinalHealth and resolveFinalAttack
 * take as their last argument. Each of those two multiplies the base value, the difficulty
 * multiplier and that factor. Missing maps or keys count as 1.0, so a sparse file still yields the
 * base values.
 */
package com.zalnolio.dungeon_and_relic.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.zalnolio.dungeon_and_relic.data.DungeonWorldData;

import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

/**
 * Boss / MiniBoss / Enemy / Difficulty用のJSONデータモデル。
 */
public class BossJsonModels {

    /**
     * A single Gson instance is shared by all loaders; pretty printing affects only output, and
     * these methods only read.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    // ===========================================
    // レジストリリスト
    // ===========================================

    public static class BossRegistry {
        /**
         * Each registry is a string list under its own JSON key; a file without that key leaves
         * the list null.
         */
        @SerializedName("registered_bosses")
        public List<String> registeredBosses;
    }

    public static class MiniBossRegistry {
        @SerializedName("registered_minibosses")
        public List<String> registeredMiniBosses;
    }

    public static class EnemyRegistry {
        @SerializedName("registered_enemies")
        public List<String> registeredEnemies;
    }

    // ===========================================
    // Boss / MiniBoss 設定モデル
    // ===========================================

    public static class BossDefinition {
        @SerializedName("entity_id")
        public String entityId;

        @SerializedName("base_health")
        public double baseHealth;

        @SerializedName("base_attackdamage")
        public double baseAttackDamage;

        /**
         * Difficulty maps are keyed by the difficulty number written as a string, e.g. "3",
         * because the resolve helpers look up String.valueOf(difficulty).
         */
        @SerializedName("health_multiplier_per_difficulty")
        public Map<String, Double> healthMultiplierPerDifficulty;

        @SerializedName("attack_multiplier_per_difficulty")
        public Map<String, Double> attackMultiplierPerDifficulty;

        /**
         * プレイヤー人数ごとの倍率設定。
         * キーは "1"〜"4" の文字列。
         */
        @SerializedName("multiplier_per_player_count")
        public Map<String, Double> multiplierPerPlayerCount;

        /**
         * An absent boolean reads as false and an absent min_difficulty as 0, since Gson leaves
         * unset primitive fields at their Java defaults.
         */
        @SerializedName("requires_previous_defeat")
        public boolean requiresPreviousDefeat;

        @SerializedName("has_boss_bar")
        public boolean hasBossBar;

        @SerializedName("min_difficulty")
        public int minDifficulty;

        @SerializedName("experience_multiplier_per_difficulty")
        public Map<String, Double> experienceMultiplierPerDifficulty;
    }

    // ===========================================
    // Difficulty 設定
    // ===========================================

    public static class DifficultyConfig {
        /**
         * 各カテゴリの設定値倍率。
         */
        public double[] multipliers;
    }

    // ===========================================
    // ファイルローダー
    // ===========================================

    public static BossRegistry loadBossRegistry(Path path) throws IOException {
        // try-with-resources closes the file after both a successful parse and a parse exception;
        // an empty file makes fromJson return null, which the caller receives as is.
        try (FileReader reader = new FileReader(path.toFile())) {
            return GSON.fromJson(reader, BossRegistry.class);
        }
    }

    public static MiniBossRegistry loadMiniBossRegistry(Path path) throws IOException {
        try (FileReader reader = new FileReader(path.toFile())) {
            return GSON.fromJson(reader, MiniBossRegistry.class);
        }
    }

    public static EnemyRegistry loadEnemyRegistry(Path path) throws IOException {
        try (FileReader reader = new FileReader(path.toFile())) {
            return GSON.fromJson(reader, EnemyRegistry.class);
        }
    }

    public static BossDefinition loadBossDefinition(Path path) throws IOException {
        try (FileReader reader = new FileReader(path.toFile())) {
            return GSON.fromJson(reader, BossDefinition.class);
        }
    }

    // ===========================================
    // 倍率解決ヘルパー
    // ===========================================

    /**
     * 指定難易度・プレイヤー人数のHP最終値を返す。
     */
    public static double resolveFinalHealth(BossDefinition def, int difficulty, double playerCountMultiplier) {
        // Worked example: base_health 200, map {"2": 1.5}, difficulty 2 and player factor 1.2 give
        // 200 × 1.5 × 1.2 = 360, while difficulty 3 has no key and gives 200 × 1.0 × 1.2 = 240.
        double diffMult = (def.healthMultiplierPerDifficulty != null)
                ? def.healthMultiplierPerDifficulty.getOrDefault(String.valueOf(difficulty), 1.0)
                : 1.0;
        return def.baseHealth * diffMult * playerCountMultiplier;
    }

    /**
     * 指定難易度・プレイヤー人数のATK最終値を返す。
     */
    public static double resolveFinalAttack(BossDefinition def, int difficulty, double playerCountMultiplier) {
        // Same lookup as for health, but on the attack map and base_attackdamage; a null map means
        // no difficulty scaling.
        double diffMult = (def.attackMultiplierPerDifficulty != null)
                ? def.attackMultiplierPerDifficulty.getOrDefault(String.valueOf(difficulty), 1.0)
                : 1.0;
        return def.baseAttackDamage * diffMult * playerCountMultiplier;
    }

    /**
     * プレイヤー人数に対応する倍率（multiplier_per_player_count）を返す。
     * 未定義の場合は1.0（倍率なし）を返す。
     */
    public static double resolvePlayerCountMultiplier(Map<String, Double> multiplierPerPlayerCount, int playerCount) {
        // A definition without multiplier_per_player_count yields 1.0 for any party size.
        if (multiplierPerPlayerCount == null)
            return 1.0;
        // 1〜4人の範囲にクランプ
        int clamped = Math.max(1, Math.min(DungeonWorldData.MAX_PARTY_SIZE, playerCount));
        return multiplierPerPlayerCount.getOrDefault(String.valueOf(clamped), 1.0d);
    }
}
