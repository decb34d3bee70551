/*
 * Message carrying one entity UUID and a boss flag. decode reads the fields in the same order
 * encode writes them. handle stores the pair in BossClientCache from a task queued with
 * enqueueWork.
 */
package com.zalnolio.dungeon_and_relic.network;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class BossSyncPacket {
    private final UUID entityId;
    private final boolean isBoss;

    public BossSyncPacket(UUID entityId, boolean isBoss) {
        this.entityId = entityId;
        this.isBoss = isBoss;
    }

    public static void encode(BossSyncPacket msg, FriendlyByteBuf buffer) {
        buffer.m_130077_(msg.entityId);
        buffer.writeBoolean(msg.isBoss);
    }

    public static BossSyncPacket decode(FriendlyByteBuf buffer) {
        return new BossSyncPacket(buffer.m_130259_(), buffer.readBoolean());
    }

    public static void handle(BossSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            com.zalnolio.dungeon_and_relic.network.BossClientCache.updateBossStatus(msg.entityId, msg.isBoss);
        });
        // The packet is marked handled right away; the cache update runs later, inside the queued
        // task.
        ctx.get().setPacketHandled(true);
    }
}
