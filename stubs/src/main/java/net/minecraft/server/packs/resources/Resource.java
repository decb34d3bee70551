// Stand-in for Minecraft (not the real code): one file of a pack, opened as a fresh stream each time.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

public class Resource {
    @FunctionalInterface
    public interface Opener {
        InputStream open() throws IOException;
    }

    /**
     * Minecraft's Resource also records which pack it came from.
     */
    private final Opener opener;

    public Resource(Opener opener) {
        this.opener = opener;
    }

    public InputStream m_215507_() throws IOException {
        return opener.open();
    }
}
