// Stand-in for Minecraft (not the real code): the game's built-in registries.
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BuiltInRegistries {
    /**
     * Nothing here registers vanilla entries, unlike Minecraft, which fills these registries
     * during bootstrap.
     */
    public static final DefaultedRegistry<Item> f_257033_ = new MappedRegistry<>("item", new ResourceLocation("minecraft", "air"));
    public static final DefaultedRegistry<EntityType<?>> f_256780_ = new MappedRegistry<>("entity_type", new ResourceLocation("minecraft", "pig"));
    public static final DefaultedRegistry<Block> BLOCK = new MappedRegistry<>("block", new ResourceLocation("minecraft", "air"));
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = new MappedRegistry<>("block_entity_type");
    public static final Registry<Attribute> ATTRIBUTE = new MappedRegistry<>("attribute");
    public static final Registry<MobEffect> MOB_EFFECT = new MappedRegistry<>("mob_effect");
    public static final Registry<SoundEvent> SOUND_EVENT = new MappedRegistry<>("sound_event");
    public static final Registry<MenuType<?>> MENU = new MappedRegistry<>("menu");
}
