/*
 * Decides whether a player may enter a given dungeon depth, using a JSON table that maps depth
 * numbers to advancement ids. loadAll copies the default difficulty_unlock.json into place and
 * then fills the table from that file. isUnlocked requires every depth from 0 up to the requested
 * one to pass meetsOwnCondition.
 */
package com.zalnolio.dungeon_and_relic.config;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zalnolio.dungeon_and_relic.util.DefaultResourceExtractor;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.FMLPaths;

public final class DifficultyUnlockManager {
    private static final Gson GSON = new Gson();
    /**
     * loadAll replaces this map as a whole and never edits it in place. A depth with no entry
     * counts as having no condition.
     */
    private static Map<Integer, String> unlockConditions = new HashMap<>();

    private DifficultyUnlockManager() {

    }

    public static void loadAll() {
        Path root = FMLPaths.GAMEDIR.get().resolve("dungeon_and_relic").resolve("difficulty_data");
        Path configPath = root.resolve("difficulty_unlock.json");
        DefaultResourceExtractor.extractIfMissing("/default_data/difficulty_unlock.json", configPath);
        
        // The map is built locally and swapped in at the end. A failed load therefore leaves an
        // empty table, never a half-filled one.
        Map<Integer, String> result = new HashMap<>();
        try (Reader reader = Files.newBufferedReader(configPath)) {
            JsonObject json = GSON.fromJson(reader, JsonObject.class);
            if (json != null && json.has("unlock_conditions")) {
                JsonObject conditions = json.getAsJsonObject("unlock_conditions");
                for (String key : conditions.keySet()) {
                    try {
                        // A key that is not an integer, such as "deep", is skipped without
                        // dropping the other entries.
                        int depth = Integer.parseInt(key);
                        result.put(depth, conditions.get(key).getAsString());
                    } catch (NumberFormatException ignored) {}
                }
            }
        } catch (IOException | RuntimeException e) {
            // Malformed JSON or a condition that is not a string drops the whole file.
            result.clear();
        }
        unlockConditions = result;
    }

    private static String getConditionId(int depth) {
        return unlockConditions.getOrDefault(depth, "none");
    }

    private static boolean meetsOwnCondition(ServerPlayer player, int depth) {
        String conditionId = getConditionId(depth);
        // A condition of "none" in any letter case, or a depth with no entry, is always met.
        if (conditionId == null || conditionId.equalsIgnoreCase("none")) {
            return true;
        }
        // A null result here counts as met, the same as an unknown advancement below.
        ResourceLocation rl = ResourceLocation.m_135820_(conditionId);
        if (rl == null) return true;
        Advancement advancement = player.m_20194_().m_129889_().m_136041_(rl);
        if (advancement == null) return true; // Fail open if advancement doesn't exist
        return player.m_8960_().m_135996_(advancement).m_8193_();
    }

    public static boolean isUnlocked(ServerPlayer player, int depth) {
        // Conditions accumulate: depth 2 needs the conditions for depths 0, 1 and 2 all completed.
        // A negative depth skips the loop and returns true.
        for (int d = 0; d <= depth; d++) {
            if (!meetsOwnCondition(player, d)) return false;
        }
        return true;
    }
}
