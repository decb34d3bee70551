/*
 * Loads relic settings from dungeon_and_relic/relic.json and from per-attribute files in
 * relic_data, and serves them through static getters. loadAll copies defaults into place and reads
 * relic.json into the shared fields and maps. If no experience table was read, it fills a fallback
 * table. It then rebuilds the attribute map from each file in relic_data, keyed by file name. The
 * nested static classes are the Gson shapes for those files; RollConfig and DropSetting also
 * supply built-in fallbacks for missing keys.
 */
package com.zalnolio.dungeon_and_relic.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalnolio.dungeon_and_relic.util.DefaultResourceExtractor;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraftforge.fml.loading.FMLPaths;

public final class RelicConfigManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    // Shared settings loaded from relic.json
    private static boolean allowDuplicateAttributes = false;
    /**
     * This default holds until relic.json is read. Once a non-null config loads, the field takes
     * the file's value, which Gson leaves at 0.0 when the key is absent.
     */
    private static double luckWeightFactor = 0.05;
    /**
     * Outer keys are difficulty names, and the inner maps come straight from difficulty_rates.
     * Contents are kept across reloads unless relic.json supplies a replacement.
     */
    private static final Map<String, Map<String, Double>> difficultyRelicRates = new HashMap<>();
    private static final Map<String, RollConfig> rarityRollSettings = new HashMap<>();
    private static final Map<String, DropSetting> dropSettings = new HashMap<>();

    private static final Map<String, RelicAttributeConfig> attributeConfigs = new HashMap<>();
    /**
     * Maps a rarity number to an experience amount. After loadAll it is never empty, because of
     * the fallback table.
     */
    private static final Map<Integer, Integer> relicExperienceMap = new HashMap<>();

    private RelicConfigManager() {
    }

    public static void loadAll() {
        Path root = FMLPaths.GAMEDIR.get().resolve("dungeon_and_relic");
        Path relicRoot = root.resolve("relic_data");

        // Extract defaults if not exists
        DefaultResourceExtractor.extractIfMissing("/default_data/relic.json", root.resolve("relic.json"));
        DefaultResourceExtractor.extractDirectoryIfMissing("/default_data/relic_data", relicRoot);

        // Load relic.json
        try {
            Path path = root.resolve("relic.json");
            if (Files.exists(path)) {
                String json = Files.readString(path);
                RelicRootConfig config = GSON.fromJson(json, RelicRootConfig.class);
                if (config != null) {
                    // Both scalars are overwritten on every successful parse. Each map below is
                    // replaced only when its section is present, so a removed section keeps the
                    // values from the previous load.
                    allowDuplicateAttributes = config.allow_duplicate_attributes;
                    luckWeightFactor = config.luck_weight_factor;

                    if (config.difficulty_rates != null) {
                        difficultyRelicRates.clear();
                        difficultyRelicRates.putAll(config.difficulty_rates);
                    }
                    if (config.rarity_roll_settings != null) {
                        rarityRollSettings.clear();
                        rarityRollSettings.putAll(config.rarity_roll_settings);
                    }
                    if (config.drop_settings != null) {
                        dropSettings.clear();
                        dropSettings.putAll(config.drop_settings);
                    }
                    if (config.experience_values != null) {
                        relicExperienceMap.clear();
                        // Keys arrive as JSON strings; non-numeric ones like "rare" are dropped.
                        config.experience_values.forEach((key, value) -> {
                            try {
                                int rarity = Integer.parseInt(key);
                                relicExperienceMap.put(rarity, value);
                            } catch (NumberFormatException ignored) {}
                        });
                    }
                }
            }
        } catch (IOException ignored) {}

        // Fallback default experience values if not found
        if (relicExperienceMap.isEmpty()) {
            // Applies only when the map is still empty, for example on a first load with no
            // readable experience_values or with only non-numeric keys.
            relicExperienceMap.put(1, 50);
            relicExperienceMap.put(2, 150);
            relicExperienceMap.put(3, 400);
            relicExperienceMap.put(4, 1000);
            relicExperienceMap.put(5, 2500);
            relicExperienceMap.put(6, 10000);
        }

        // Load individual attribute files
        attributeConfigs.clear();
        // The attribute map was cleared just above and is rebuilt here, so files deleted since the
        // last load disappear.
        try {
            if (Files.exists(relicRoot) && Files.isDirectory(relicRoot)) {
                // A depth of 1 lists relicRoot and its direct children only. The isRegularFile
                // test drops the directory itself and any subfolders.
                try (Stream<Path> stream = Files.walk(relicRoot, 1)) {
                    stream.filter(file -> Files.isRegularFile(file) && file.toString().endsWith(".json"))
                            .forEach(file -> {
                                try {
                                    String json = Files.readString(file);
                                    RelicAttributeConfig attrConfig = GSON.fromJson(json, RelicAttributeConfig.class);
                                    // Files without attribute_id, and any file that fails to read
                                    // or parse, are skipped one at a time without stopping the
                                    // walk.
                                    if (attrConfig != null && attrConfig.attribute_id != null) {
                                        // replace strips every ".json" occurrence from the name,
                                        // so "speed.json" becomes the key "speed".
                                        String fileNameKey = file.getFileName().toString().replace(".json", "");
                                        attributeConfigs.put(fileNameKey, attrConfig);
                                    }
                                } catch (Exception ignored) {}
                            });
                }
            }
        } catch (IOException ignored) {}
    }

    public static boolean isAllowDuplicateAttributes() {
        return allowDuplicateAttributes;
    }

    public static double getLuckWeightFactor() {
        return luckWeightFactor;
    }

    public static Map<String, Double> getRatesForDifficulty(String difficultyKey) {
        // An unknown difficulty gives an immutable empty map.
        return difficultyRelicRates.getOrDefault(difficultyKey, Map.of());
    }

    public static RollConfig getRollConfig(String rarityKey) {
        // An unknown rarity gets min_rolls and max_rolls of 1, next_roll_chance 0.0 and
        // attribute_access_chance 1.0. The object is new on each call, so changes to it are not
        // kept.
        return rarityRollSettings.getOrDefault(rarityKey, new RollConfig(1, 1, 0.0, 1.0));
    }

    public static DropSetting getDropSetting(String mobType) {
        // An unknown mob type gets drop_chance 0.05, base_count 1, party_scale_factor 0.0 and
        // rarity_boost 1.0, built fresh on each call.
        return dropSettings.getOrDefault(mobType, new DropSetting(0.05, 1, 0.0, 1.0));
    }

    public static Map<String, RelicAttributeConfig> getAttributeConfigs() {
        // Returns the live map, which the next loadAll clears and refills.
        return attributeConfigs;
    }

    public static int getExpForRarity(int rarity) {
        // A rarity missing from the table gives 50, the same value as the fallback for rarity 1.
        return relicExperienceMap.getOrDefault(rarity, 50);
    }

    // Classes for JSON serialization mapping
    public static class RelicRootConfig {
        /**
         * Field names must match the relic.json keys exactly, because Gson maps keys to fields by
         * name here.
         */
        public boolean allow_duplicate_attributes;
        public double luck_weight_factor;
        public Map<String, Map<String, Double>> difficulty_rates;
        public Map<String, RollConfig> rarity_roll_settings;
        public Map<String, DropSetting> drop_settings;
        public Map<String, Integer> experience_values;
    }

    /**
     * Shape of one rarity_roll_settings entry. getRollConfig also builds one directly as its
     * fallback.
     */
    public static class RollConfig {
        public int min_rolls;
        public int max_rolls;
        public double next_roll_chance;
        public double attribute_access_chance;

        public RollConfig(int min_rolls, int max_rolls, double next_roll_chance, double attribute_access_chance) {
            this.min_rolls = min_rolls;
            this.max_rolls = max_rolls;
            this.next_roll_chance = next_roll_chance;
            this.attribute_access_chance = attribute_access_chance;
        }
    }

    /**
     * Shape of one drop_settings entry, keyed in relic.json by mob type. getDropSetting also
     * builds one directly as its fallback.
     */
    public static class DropSetting {
        public double drop_chance;
        public int base_count;
        public double party_scale_factor;
        public double rarity_boost;

        public DropSetting(double drop_chance, int base_count, double party_scale_factor, double rarity_boost) {
            this.drop_chance = drop_chance;
            this.base_count = base_count;
            this.party_scale_factor = party_scale_factor;
            this.rarity_boost = rarity_boost;
        }
    }

    /**
     * Shape of one relic_data file. Entries without attribute_id are rejected during loading, and
     * rarity_configs is keyed by rarity name as the file writes it.
     */
    public static class RelicAttributeConfig {
        public String attribute_id;
        public String operation;
        public String precision;
        public Map<String, RarityDetail> rarity_configs;

        public static class RarityDetail {
            public double min;
            public double max;
            public double weight;
        }
    }
}
