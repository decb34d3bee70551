/*
 * Reads reward_data/reward_config.json into a single RewardConfig and answers reward lookups from
 * it. loadAll copies the default file into place first. A read or parse failure sets the config to
 * null, and every getter then falls back: no table, fresh default multiplier objects, a party
 * multiplier of 1.0 and a luck multiplier of 0.2.
 */
package com.zalnolio.dungeon_and_relic.config;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zalnolio.dungeon_and_relic.json.RewardJsonModels.CursedMultiplier;
import com.zalnolio.dungeon_and_relic.json.RewardJsonModels.DeformationMultiplier;
import com.zalnolio.dungeon_and_relic.json.RewardJsonModels.RewardConfig;
import com.zalnolio.dungeon_and_relic.json.RewardJsonModels.RewardTable;
import com.zalnolio.dungeon_and_relic.util.DefaultResourceExtractor;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.loading.FMLPaths;

public final class RewardConfigManager {
    private static final Gson GSON = new Gson();
    /**
     * Null before loadAll runs and after a failed load; each getter checks it on every call.
     */
    private static RewardConfig rewardConfig;

    private RewardConfigManager() {
    }

    public static void loadAll() {
        Path root = FMLPaths.GAMEDIR.get().resolve("dungeon_and_relic").resolve("reward_data");
        Path configPath = root.resolve("reward_config.json");

        // Extract default if not exists
        DefaultResourceExtractor.extractIfMissing("/default_data/reward_config.json", configPath);

        try (Reader reader = Files.newBufferedReader(configPath)) {
            rewardConfig = GSON.fromJson(reader, RewardConfig.class);
        } catch (IOException | JsonParseException e) {
            rewardConfig = null;
        }
    }

    public static RewardTable getRewardTable(String tag) {
        if (rewardConfig != null && rewardConfig.rewardTables != null) {
            // Returns null for an unknown tag as well as for a missing config.
            return rewardConfig.rewardTables.get(tag);
        }
        return null;
    }

    public static DeformationMultiplier getDeformationMultiplier() {
        if (rewardConfig != null && rewardConfig.deformationMultiplier != null) {
            return rewardConfig.deformationMultiplier;
        }
        // Returns a new object on each call, so a caller that changes it does not affect others.
        return new DeformationMultiplier();
    }

    public static CursedMultiplier getCursedMultiplier() {
        if (rewardConfig != null && rewardConfig.cursedMultiplier != null) {
            return rewardConfig.cursedMultiplier;
        }
        return new CursedMultiplier();
    }

    public static double getPartyMultiplier(int partySize) {
        if (rewardConfig != null && rewardConfig.partySizeMultipliers != null) {
            // Party sizes are stored under string keys such as "2". Example: with keys "1" to "4",
            // size 6 reads "4", while size 0 finds no key and gives 1.0.
            String key = String.valueOf(partySize);
            if (rewardConfig.partySizeMultipliers.containsKey(key)) {
                return rewardConfig.partySizeMultipliers.get(key);
            }
            // If size > 4, fallback to size 4
            if (partySize > 4 && rewardConfig.partySizeMultipliers.containsKey("4")) {
                return rewardConfig.partySizeMultipliers.get("4");
            }
        }
        return 1.0;
    }

    public static double getLuckMultiplier() {
        return rewardConfig == null ? 0.2 : rewardConfig.luckMultiplier;
    }
}
