// Stand-in for Minecraft (not the real code): vanilla items the mod or its data names, registered under minecraft:.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Items {
    public static final Item f_41852_ = register("air", 64);
    public static final Item DIAMOND = register("diamond", 64);
    public static final Item EMERALD = register("emerald", 64);
    public static final Item GOLD_INGOT = register("gold_ingot", 64);
    public static final Item IRON_INGOT = register("iron_ingot", 64);
    public static final Item BREAD = register("bread", 64);
    public static final Item ENDER_PEARL = register("ender_pearl", 16);
    public static final Item STONE_SWORD = register("stone_sword", 1);
    public static final Item IRON_SWORD = register("iron_sword", 1);
    public static final Item DIAMOND_SWORD = register("diamond_sword", 1);
    public static final Item NETHERITE_SWORD = register("netherite_sword", 1);
    public static final Item TRIDENT = register("trident", 1);

    static {
        // Armour items are registered by id only, without the fields Minecraft's Items declares
        // for them.
        for (String material : new String[]{"leather", "iron", "diamond", "netherite"})
            for (String piece : new String[]{"helmet", "chestplate", "leggings", "boots"})
                register(material + "_" + piece, 1);
    }

    private static Item register(String name, int maxStackSize) {
        return BuiltInRegistries.f_257033_.register(new ResourceLocation("minecraft", name),
                new Item(new Item.Properties().m_41487_(maxStackSize)));
    }
}
