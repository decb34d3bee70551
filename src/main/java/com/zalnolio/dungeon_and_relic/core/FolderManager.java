package com.zalnolio.dungeon_and_relic.core;

import com.zalnolio.dungeon_and_relic.util.DefaultResourceExtractor;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Keeps the dungeon template folder under the game dir and copies it to and from the world's
 * dungeon dimension folder.
 */
public final class FolderManager {

    private FolderManager() {
    }

    private static Path templateDir() {
        // Resolves to <game dir>/dungeon_and_relic/dungeon_template, the folder that setup
        // creates.
        return FMLPaths.GAMEDIR.get().resolve("dungeon_and_relic").resolve("dungeon_template");
    }

    private static Path dimensionDir(Path worldDir) {
        // Resolves to <world>/dimensions/dungeon_and_relic/dungeon, the saved folder of the
        // dungeon_and_relic:dungeon dimension.
        return worldDir.resolve("dimensions").resolve("dungeon_and_relic").resolve("dungeon");
    }

    /**
     * Creates dungeon_and_relic/ and its dungeon_template/ folder under the game dir.
     */
    public static void setup() {
        // If creating the folder fails, the template counts as empty, so the copy methods do
        // nothing.
        try {
            Files.createDirectories(templateDir());
        } catch (IOException ignored) {
        }
    }

    /**
     * Copies the template into the world's dungeon folder only when that folder is missing or
     * empty, so a live dungeon is never overwritten.
     */
    public static void copyTemplateToDimension(Path worldDir) {
        Path template = templateDir();
        Path dimension = dimensionDir(worldDir);
        if (isEmpty(template) || !isEmpty(dimension)) return;
        try {
            DefaultResourceExtractor.copyTree(template, dimension);
        } catch (IOException ignored) {
        }
    }

    /**
     * Replaces the world's dungeon folder with the template. False when there is no template or
     * the copy fails.
     */
    public static boolean forceResetDimension(Path worldDir) {
        return replace(templateDir(), dimensionDir(worldDir));
    }

    /**
     * Replaces the template with the world's dungeon folder. False when the dungeon folder is
     * missing or empty, or the copy fails.
     */
    public static boolean saveDimensionToTemplate(Path worldDir) {
        return replace(dimensionDir(worldDir), templateDir());
    }

    private static boolean replace(Path source, Path target) {
        if (isEmpty(source)) return false;
        try {
            // Target is deleted before the copy, so files found only in the old target do not
            // survive.
            deleteTree(target);
            DefaultResourceExtractor.copyTree(source, target);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A missing folder counts as empty.
     */
    private static boolean isEmpty(Path dir) {
        // A folder that cannot be listed also counts as empty, so it is never used as a copy
        // source.
        if (!Files.isDirectory(dir)) return true;
        try (Stream<Path> entries = Files.list(dir)) {
            return entries.findAny().isEmpty();
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * A missing folder needs no delete. The first failed delete is thrown, and replace then
     * returns false.
     */
    private static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        List<Path> paths;
        try (Stream<Path> stream = Files.walk(dir)) {
            // Deepest first, so each folder is empty when it is deleted.
            paths = stream.sorted(Comparator.reverseOrder()).collect(Collectors.toList());
        }
        for (Path path : paths) {
            Files.delete(path);
        }
    }
}
