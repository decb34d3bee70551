package com.zalnolio.dungeon_and_relic.network;

import com.zalnolio.dungeon_and_relic.world.inventory.RelicStorageMenu;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client-to-server request to show another page (0-9) of the open relic storage.
 */
public class RelicPagePacket {

    private final int page;

    public RelicPagePacket(int page) {
        this.page = page;
    }

    public RelicPagePacket(FriendlyByteBuf buf) {
        // Reads the single int that encode writes; the two must stay in the same format.
        this.page = buf.readInt();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(this.page);
    }

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // Queued on the server thread, because the menu and saved data must not be touched from
        // the network thread.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Sender is null when the packet did not come from a player.
            if (player == null) return;
            // Pages outside 0..9 are ignored, as the screen's buttons never ask for them.
            if (this.page < 0 || this.page > 9) return;

            // Ignored if the player has since opened another menu or closed the storage.
            if (player.f_36096_ instanceof RelicStorageMenu menu) {
                // The current page is written back before switching, so moved items are kept.
                menu.saveContainerToData();
                menu.setPage(this.page);
                menu.loadPageToContainer();
            }
        });
        context.setPacketHandled(true);
        return true;
    }
}
