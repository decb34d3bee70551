// Stand-in for Forge (not the real code): the ids of the mods the host loaded.
package net.minecraftforge.fml;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    // The game, the loader and the stand-ins that exist in this JVM.
    private final Set<String> loaded = new CopyOnWriteArraySet<>(Set.of("minecraft", "forge", "curios", "cataclysm"));

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        // Forge checks the mods it found; here, the fixed set plus add().
        return loaded.contains(modId);
    }

    // Host: a mod it found and loads.
    public void add(String modId) {
        loaded.add(modId);
    }
}
