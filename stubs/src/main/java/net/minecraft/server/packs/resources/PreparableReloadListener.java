// Stand-in for Minecraft (not the real code): something rebuilt from the resource manager on (re)load.
package net.minecraft.server.packs.resources;

import net.minecraft.util.profiling.ProfilerFiller;

public interface PreparableReloadListener {
    /** Host: runs the whole reload on the calling thread. */
    void reload(ResourceManager manager, ProfilerFiller profiler);
}
