// Stand-in for Minecraft (not the real code): the files of all packs of one type (data or assets), by id.
package net.minecraft.server.packs.resources;

import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.resources.ResourceLocation;

public interface ResourceManager extends ResourceProvider {
    /** Top-priority files under <namespace>/<directory>/ whose id (namespace:directory/...) passes the filter, by id. */
    Map<ResourceLocation, Resource> listResources(String directory, Predicate<ResourceLocation> filter);
}
