/*
 * Message that carries one dungeon's state: a block position, difficulty, occupied flag and party
 * list. The party is written as a count followed by UUID and name pairs, so encode needs
 * partyNames to be at least as long as partyUuids; extra names are not sent. On receipt the state
 * goes to updateState only if Minecraft.m_91087_().f_91080_ is a DungeonScreen; otherwise the
 * packet has no effect.
 */
package com.zalnolio.dungeon_and_relic.network;

import com.zalnolio.dungeon_and_relic.client.DungeonScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class ClientboundDungeonSyncPacket {
    private final BlockPos blockPos;
    private final int difficulty;
    private final boolean occupied;
    private final List<UUID> partyUuids;
    private final List<String> partyNames;

    public ClientboundDungeonSyncPacket(BlockPos blockPos, int difficulty, boolean occupied, List<UUID> partyUuids, List<String> partyNames) {
        this.blockPos = blockPos; this.difficulty = difficulty; this.occupied = occupied; this.partyUuids = partyUuids; this.partyNames = partyNames;
    }

    public static void encode(ClientboundDungeonSyncPacket packet, FriendlyByteBuf buf) {
        buf.m_130064_(packet.blockPos); buf.m_130130_(packet.difficulty); buf.writeBoolean(packet.occupied);
        buf.m_130130_(packet.partyUuids.size());
        // Each iteration writes a UUID and then its name. Two members give: count 2, uuid0, name0,
        // uuid1, name1. decode reads them back in this same interleaved order.
        for (int i = 0; i < packet.partyUuids.size(); i++) { buf.m_130077_(packet.partyUuids.get(i)); buf.m_130070_(packet.partyNames.get(i)); }
    }

    public static ClientboundDungeonSyncPacket decode(FriendlyByteBuf buf) {
        BlockPos pos = buf.m_130135_();
        int difficulty = buf.m_130242_();
        boolean occupied = buf.readBoolean();
        int size = buf.m_130242_();
        List<UUID> uuids = new ArrayList<>(size);
        List<String> names = new ArrayList<>(size);
        for (int i = 0; i < size; i++) { uuids.add(buf.m_130259_()); names.add(buf.m_130277_()); }
        return new ClientboundDungeonSyncPacket(pos, difficulty, occupied, uuids, names);
    }

    public static void handle(ClientboundDungeonSyncPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            // The screen check happens inside the queued task, so it sees the value at the time
            // the task runs, not at the time the packet arrived.
            if (Minecraft.m_91087_().f_91080_ instanceof DungeonScreen screen) {
                screen.updateState(packet.blockPos, packet.difficulty, packet.occupied, packet.partyUuids, packet.partyNames);
            }
        });
        ctx.setPacketHandled(true);
    }
}
