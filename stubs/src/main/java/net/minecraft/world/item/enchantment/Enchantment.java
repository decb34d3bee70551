// Stand-in for Minecraft (not the real code): an enchantment named by its id (as written in a stack's Enchantments list).
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.ResourceLocation;

public class Enchantment {
    private final ResourceLocation id;

    public Enchantment(ResourceLocation id) {
        this.id = id;
    }

    public ResourceLocation getId() {
        return id;
    }

    @Override
    public String toString() {
        return "Enchantment[" + id + "]";
    }
}
