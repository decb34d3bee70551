// Stand-in for Forge (not the real code): the game directory (set by the host) and the config folder in it.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;
import java.nio.file.Paths;

public enum FMLPaths {
    GAMEDIR(""),
    /**
     * Forge also defines MODSDIR and FMLCONFIG; this stub does not.
     */
    CONFIGDIR("config");

    private static volatile Path gameDir = Paths.get(".").toAbsolutePath().normalize();
    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public Path get() {
        return relative.isEmpty() ? gameDir : gameDir.resolve(relative);
    }

    // Host: the game directory everything else lives in.
    public static void setGameDir(Path dir) {
        gameDir = dir.toAbsolutePath().normalize();
    }
}
