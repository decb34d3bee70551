// Stand-in for Minecraft (not the real code): the advancements loaded from data/<ns>/advancements/**.json, by id.
package net.minecraft.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

public class ServerAdvancementManager extends SimpleJsonResourceReloadListener {
    private Map<ResourceLocation, Advancement> advancements = Collections.emptyMap();

    public ServerAdvancementManager() {
        super(new Gson(), "advancements");
    }

    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
        Map<ResourceLocation, Advancement> loaded = new LinkedHashMap<>();
        for (Map.Entry<ResourceLocation, JsonElement> file : files.entrySet()) {
            if (!file.getValue().isJsonObject()) continue;
            // Each object becomes an advancement on its own; Minecraft also links each to its
            // parent and drops those whose parent is missing.
            loaded.put(file.getKey(), Advancement.fromJson(file.getKey(), file.getValue().getAsJsonObject()));
        }
        advancements = loaded;
    }

    public Advancement m_136041_(ResourceLocation id) {
        return advancements.get(id);
    }
}
