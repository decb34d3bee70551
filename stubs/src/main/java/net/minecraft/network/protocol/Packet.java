// Stand-in for Minecraft (not the real code): a packet sent to a listener of type T.
package net.minecraft.network.protocol;

/**
 * Empty here, whereas Minecraft's packets write and handle themselves.
 */
public interface Packet<T> {
}
