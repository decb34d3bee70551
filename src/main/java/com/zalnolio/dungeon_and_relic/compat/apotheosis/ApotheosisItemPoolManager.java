/*
 * Loads per-rarity item pools from JSON data files and serves random picks from them. On each
 * resource reload, apply builds a map from rarity to item list and replaces the static map in one
 * assignment. pickRandomItem reads that map, so it returns null before the first reload and for
 * any rarity with no items.
 */
package com.zalnolio.dungeon_and_relic.compat.apotheosis;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public class ApotheosisItemPoolManager extends SimpleJsonResourceReloadListener {

    /**
     * Matches the file path without its extension, so "rare_item" gives the rarity "rare". Because
     * \w also matches underscores, "very_rare_item" gives "very_rare", and paths containing a
     * slash never match.
     */
    private static final Pattern FILE_NAME_PATTERN = Pattern.compile("^(\\w+)_item$");

    private static Map<String, List<Item>> itemsByRarity = Collections.emptyMap();

    public ApotheosisItemPoolManager() {
        // Reads JSON files from the compat/apotheosis folder of each namespace.
        super(new Gson(), "compat/apotheosis");
    }

    protected void apply(Map<ResourceLocation, JsonElement> resources, ResourceManager manager, ProfilerFiller profiler) {
        Map<String, List<Item>> result = new HashMap<>();
        for (Map.Entry<ResourceLocation, JsonElement> entry : resources.entrySet()) {
            String path = entry.getKey().m_135815_();
            Matcher matcher = FILE_NAME_PATTERN.matcher(path);
            if (!matcher.matches()) {
                continue;
            }
            String rarity = matcher.group(1);
            if (!(entry.getValue() instanceof JsonObject json) || !json.has("items")) {
                continue;
            }

            // Files with the same name in different namespaces add to one shared list for that
            // rarity.
            List<Item> items = result.computeIfAbsent(rarity, r -> new ArrayList<>());
            for (JsonElement itemElement : GsonHelper.m_13933_(json, "items")) {
                String itemId = itemElement.getAsString();
                // Ids that cannot be parsed come back null and are skipped.
                ResourceLocation rl = ResourceLocation.m_135820_(itemId);
                if (rl == null) {
                    continue;
                }
                Item item = BuiltInRegistries.f_257033_.m_7745_(rl);
                // 跳过未识别的物品（注册表回退为 AIR）。
                if (item != null && item != Items.f_41852_) {
                    items.add(item);
                }
            }
        }
        // The map is built locally and published at the end, so readers never see a half-filled
        // pool.
        itemsByRarity = result;
    }

    public static Item pickRandomItem(String rarityName, Random random) {
        // The name is lowercased before lookup, so "Rare" finds the pool loaded from rare_item.
        List<Item> items = itemsByRarity.get(rarityName.toLowerCase(Locale.ROOT));
        if (items == null || items.isEmpty()) {
            return null;
        }
        // The pick is uniform over list entries, so an item listed twice is twice as likely.
        return items.get(random.nextInt(items.size()));
    }

    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> resources, ResourceManager manager, ProfilerFiller filler) {
        apply(resources, manager, filler);
    }
}
