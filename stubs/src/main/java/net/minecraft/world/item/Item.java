// Stand-in for Minecraft (not the real code): an item type with the properties it was built with.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Item {
    final int maxStackSize;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
    }

    public boolean m_142095_() {
        return true;
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(this);
        return id != null && BuiltInRegistries.f_257033_.m_7745_(id) == this ? id.m_135815_() : super.toString();
    }

    public static class Properties {
        int maxStackSize = 64;

        public Properties m_41487_(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }

        /**
         * The rarity is ignored in this stub; Minecraft's Properties stores it for the item.
         */
        public Properties m_41497_(Rarity rarity) {
            return this;
        }
    }
}
