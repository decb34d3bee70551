package com.zalnolio.dungeon_and_relic.world.inventory;

import com.zalnolio.dungeon_and_relic.data.RelicStorageData;
import com.zalnolio.dungeon_and_relic.registry.ModMenuTypes;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * One page of the player's relic store: menu slots 0-35 (9 by 4) are the page, 36-71 the player's
 * inventory. The store itself is only touched on the server; the client menu sees the page
 * through the usual slot and data slot sync.
 */
public class RelicStorageMenu extends AbstractContainerMenu {

    /**
     * Page p holds store indexes p * 36 to p * 36 + 35, so page 2 starts at 72.
     */
    public static final int SLOTS_PER_PAGE = 36;

    private final Player player;
    private final SimpleContainer container = new SimpleContainer(SLOTS_PER_PAGE);
    /**
     * Synced to the client menu, so the screen shows the page the server has loaded.
     */
    private final DataSlot page = DataSlot.m_39401_();

    public RelicStorageMenu(int windowId, Inventory inv) {
        super(ModMenuTypes.RELIC_STORAGE_MENU.get(), windowId);
        this.player = inv.f_35978_;

        // Positions fit RelicStorageScreen: storage rows below the title, the page buttons at
        // y 94, then the inventory and hotbar.
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 9; col++) {
                // Container index col + row * 9 runs from 0 to 35, so menu slot i is page slot i.
                this.m_38897_(new Slot(container, col + row * 9, 18 + col * 18, 18 + row * 18));
            }
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory indexes 9 to 35 are the main rows; the hotbar (0 to 8) is added last,
                // as menu slots 63 to 71.
                this.m_38897_(new Slot(inv, col + row * 9 + 9, 18 + col * 18, 118 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            this.m_38897_(new Slot(inv, col, 18 + col * 18, 176));
        }

        // Without this the client would not learn which page the server loaded.
        this.m_38895_(page);
        // On the client this returns at once; the client's slots are filled by the server's sync.
        loadPageToContainer();
    }

    public int getPage() {
        return page.m_6501_();
    }

    public void setPage(int newPage) {
        // Not range-checked here; RelicPagePacket keeps it within 0 to 9.
        page.m_6422_(newPage);
    }

    /**
     * Fills the 36 slots from the store, starting at page * 36. Server only.
     */
    public void loadPageToContainer() {
        if (!(player instanceof ServerPlayer serverPlayer)) return;
        List<ItemStack> relics = RelicStorageData.get(serverPlayer.m_284548_()).getRelics(serverPlayer.m_20148_());
        int start = getPage() * SLOTS_PER_PAGE;
        for (int i = 0; i < SLOTS_PER_PAGE; i++) {
            int index = start + i;
            // Copies go into the slots, so the store changes only when saveContainerToData runs.
            container.m_6836_(i, index < relics.size() ? relics.get(index).m_41777_() : ItemStack.f_41583_);
        }
    }

    /**
     * Writes the 36 slots back into the store at page * 36. Server only.
     */
    public void saveContainerToData() {
        if (!(player instanceof ServerPlayer serverPlayer)) return;
        RelicStorageData storage = RelicStorageData.get(serverPlayer.m_284548_());
        List<ItemStack> relics = storage.getRelics(serverPlayer.m_20148_());
        int start = getPage() * SLOTS_PER_PAGE;
        // Pads with empty stacks so every slot of the page has an index; for example, 10 relics on
        // page 1 are padded to 72.
        while (relics.size() < start + SLOTS_PER_PAGE) {
            relics.add(ItemStack.f_41583_);
        }
        for (int i = 0; i < SLOTS_PER_PAGE; i++) {
            relics.set(start + i, container.m_8020_(i).m_41777_());
        }
        // Trailing empty slots are dropped so the list does not grow with every page visited.
        while (!relics.isEmpty() && relics.get(relics.size() - 1).m_41619_()) {
            relics.remove(relics.size() - 1);
        }
        // Marks the store as changed so it is saved with the world.
        storage.m_77762_();
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = this.f_38839_.get(index);
        // An empty slot moves nothing.
        if (!slot.m_6657_()) return ItemStack.f_41583_;

        ItemStack stack = slot.m_7993_();
        ItemStack original = stack.m_41777_();
        int total = this.f_38839_.size();
        // Storage goes to the inventory (hotbar end first), inventory goes to storage.
        if (index < SLOTS_PER_PAGE) {
            // Returning empty when nothing moves ends the shift-click.
            if (!this.m_38903_(stack, SLOTS_PER_PAGE, total, true)) return ItemStack.f_41583_;
        } else if (!this.m_38903_(stack, 0, SLOTS_PER_PAGE, false)) {
            return ItemStack.f_41583_;
        }

        if (stack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        return original;
    }

    @Override
    public boolean m_6875_(Player player) {
        // The menu stays open wherever the player goes.
        return true;
    }

    @Override
    public void m_6877_(Player player) {
        // Saving on close keeps edits to the open page; earlier pages were already saved when
        // RelicPagePacket switched away from them.
        super.m_6877_(player);
        saveContainerToData();
    }
}
