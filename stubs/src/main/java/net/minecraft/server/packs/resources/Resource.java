// Stand-in for Minecraft (not the real code): one file of a pack, opened as a fresh stream each time.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

public class Resource {
    @FunctionalInterface
    public interface Opener {
        InputStream open() throws IOException;
    }

    private final String sourceName;
    private final Opener opener;

    public Resource(String sourceName, Opener opener) {
        this.sourceName = sourceName;
        this.opener = opener;
    }

    /** Where the file came from (a classpath root or datapack folder). */
    public String sourceName() { return sourceName; }

    public InputStream m_215507_() throws IOException {
        return opener.open();
    }
}
