// Stand-in for Minecraft (not the real code): a registry of values by id.
package net.minecraft.core;

import java.util.Collection;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    T m_7745_(ResourceLocation id);

    boolean m_7804_(ResourceLocation id);

    ResourceLocation m_7981_(T value);

    // Host: adds a value under id (a second value under the same id is refused).
    <V extends T> V register(ResourceLocation id, V value);

    Set<ResourceLocation> keySet();

    Collection<T> values();
}
