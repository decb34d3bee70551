// Stand-in for Forge (not the real code): the mod being loaded and the configs it registered.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private final List<ModConfig> configs = new ArrayList<>();
    private String activeNamespace = "minecraft";

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        configs.add(new ModConfig(type, spec, activeNamespace));
    }

    public String getActiveNamespace() {
        return activeNamespace;
    }

    // Host: the mod whose code runs now.
    public void setActiveNamespace(String modId) {
        activeNamespace = modId;
    }

    // Host: configs registered so far, to load from the config folder.
    public List<ModConfig> getConfigs() {
        return Collections.unmodifiableList(configs);
    }
}
