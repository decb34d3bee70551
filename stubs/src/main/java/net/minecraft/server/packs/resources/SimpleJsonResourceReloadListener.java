// Stand-in for Minecraft (not the real code): reads every <namespace>/<directory>/**.json into a map by id.
package net.minecraft.server.packs.resources;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimpleJsonResourceReloadListener extends SimplePreparableReloadListener<Map<ResourceLocation, JsonElement>> {
    private final Gson gson;
    private final String directory;

    public SimpleJsonResourceReloadListener(Gson gson, String directory) {
        this.gson = gson;
        this.directory = directory;
    }

    /** Ids drop the directory and ".json": data/ns/<directory>/a/b.json -> ns:a/b. A file that is not JSON is skipped. */
    @Override
    protected Map<ResourceLocation, JsonElement> m_5944_(ResourceManager manager, ProfilerFiller profiler) {
        Map<ResourceLocation, JsonElement> result = new LinkedHashMap<>();
        Map<ResourceLocation, Resource> files = manager.listResources(directory, id -> id.m_135815_().endsWith(".json"));
        for (Map.Entry<ResourceLocation, Resource> file : files.entrySet()) {
            String path = file.getKey().m_135815_();
            String inner = path.substring(directory.length() + 1, path.length() - ".json".length());
            ResourceLocation id = new ResourceLocation(file.getKey().m_135827_(), inner);
            try (Reader reader = new InputStreamReader(file.getValue().m_215507_(), StandardCharsets.UTF_8)) {
                JsonElement json = gson.fromJson(reader, JsonElement.class);
                if (json != null) result.put(id, json);
            } catch (Exception e) {
                // Any exception while reading or parsing is printed and the file skipped;
                // Minecraft logs it and catches only I/O, illegal-argument and JSON parse errors.
                System.err.println("Couldn't parse data file " + id + " from " + file.getKey() + ": " + e);
            }
        }
        return result;
    }
}
