/*
 * Reload listener that keeps a set of restricted items loaded from one JSON resource. The prepare
 * step (m_5944_) reads the file, a flat array of item id strings, into a fresh set. The apply step
 * (m_5787_) then swaps that set into the shared static set that isRestricted reads.
 */
package com.zalnolio.dungeon_and_relic.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

public class ItemRestrictor extends SimplePreparableReloadListener<Set<Item>> {

    private static final Set<Item> RESTRICTED_ITEMS = new HashSet<>();
    private static final Gson GSON = new GsonBuilder().create();

    @Override
    protected Set<Item> m_5944_(ResourceManager resourceManager, ProfilerFiller profiler) {
        Set<Item> items = new HashSet<>();
        ResourceLocation rl = new ResourceLocation("dungeon_and_relic", "restrictor_item.json");
        
        // A missing resource gives an empty set, which then clears every restriction on apply.
        resourceManager.m_213713_(rl).ifPresent(resource -> {
            try (InputStream is = resource.m_215507_();
                 InputStreamReader reader = new InputStreamReader(is)) {
                JsonArray array = JsonParser.parseReader(reader).getAsJsonArray();
                array.forEach(element -> {
                    // Ids whose getValue returns null are skipped. An invalid id string or a
                    // non-string element throws, which ends the parse but keeps the items added
                    // before it.
                    Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(element.getAsString()));
                    if (item != null) {
                        items.add(item);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        return items;
    }

    @Override
    protected void m_5787_(Set<Item> items, ResourceManager resourceManager, ProfilerFiller profiler) {
        // Clearing before adding replaces the old contents rather than merging, so items dropped
        // from the file stop being restricted.
        RESTRICTED_ITEMS.clear();
        RESTRICTED_ITEMS.addAll(items);
    }

    public static boolean isRestricted(Item item) {
        return RESTRICTED_ITEMS.contains(item);
    }
}
