// Stand-in for Minecraft (not the real code): marker for packets the client handles.
package net.minecraft.network.protocol.game;

/**
 * Empty here, whereas Minecraft's declares a handler for each packet.
 */
public interface ClientGamePacketListener {
}
