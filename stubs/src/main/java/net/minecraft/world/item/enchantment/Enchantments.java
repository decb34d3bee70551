// Stand-in for Minecraft (not the real code): the vanilla enchantment the mod names (looting).
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.ResourceLocation;

public class Enchantments {
    public static final Enchantment f_44982_ = new Enchantment(new ResourceLocation("minecraft", "looting"));
}
