// Stand-in for Minecraft (not the real code): reads enchantment levels from a stack's "Enchantments" tag list.
package net.minecraft.world.item.enchantment;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

public class EnchantmentHelper {
    private static final int COMPOUND = 10;

    public static int m_44843_(Enchantment enchantment, ItemStack stack) {
        CompoundTag tag = stack.m_41619_() ? null : stack.m_41783_();
        if (tag == null) {
            return 0;
        }
        ListTag list = tag.m_128437_("Enchantments", COMPOUND);
        String id = enchantment.getId().toString();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            // This stub matches the id string exactly; Minecraft parses it first, so an id without
            // its namespace still matches there.
            if (id.equals(entry.m_128461_("id"))) {
                return Math.max(0, Math.min(255, entry.m_128451_("lvl")));
            }
        }
        return 0;
    }
}
