/*
 * Server-side container menu for a dungeon block that refuses shift-click transfers and pushes
 * dungeon state to the viewing player. Each time m_38946_ runs, it reads the pending difficulty
 * and party from the overworld's DungeonWorldData and checks whether the dungeon dimension is
 * occupied. It sends a ClientboundDungeonSyncPacket only when one of those values differs from
 * what it last sent. Party UUIDs are turned into player names, and offline members are shown with
 * a translated placeholder.
 */
package com.zalnolio.dungeon_and_relic.menu;

import com.zalnolio.dungeon_and_relic.data.DungeonWorldData;
import com.zalnolio.dungeon_and_relic.event.DungeonPlayerEvents;
import com.zalnolio.dungeon_and_relic.network.ClientboundDungeonSyncPacket;
import com.zalnolio.dungeon_and_relic.network.NetworkHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.PacketDistributor;

public class DungeonMenu extends AbstractContainerMenu {

    private final Player player;
    private final BlockPos blockPos;

    // 直前に送信した状態をキャッシュ
    private int lastSentDifficulty = -1;
    private boolean lastSentOccupied = false;
    private List<UUID> lastSentParty = List.of();

    public DungeonMenu(MenuType<?> menuType, int id, Inventory inv, BlockPos blockPos) {
        super(menuType, id);
        this.player = inv.f_35978_;
        this.blockPos = blockPos;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        return ItemStack.f_41583_; // シフトクリックアイテム取得禁止
    }

    @Override
    public void m_38946_() {
        super.m_38946_();
        // Only the server-side instance sends anything; on a client-side player the method returns
        // here.
        if (!(player instanceof ServerPlayer sp))
            return;

        ServerLevel overworld = sp.m_20194_().m_129880_(Level.f_46428_);
        // When the overworld is missing, the sync is skipped and the cached values stay as they
        // were, so a later run tries again.
        if (overworld == null)
            return;

        DungeonWorldData data = DungeonWorldData.get(overworld);
        int difficulty = data.getPendingDifficulty();
        // Copied so that the comparison and the cache are not tied to the list held by
        // DungeonWorldData.
        List<UUID> party = new ArrayList<>(data.getPartyMembers());
        boolean occupied = isDungeonOccupied(sp);

        // 変化がなければ送信しない
        boolean changed = difficulty != lastSentDifficulty
                || occupied != lastSentOccupied
                || !party.equals(lastSentParty);
        // The party comparison is order-sensitive: the same members in a different order count as
        // a change and trigger a send.
        if (!changed)
            return;

        // The cache is updated before sending, so if the send fails, it is not retried until the
        // state changes again.
        lastSentDifficulty = difficulty;
        lastSentOccupied = occupied;
        lastSentParty = new ArrayList<>(party);

        // UUIDからプレイヤー名に変換してパケット送信
        List<String> names = new ArrayList<>();
        PlayerList playerList = sp.m_20194_().m_6846_();
        // The placeholder is resolved to text on the server and sent to the client as a plain
        // string.
        String offlineStr = Component
                .m_237115_("gui.dungeon_and_relic.player.offline").getString();
        for (UUID uuid : party) {
            // Players who are not online get the placeholder, so the names list stays
            // index-aligned with the party, with one name per UUID.
            ServerPlayer partyPlayer = playerList.m_11259_(uuid);
            names.add(partyPlayer != null ? partyPlayer.m_36316_().getName() : offlineStr);
        }

        // Sent only to this player, with the block position alongside the difficulty, occupancy,
        // party UUIDs and names.
        NetworkHandler.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> sp),
                new ClientboundDungeonSyncPacket(blockPos, difficulty, occupied, party, names));
    }

    private boolean isDungeonOccupied(ServerPlayer player) {
        ServerLevel dungeonLevel = player.m_20194_()
                .m_129880_(DungeonPlayerEvents.DUNGEON_DIMENSION);
        // Returns false when the dungeon level cannot be obtained, and otherwise returns whatever
        // DungeonPlayerEvents reports for it.
        return dungeonLevel != null
                && DungeonPlayerEvents.isDungeonOccupied(dungeonLevel);
    }

    @Override
    public boolean m_6875_(Player player) {
        // No distance or block check is made, so the menu stays valid wherever the player moves.
        return true;
    }
}
