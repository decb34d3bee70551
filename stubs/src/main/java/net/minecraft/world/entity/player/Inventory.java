// Stand-in for Minecraft (not the real code): a player's 41 slots (0-35 main, 36-39 armour feet..head, 40 offhand) and the selected hotbar slot.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.Objects;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int MAIN_SIZE = 36;
    public static final int ARMOR_START = 36;
    public static final int OFFHAND_SLOT = 40;

    private final ItemStack[] slots = new ItemStack[41];
    public int f_35977_;
    public final Player f_35978_;

    public Inventory(Player player) {
        this.f_35978_ = player;
        Arrays.fill(slots, ItemStack.f_41583_);
    }

    public ItemStack getSelected() {
        return slots[f_35977_];
    }

    @Override
    public int m_6643_() {
        return slots.length;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < slots.length ? slots[slot] : ItemStack.f_41583_;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        // Slots past the end throw here, where Minecraft's Inventory ignores them; null becomes
        // empty, where Minecraft rejects it.
        slots[slot] = stack == null ? ItemStack.f_41583_ : stack;
    }

    /** Merges into matching stacks (selected slot, offhand, then main slots in order), then fills empty main slots; shrinks stack by what went in. */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        mergeInto(f_35977_, stack);
        mergeInto(OFFHAND_SLOT, stack);
        for (int i = 0; i < MAIN_SIZE && !stack.m_41619_(); i++) {
            mergeInto(i, stack);
        }
        for (int i = 0; i < MAIN_SIZE && !stack.m_41619_(); i++) {
            if (slots[i].m_41619_()) {
                int moved = Math.min(stack.m_41613_(), stack.m_41741_());
                slots[i] = stack.m_41620_(moved);
            }
        }
        // For a creative-mode player Minecraft clears any leftover and returns true; this stub
        // keeps it and returns false.
        return stack.m_41619_();
    }

    private void mergeInto(int slot, ItemStack stack) {
        ItemStack target = slots[slot];
        if (stack.m_41619_() || target.m_41619_() || target.m_41720_() != stack.m_41720_()
                || !Objects.equals(target.m_41783_(), stack.m_41783_())) {
            return;
        }
        int moved = Math.min(stack.m_41613_(), target.m_41741_() - target.m_41613_());
        if (moved > 0) {
            target.m_41764_(target.m_41613_() + moved);
            stack.m_41774_(moved);
        }
    }
}
