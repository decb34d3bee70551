// Stand-in for Minecraft (not the real code): an advancement's id and requirement groups of criterion names.
package net.minecraft.advancements;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public class Advancement {
    private final ResourceLocation id;
    private final String[][] requirements;

    /** requirements: every group needs at least one of its criteria done. */
    public Advancement(ResourceLocation id, String[][] requirements) {
        this.id = id;
        this.requirements = requirements;
    }

    /** Reads "criteria" names and "requirements"; without "requirements" each criterion is needed. */
    public static Advancement fromJson(ResourceLocation id, JsonObject json) {
        Set<String> criteria = new LinkedHashSet<>();
        if (json.has("criteria") && json.get("criteria").isJsonObject()) {
            criteria.addAll(json.getAsJsonObject("criteria").keySet());
        }
        List<String[]> groups = new ArrayList<>();
        // Unlike Minecraft, names go unchecked against criteria and an empty array gets no
        // per-criterion groups.
        if (json.has("requirements") && json.get("requirements").isJsonArray()) {
            for (JsonElement group : json.getAsJsonArray("requirements")) {
                JsonArray names = group.getAsJsonArray();
                String[] one = new String[names.size()];
                for (int i = 0; i < one.length; i++) one[i] = names.get(i).getAsString();
                groups.add(one);
            }
        } else {
            for (String name : criteria) groups.add(new String[] {name});
        }
        return new Advancement(id, groups.toArray(new String[0][]));
    }

    public ResourceLocation getId() { return id; }
    public String[][] getRequirements() { return requirements; }
}
