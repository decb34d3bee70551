/*
 * Loads boss, mini-boss and enemy data from dungeon_and_relic/boss_data, plus a difficulty
 * multiplier table, and serves them through static getters. For each of the three kinds, loadAll
 * reads a registry file that lists definition file names. It then reads each listed file from a
 * matching subfolder into a cache keyed by that file name; all three kinds use the same definition
 * model. Default files are copied into place before any reading. The getters return whatever the
 * last loadAll left, so before the first load the caches are empty and the id lists are empty.
 */
package com.zalnolio.dungeon_and_relic.config;

import com.google.gson.Gson;
import com.zalnolio.dungeon_and_relic.json.BossJsonModels;
import com.zalnolio.dungeon_and_relic.json.BossJsonModels.BossDefinition;
import com.zalnolio.dungeon_and_relic.json.BossJsonModels.BossRegistry;
import com.zalnolio.dungeon_and_relic.json.BossJsonModels.EnemyRegistry;
import com.zalnolio.dungeon_and_relic.json.BossJsonModels.MiniBossRegistry;
import com.zalnolio.dungeon_and_relic.util.DefaultResourceExtractor;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraftforge.fml.loading.FMLPaths;

public final class MineQuestConfigManager {
    /**
     * Indexed by difficulty with clamping. It stays at the single value 1.0 until a non-empty
     * multipliers array is loaded.
     */
    private static double[] difficultyMultipliers = {1.0};
    private static BossRegistry bossRegistry;
    private static MiniBossRegistry miniBossRegistry;
    private static EnemyRegistry enemyRegistry;

    /**
     * Keys are the file names exactly as the registry lists them, so lookups must use the same
     * spelling.
     */
    private static final Map<String, BossDefinition> bossDefinitionCache = new HashMap<>();
    private static final Map<String, BossDefinition> miniBossDefinitionCache = new HashMap<>();
    private static final Map<String, BossDefinition> enemyDefinitionCache = new HashMap<>();

    private MineQuestConfigManager() {
    }

    public static void loadAll() {
        Path root = FMLPaths.GAMEDIR.get().resolve("dungeon_and_relic").resolve("boss_data");
        DefaultResourceExtractor.extractDirectoryIfMissing("/default_data/boss_data", root);

        // Load boss registry
        try {
            // A registry that cannot be read leaves this null. The matching id getter then returns
            // an empty list, and the definition loop is skipped.
            bossRegistry = BossJsonModels.loadBossRegistry(root.resolve("boss.json"));
        } catch (IOException e) {
            bossRegistry = null;
        }

        // Load boss definitions
        bossDefinitionCache.clear();
        if (bossRegistry != null && bossRegistry.registeredBosses != null) {
            Path bossesDir = root.resolve("bosses");
            for (String fileName : bossRegistry.registeredBosses) {
                Path path = bossesDir.resolve(fileName);
                // A listed file that is missing or fails to read is skipped. Its name can
                // therefore appear in getAllRegisteredBossIds while getBossDefinition returns null
                // for it.
                if (Files.exists(path)) {
                    try {
                        BossDefinition def = BossJsonModels.loadBossDefinition(path);
                        bossDefinitionCache.put(fileName, def);
                    } catch (IOException ignored) {
                    }
                }
            }
        }

        // Load mini-boss registry
        try {
            miniBossRegistry = BossJsonModels.loadMiniBossRegistry(root.resolve("mini_boss.json"));
        } catch (IOException e) {
            miniBossRegistry = null;
        }

        // Load mini-boss definitions
        miniBossDefinitionCache.clear();
        if (miniBossRegistry != null && miniBossRegistry.registeredMiniBosses != null) {
            Path miniBossesDir = root.resolve("minibosses");
            for (String fileName : miniBossRegistry.registeredMiniBosses) {
                Path path = miniBossesDir.resolve(fileName);
                if (Files.exists(path)) {
                    try {
                        // Mini-bosses reuse the boss definition model; only the folder and the
                        // registry differ.
                        BossDefinition def = BossJsonModels.loadBossDefinition(path);
                        miniBossDefinitionCache.put(fileName, def);
                    } catch (IOException ignored) {
                    }
                }
            }
        }

        // Load enemy registry
        try {
            enemyRegistry = BossJsonModels.loadEnemyRegistry(root.resolve("enemy.json"));
        } catch (IOException e) {
            enemyRegistry = null;
        }

        // Load enemy definitions
        enemyDefinitionCache.clear();
        if (enemyRegistry != null && enemyRegistry.registeredEnemies != null) {
            Path enemiesDir = root.resolve("enemies");
            for (String fileName : enemyRegistry.registeredEnemies) {
                Path path = enemiesDir.resolve(fileName);
                if (Files.exists(path)) {
                    try {
                        // Enemies are also read as boss definitions, so one model serves all three
                        // caches.
                        BossDefinition def = BossJsonModels.loadBossDefinition(path);
                        enemyDefinitionCache.put(fileName, def);
                    } catch (IOException ignored) {
                    }
                }
            }
        }

        // Load difficulty config (from the mod's data root)
        try {
            // difficulty.json sits one level up, in dungeon_and_relic itself, not in boss_data.
            Path path = root.getParent().resolve("difficulty.json");
            if (Files.exists(path)) {
                String json = Files.readString(path);
                BossJsonModels.DifficultyConfig config = new Gson().fromJson(json, BossJsonModels.DifficultyConfig.class);
                // An absent file, a null array or an empty array keeps the previous multipliers.
                // The lookup below therefore always has at least one entry.
                if (config != null && config.multipliers != null && config.multipliers.length > 0) {
                    difficultyMultipliers = config.multipliers;
                }
            }
        } catch (IOException ignored) {
        }
    }

    public static BossDefinition getBossDefinition(String fileName) {
        // Returns null for a name that was not listed or failed to load.
        return bossDefinitionCache.get(fileName);
    }

    public static BossDefinition getMiniBossDefinition(String fileName) {
        return miniBossDefinitionCache.get(fileName);
    }

    public static BossDefinition getEnemyDefinition(String fileName) {
        return enemyDefinitionCache.get(fileName);
    }

    public static List<String> getAllRegisteredBossIds() {
        // Returns the registry's own list, not a copy. When the registry or its list is missing,
        // it returns an immutable empty list.
        return bossRegistry != null && bossRegistry.registeredBosses != null ? bossRegistry.registeredBosses : List.of();
    }

    public static List<String> getAllRegisteredMiniBossIds() {
        return miniBossRegistry != null && miniBossRegistry.registeredMiniBosses != null ? miniBossRegistry.registeredMiniBosses : List.of();
    }

    public static List<String> getAllRegisteredEnemyIds() {
        return enemyRegistry != null && enemyRegistry.registeredEnemies != null ? enemyRegistry.registeredEnemies : List.of();
    }

    public static double getDifficultyMultiplier(int difficulty) {
        // Clamps the difficulty into the array's bounds: with four multipliers, difficulty 7 reads
        // index 3 and -2 reads index 0.
        int index = Math.max(0, Math.min(difficultyMultipliers.length - 1, difficulty));
        return difficultyMultipliers[index];
    }
}
