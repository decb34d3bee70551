// Stand-in for Minecraft (not the real code): looks a resource up by its id.
package net.minecraft.server.packs.resources;

import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

public interface ResourceProvider {
    /** The top-priority file at <type>/<namespace>/<path>, if any. */
    Optional<Resource> m_213713_(ResourceLocation location);
}
