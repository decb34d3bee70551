// Stand-in for Minecraft (not the real code): border centre packet keeping the centre it carries.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.border.WorldBorder;

public class ClientboundSetBorderCenterPacket implements Packet<ClientGamePacketListener> {
    /**
     * Minecraft also carries centre Z.
     */
    private final double newCenterX;

    public ClientboundSetBorderCenterPacket(WorldBorder border) {
        this.newCenterX = border.m_6347_();
    }

    public double getNewCenterX() {
        return newCenterX;
    }
}
