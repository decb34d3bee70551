// Stand-in for Forge (not the real code): slots of item stacks.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

public interface IItemHandler {
    int getSlots();

    ItemStack getStackInSlot(int slot);

    // Takes up to amount from the slot; simulate leaves the slot unchanged. Returns what was taken.
    ItemStack extractItem(int slot, int amount, boolean simulate);
}
