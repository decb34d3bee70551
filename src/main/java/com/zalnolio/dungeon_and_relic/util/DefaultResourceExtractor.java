package com.zalnolio.dungeon_and_relic.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Copies the defaults bundled under /default_data into the game folder. Existing files and
 * folders are never overwritten, so edits made by server owners survive restarts.
 */
public final class DefaultResourceExtractor {

    private DefaultResourceExtractor() {
    }

    /**
     * Copies one bundled resource (an absolute resource path such as "/default_data/relic.json")
     * to target when target does not exist yet.
     */
    public static void extractIfMissing(String resource, Path target) {
        // Checked first, so an existing file is left as is and the resource is never opened.
        if (Files.exists(target)) return;
        try (InputStream in = DefaultResourceExtractor.class.getResourceAsStream(resource)) {
            // A resource missing from the jar leaves the target absent; the loaders then fall back.
            if (in == null) return;
            // Made absolute so a bare file name still has a parent folder to create.
            Path parent = target.toAbsolutePath().getParent();
            if (parent != null) Files.createDirectories(parent);
            Files.copy(in, target);
        } catch (IOException ignored) {
        }
    }

    /**
     * Copies a bundled folder tree to targetDir when targetDir does not exist yet. Works when the
     * resources are a classes folder and when they are inside a jar.
     */
    public static void extractDirectoryIfMissing(String resourceDir, Path targetDir) {
        // The whole tree is skipped once targetDir exists, even if some files inside it are
        // missing.
        if (Files.exists(targetDir)) return;
        URL url = DefaultResourceExtractor.class.getResource(resourceDir);
        if (url == null) return;
        try {
            URI uri = url.toURI();
            if ("jar".equals(uri.getScheme())) {
                // The jar file system may already be open (for example by the mod loader).
                FileSystem fs;
                // Only a file system opened here is closed here; one opened elsewhere stays open
                // for its owner.
                boolean opened = false;
                try {
                    fs = FileSystems.getFileSystem(uri);
                } catch (FileSystemNotFoundException e) {
                    fs = FileSystems.newFileSystem(uri, Map.of());
                    opened = true;
                }
                try {
                    copyTree(fs.getPath(resourceDir), targetDir);
                } finally {
                    if (opened) fs.close();
                }
            } else {
                // Outside a jar the resources are plain files, so the path can be used directly.
                copyTree(Path.of(uri), targetDir);
            }
        } catch (IOException | URISyntaxException | RuntimeException ignored) {
        }
    }

    /**
     * Copies a folder tree into targetDir, creating folders as needed; also used by FolderManager.
     */
    public static void copyTree(Path source, Path targetDir) throws IOException {
        // Files.walk visits each folder before its contents, so a folder exists before files are
        // copied into it.
        try (Stream<Path> stream = Files.walk(source)) {
            for (Path path : (Iterable<Path>) stream::iterator) {
                // Resolved by name parts, since the source may live in another file system.
                Path dest = targetDir;
                for (Path part : source.relativize(path)) {
                    dest = dest.resolve(part.toString());
                }
                if (Files.isDirectory(path)) {
                    Files.createDirectories(dest);
                } else {
                    Files.createDirectories(dest.toAbsolutePath().getParent());
                    // Files.copy with no options throws if dest exists, so callers copy only into
                    // missing, empty or just-deleted folders.
                    Files.copy(path, dest);
                }
            }
        }
    }
}
