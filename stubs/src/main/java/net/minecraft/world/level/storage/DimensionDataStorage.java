// Stand-in for Minecraft (not the real code): a level's saved data by name, written to and read back from SNBT files.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    // Folder the SNBT files are read from on first request; null keeps everything in memory only.
    private final Path dir;

    public DimensionDataStorage(Path dir) {
        this.dir = dir;
    }

    public Path getDirectory() {
        return dir;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T extends SavedData> T m_164861_(Function<CompoundTag, T> loader, Supplier<T> factory, String name) {
        SavedData known = cache.get(name);
        if (known != null) return (T) known;
        CompoundTag stored = read(name);
        T data = stored != null ? loader.apply(stored) : factory.get();
        cache.put(name, data);
        return data;
    }

    private CompoundTag read(String name) {
        if (dir == null) return null;
        // Files are SNBT text here, unlike Minecraft, which keeps saved data as compressed NBT
        // .dat files.
        Path file = dir.resolve(name + ".snbt");
        if (!Files.isRegularFile(file)) return null;
        try {
            return TagParser.m_129359_(Files.readString(file, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("Could not read saved data " + file, e);
        }
    }

    /** Writes each saved data marked dirty as <name>.snbt into dir (made only then) and clears its dirty flag. */
    public synchronized void save(Path dir) {
        try {
            for (Map.Entry<String, SavedData> e : cache.entrySet()) {
                if (!e.getValue().isDirty()) continue;
                Files.createDirectories(dir);
                CompoundTag tag = e.getValue().m_7176_(new CompoundTag());
                Files.writeString(dir.resolve(e.getKey() + ".snbt"), tag.toString(), StandardCharsets.UTF_8);
                e.getValue().setDirty(false);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
