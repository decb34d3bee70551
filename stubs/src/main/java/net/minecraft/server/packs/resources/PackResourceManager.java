// Stand-in for Minecraft (not the real code): serves <type>/** (data or assets) from classpath dirs and jars, then extra pack folders on top.
package net.minecraft.server.packs.resources;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import net.minecraft.resources.ResourceLocation;

public class PackResourceManager implements ResourceManager {
    private final String type;
    // "ns:path" -> the files with that id, lowest priority first.
    private final Map<String, List<Resource>> index = new TreeMap<>();
    private final Map<String, ResourceLocation> ids = new TreeMap<>();

    /**
     * type is "data" or "assets". Classpath roots (directories and jars holding a <type>/ folder)
     * come first; each extra pack (a folder or zip holding <type>/...) overrides what came before.
     */
    public PackResourceManager(String type, ClassLoader loader, List<Path> extraPacks) {
        this.type = type;
        Set<Path> roots = new LinkedHashSet<>();
        try {
            Enumeration<URL> urls = loader.getResources(type);
            while (urls.hasMoreElements()) {
                Path root = rootOf(urls.nextElement());
                if (root != null) roots.add(root);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!entry.isEmpty()) roots.add(Paths.get(entry).toAbsolutePath().normalize());
        }
        for (Path root : roots) indexRoot(root);
        for (Path pack : extraPacks) indexRoot(pack.toAbsolutePath().normalize());
    }

    // file:/.../classes/data -> /.../classes ; jar:file:/x.jar!/data -> /x.jar
    private Path rootOf(URL url) {
        try {
            if (url.getProtocol().equals("file")) return Paths.get(url.toURI()).getParent().toAbsolutePath().normalize();
            if (url.getProtocol().equals("jar")) {
                String spec = url.getPath();
                int bang = spec.indexOf("!/");
                return Paths.get(new URL(spec.substring(0, bang)).toURI()).toAbsolutePath().normalize();
            }
        } catch (Exception e) {
            // an odd classpath URL is left out
        }
        return null;
    }

    private void indexRoot(Path root) {
        if (Files.isDirectory(root)) {
            Path typeDir = root.resolve(type);
            if (!Files.isDirectory(typeDir)) return;
            try (Stream<Path> files = Files.walk(typeDir)) {
                files.filter(Files::isRegularFile).forEach(file -> {
                    String rel = typeDir.relativize(file).toString().replace(File.separatorChar, '/');
                    add(rel, new Resource(() -> Files.newInputStream(file)));
                });
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        } else if (Files.isRegularFile(root) && (root.toString().endsWith(".jar") || root.toString().endsWith(".zip"))) {
            try (ZipFile zip = new ZipFile(root.toFile())) {
                String prefix = type + "/";
                zip.stream().filter(e -> !e.isDirectory() && e.getName().startsWith(prefix)).forEach(e -> {
                    String name = e.getName();
                    add(name.substring(prefix.length()), new Resource(() -> readZipEntry(root, name)));
                });
            } catch (IOException e) {
                System.err.println("Couldn't read pack " + root + ": " + e);
            }
        }
    }

    private static InputStream readZipEntry(Path zipPath, String name) throws IOException {
        try (ZipFile zip = new ZipFile(zipPath.toFile())) {
            ZipEntry entry = zip.getEntry(name);
            if (entry == null) throw new IOException("Missing " + name + " in " + zipPath);
            try (InputStream in = zip.getInputStream(entry)) {
                return new ByteArrayInputStream(in.readAllBytes());
            }
        }
    }

    // rel is "<namespace>/<path>"; files whose name is not a valid id are skipped.
    private void add(String rel, Resource resource) {
        int slash = rel.indexOf('/');
        if (slash <= 0 || slash == rel.length() - 1) return;
        ResourceLocation id = ResourceLocation.m_135820_(rel.substring(0, slash) + ":" + rel.substring(slash + 1));
        if (id == null) return;
        String key = id.toString();
        ids.put(key, id);
        index.computeIfAbsent(key, k -> new ArrayList<>()).add(resource);
    }

    @Override
    public Optional<Resource> m_213713_(ResourceLocation location) {
        List<Resource> found = index.get(location.toString());
        return found == null ? Optional.empty() : Optional.of(found.get(found.size() - 1));
    }

    @Override
    public Map<ResourceLocation, Resource> listResources(String directory, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> result = new LinkedHashMap<>();
        String prefix = directory + "/";
        // Entries come back ordered by their "ns:path" strings, so a:y comes before b:x; Minecraft
        // sorts by id, comparing the path first, which puts b:x before a:y.
        for (Map.Entry<String, List<Resource>> entry : index.entrySet()) {
            ResourceLocation id = ids.get(entry.getKey());
            if (!id.m_135815_().startsWith(prefix) || !filter.test(id)) continue;
            List<Resource> found = entry.getValue();
            result.put(id, found.get(found.size() - 1));
        }
        return result;
    }
}
