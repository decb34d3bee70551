// Stand-in for Minecraft (not the real code): a registry answering unknown ids with its default value.
package net.minecraft.core;

/**
 * Adds nothing to Registry here; Minecraft's declares the default key.
 */
public interface DefaultedRegistry<T> extends Registry<T> {
}
