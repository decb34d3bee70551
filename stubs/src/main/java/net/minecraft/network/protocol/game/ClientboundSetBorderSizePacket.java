// Stand-in for Minecraft (not the real code): border size packet keeping the size it carries.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.border.WorldBorder;

public class ClientboundSetBorderSizePacket implements Packet<ClientGamePacketListener> {
    private final double size;

    public ClientboundSetBorderSizePacket(WorldBorder border) {
        this.size = border.m_61959_();
    }

    public double getSize() {
        return size;
    }
}
