// Stand-in for Minecraft (not the real code): a reload split into prepare (load) and apply (install).
package net.minecraft.server.packs.resources;

import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimplePreparableReloadListener<T> implements PreparableReloadListener {
    protected abstract T m_5944_(ResourceManager manager, ProfilerFiller profiler);

    protected abstract void m_5787_(T prepared, ResourceManager manager, ProfilerFiller profiler);

    @Override
    public void reload(ResourceManager manager, ProfilerFiller profiler) {
        // Both steps run in this one call; Minecraft prepares on a background executor and applies
        // on the main thread.
        m_5787_(m_5944_(manager, profiler), manager, profiler);
    }
}
