// Stand-in for Forge (not the real code): a mod's config spec with its type and file name.
package net.minecraftforge.fml.config;

import java.io.IOException;
import java.nio.file.Path;
import net.minecraftforge.common.ForgeConfigSpec;

public class ModConfig {
    public enum Type {
        /**
         * Forge also has CLIENT and SERVER; this stub has only COMMON.
         */
        COMMON;

        public String extension() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }
    }

    private final Type type;
    private final ForgeConfigSpec spec;
    private final String modId;

    public ModConfig(Type type, ForgeConfigSpec spec, String modId) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
    }

    public String getFileName() {
        return modId + "-" + type.extension() + ".toml";
    }

    // Host: reads <configDir>/<file name>, writing it with defaults and comments when missing.
    public void load(Path configDir) throws IOException {
        spec.load(configDir.resolve(getFileName()));
    }
}
