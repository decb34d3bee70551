/*
 * Asks to remove one relic from the sender's stored relic list in exchange for experience. The
 * index is absolute across the whole list, not a slot on the visible page. The handler writes the
 * open menu's container back to RelicStorageData, then checks the index and item type. It passes
 * getExpForRarity's value for the relic's tier to m_6756_, blanks the entry, calls m_77762_ on the
 * storage and reloads the page. Nothing happens unless the sender's open menu is a
 * RelicStorageMenu.
 */
package com.zalnolio.dungeon_and_relic.network;

import com.zalnolio.dungeon_and_relic.config.DungeonModConfig;
import com.zalnolio.dungeon_and_relic.config.RelicConfigManager;
import com.zalnolio.dungeon_and_relic.data.RelicStorageData;
import com.zalnolio.dungeon_and_relic.item.RelicItem;
import com.zalnolio.dungeon_and_relic.world.inventory.RelicStorageMenu;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class RelicActionPacket {

    private final int absoluteIndex;

    public RelicActionPacket(int absoluteIndex) {
        this.absoluteIndex = absoluteIndex;
    }

    public RelicActionPacket(FriendlyByteBuf buf) {
        this.absoluteIndex = buf.readInt();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(this.absoluteIndex);
    }

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;
            // A null config value counts as enabled here; only an explicit false stops the
            // handler.
            if (DungeonModConfig.RELIC_ENABLED != null && !DungeonModConfig.RELIC_ENABLED.get()) return;

            if (player.f_36096_ instanceof RelicStorageMenu menu) {
                ServerLevel level = player.m_284548_();
                RelicStorageData storage = RelicStorageData.get(level);

                // Called before the list is read, so the index is checked against whatever the
                // menu has just written back.
                menu.saveContainerToData();

                List<ItemStack> relics = storage.getRelics(player.m_20148_());
                // Negative or out-of-range indexes are ignored with no feedback, as are entries
                // whose item is not a RelicItem.
                if (this.absoluteIndex >= 0 && this.absoluteIndex < relics.size()) {
                    ItemStack relicStack = relics.get(this.absoluteIndex);

                    if (relicStack.m_41720_() instanceof RelicItem relicItem) {

                        int rarity = relicItem.getRarityTier();
                        int expReward = RelicConfigManager.getExpForRarity(rarity);

                        // 按稀有度给予经验并移除该遗物
                        player.m_6756_(expReward);

                        // The entry is replaced with ItemStack.f_41583_ instead of being removed,
                        // so every later absolute index still points at the same relic.
                        relics.set(this.absoluteIndex, ItemStack.f_41583_);
                        storage.m_77762_();

                        // Reloaded after the list change so the open page reflects the blanked
                        // entry.
                        menu.loadPageToContainer();
                    }
                }
            }
        });
        context.setPacketHandled(true);
        return true;
    }
}
