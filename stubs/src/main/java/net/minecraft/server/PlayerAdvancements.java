// Stand-in for Minecraft (not the real code): one player's progress per advancement, savable as JSON.
package net.minecraft.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;

public class PlayerAdvancements {
    private final Map<ResourceLocation, AdvancementProgress> progress = new LinkedHashMap<>();
    // Criteria read from a save, applied when the advancement's progress is first asked for.
    private final Map<ResourceLocation, Set<String>> saved = new LinkedHashMap<>();

    public AdvancementProgress m_135996_(Advancement advancement) {
        return progress.computeIfAbsent(advancement.getId(), id -> {
            AdvancementProgress created = new AdvancementProgress(advancement.getRequirements());
            for (String criterion : saved.getOrDefault(id, Set.of())) created.grant(criterion);
            return created;
        });
    }

    /** Grants one criterion; true if it was not granted before. */
    public boolean m_135988_(Advancement advancement, String criterion) {
        // Only records the criterion, whereas Minecraft's award also hands out rewards and
        // announces completion.
        return m_135996_(advancement).grant(criterion);
    }

    /** Host: {"ns:id": ["criterion", ...]} for every advancement with granted criteria. */
    public JsonObject save() {
        Map<ResourceLocation, Set<String>> all = new LinkedHashMap<>(saved);
        progress.forEach((id, p) -> all.put(id, p.getCompletedCriteria()));
        JsonObject json = new JsonObject();
        all.forEach((id, done) -> {
            if (done.isEmpty()) return;
            JsonArray list = new JsonArray();
            done.forEach(list::add);
            json.add(id.toString(), list);
        });
        return json;
    }

    /** Host: reads what save() wrote. */
    public void load(JsonObject json) {
        progress.clear();
        saved.clear();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            ResourceLocation id = ResourceLocation.m_135820_(entry.getKey());
            if (id == null || !entry.getValue().isJsonArray()) continue;
            Set<String> done = new HashSet<>();
            entry.getValue().getAsJsonArray().forEach(e -> done.add(e.getAsString()));
            saved.put(id, done);
        }
    }
}
