// Stand-in for Forge (not the real code): views over the built-in registries.
package net.minecraftforge.registries;

import java.util.Collection;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Only seven registries have views here; Forge's ForgeRegistries also covers fluids, mob effects,
 * enchantments, particle types and many more.
 */
public class ForgeRegistries {
    // Order matters: the host fills them in this order (blocks before items and block entity types).
    public static final IForgeRegistry<Block> BLOCKS = view(BuiltInRegistries.BLOCK);
    public static final IForgeRegistry<Item> ITEMS = view(BuiltInRegistries.f_257033_);
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = view(BuiltInRegistries.BLOCK_ENTITY_TYPE);
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = view(BuiltInRegistries.f_256780_);
    public static final IForgeRegistry<Attribute> ATTRIBUTES = view(BuiltInRegistries.ATTRIBUTE);
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = view(BuiltInRegistries.MENU);
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = view(BuiltInRegistries.SOUND_EVENT);

    static final IForgeRegistry<?>[] ALL = {BLOCKS, ITEMS, BLOCK_ENTITY_TYPES, ENTITY_TYPES, ATTRIBUTES, MENU_TYPES, SOUND_EVENTS};

    private static <T> IForgeRegistry<T> view(Registry<T> registry) {
        return new IForgeRegistry<T>() {
            public T getValue(ResourceLocation id) { return registry.m_7745_(id); }
            public ResourceLocation getKey(T value) { return registry.m_7981_(value); }
            public boolean containsKey(ResourceLocation id) { return registry.m_7804_(id); }
            public Collection<T> getValues() { return registry.values(); }
            public Registry<T> registry() { return registry; }
            public String toString() { return "Forge" + registry; }
        };
    }
}
