// Stand-in for Minecraft (not the real code): the vanilla enchantments the mod names plus a few common ones.
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.ResourceLocation;

public class Enchantments {
    public static final Enchantment SHARPNESS = new Enchantment(new ResourceLocation("minecraft", "sharpness"), 5);
    public static final Enchantment f_44982_ = new Enchantment(new ResourceLocation("minecraft", "looting"), 3);
    public static final Enchantment UNBREAKING = new Enchantment(new ResourceLocation("minecraft", "unbreaking"), 3);
}
