// Stand-in for Minecraft (not the real code): a menu: type, slots, data slots, carried stack; syncs to its client menu.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class AbstractContainerMenu {
    public final List<Slot> f_38839_ = new ArrayList<>();
    private final MenuType<?> menuType;
    private final List<DataSlot> dataSlots = new ArrayList<>();
    private ItemStack carried = ItemStack.f_41583_;
    // Host-level sync: the client-side menu of the same window, and what it was last sent.
    private AbstractContainerMenu remote;
    private final List<ItemStack> lastSlots = new ArrayList<>();
    private final List<Integer> lastData = new ArrayList<>();

    /**
     * containerId is ignored here; Minecraft stores it.
     */
    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
    }

    public MenuType<?> m_6772_() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    protected DataSlot m_38895_(DataSlot dataSlot) {
        dataSlots.add(dataSlot);
        return dataSlot;
    }

    public Slot m_38853_(int index) {
        return f_38839_.get(index);
    }

    // Host-level: links the client menu built for this server menu; broadcastChanges then keeps it in step.
    public void setRemote(AbstractContainerMenu clientMenu) {
        this.remote = clientMenu;
        lastSlots.clear();
        lastData.clear();
        m_150429_();
    }

    // Sends the slots and data slots that changed since the last call to the client menu.
    public void m_38946_() {
        sync(false);
    }

    // Sends every slot and data slot to the client menu.
    public void m_150429_() {
        sync(true);
    }

    private void sync(boolean all) {
        if (remote == null) return;
        for (int i = 0; i < f_38839_.size() && i < remote.f_38839_.size(); i++) {
            ItemStack now = f_38839_.get(i).m_7993_();
            if (i >= lastSlots.size()) lastSlots.add(null);
            ItemStack last = lastSlots.get(i);
            if (all || last == null || !sameItemSameTags(now, last) || now.m_41613_() != last.m_41613_()) {
                lastSlots.set(i, now.m_41777_());
                remote.f_38839_.get(i).m_5852_(now.m_41777_());
            }
        }
        for (int i = 0; i < dataSlots.size() && i < remote.dataSlots.size(); i++) {
            int now = dataSlots.get(i).m_6501_();
            if (i >= lastData.size()) lastData.add(null);
            if (all || lastData.get(i) == null || lastData.get(i) != now) {
                lastData.set(i, now);
                remote.dataSlots.get(i).m_6422_(now);
            }
        }
    }

    public abstract boolean m_6875_(Player player);

    public abstract ItemStack m_7648_(Player player, int index);

    // Called when the menu closes; a carried stack goes back to the player's inventory.
    public void m_6877_(Player player) {
        if (!carried.m_41619_()) {
            // Unlike Minecraft, which drops at the player what does not fit, the rest is discarded
            // here.
            player.m_150109_().m_36054_(carried);
            carried = ItemStack.f_41583_;
        }
    }

    // PICKUP: button 0 takes/places/swaps the whole stack, button 1 half/one; QUICK_MOVE: quickMoveStack.
    public void m_150399_(int slotId, int button, ClickType clickType, Player player) {
        if (slotId < 0 || slotId >= f_38839_.size()) return;
        Slot slot = f_38839_.get(slotId);
        if (clickType == ClickType.QUICK_MOVE) {
            // Called once; Minecraft repeats it while the slot holds the same item.
            m_7648_(player, slotId);
            return;
        }
        // Every other click type acts as PICKUP here; Minecraft handles each its own way.
        ItemStack inSlot = slot.m_7993_();
        if (carried.m_41619_()) {
            if (inSlot.m_41619_() || !slot.m_8122_(player)) return;
            int take = button == 0 ? inSlot.m_41613_() : (inSlot.m_41613_() + 1) / 2;
            carried = slot.m_6201_(take);
        } else if (slot.m_5857_(carried)) {
            int limit = Math.min(slot.m_6641_(), carried.m_41741_());
            if (inSlot.m_41619_()) {
                int put = Math.min(button == 0 ? carried.m_41613_() : 1, limit);
                slot.m_5852_(carried.m_41620_(put));
            } else if (sameItemSameTags(inSlot, carried)) {
                int put = Math.min(button == 0 ? carried.m_41613_() : 1, limit - inSlot.m_41613_());
                if (put > 0) {
                    carried.m_41774_(put);
                    inSlot.m_41764_(inSlot.m_41613_() + put);
                    slot.m_6654_();
                }
            } else if (carried.m_41613_() <= limit && slot.m_8122_(player)) {
                ItemStack old = inSlot;
                slot.m_5852_(carried);
                carried = old;
            }
        }
        if (carried.m_41619_()) carried = ItemStack.f_41583_;
    }

    // Moves the stack into slots [start, end): first merges with equal stacks, then fills empty slots.
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int n = 0; n < end - start && !stack.m_41619_(); n++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - n : start + n);
                ItemStack inSlot = slot.m_7993_();
                int limit = Math.min(slot.m_6641_(), stack.m_41741_());
                if (pass == 0 && !inSlot.m_41619_() && sameItemSameTags(inSlot, stack)) {
                    int put = Math.min(stack.m_41613_(), limit - inSlot.m_41613_());
                    if (put > 0) {
                        stack.m_41774_(put);
                        inSlot.m_41764_(inSlot.m_41613_() + put);
                        slot.m_6654_();
                        moved = true;
                    }
                } else if (pass == 1 && inSlot.m_41619_() && slot.m_5857_(stack)) {
                    slot.m_5852_(stack.m_41620_(Math.min(stack.m_41613_(), limit)));
                    moved = true;
                }
            }
        }
        return moved;
    }

    private static boolean sameItemSameTags(ItemStack a, ItemStack b) {
        return a.m_41720_() == b.m_41720_() && Objects.equals(a.m_41783_(), b.m_41783_());
    }
}
