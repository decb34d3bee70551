/*
 * Registers the mod's items: one BlockItem for each of the eight blocks in ModBlocks, three
 * RestrictedDungeonItem entries for keys and fragments, and six relics. Every supplier runs during
 * item registration, which Forge performs after block registration, so the ModBlocks get() calls
 * inside them find registered blocks. Each BlockItem reuses its block's registry id, keeping block
 * and item names paired one to one.
 */
package com.zalnolio.dungeon_and_relic.registry;

import com.zalnolio.dungeon_and_relic.item.RelicItem;
import com.zalnolio.dungeon_and_relic.item.RestrictedDungeonItem;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {

    /**
     * Private constructor: the class only holds static registry fields.
     */
    private ModItems() {
    }

    // ITEM
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "dungeon_and_relic");

    /**
     * Plain BlockItem with default properties; the same pattern repeats for the other seven
     * blocks.
     */
    public static final RegistryObject<Item> DUNGEON_BLOCK_ITEM = ITEMS.register("dungeon_block", () -> new BlockItem(ModBlocks.DUNGEON_BLOCK.get(), new Item.Properties()));

    public static final RegistryObject<Item> BOSS_SPAWNER_BLOCK_ITEM = ITEMS.register("boss_spawner_block", () -> new BlockItem(ModBlocks.BOSS_SPAWNER_BLOCK.get(), new Item.Properties()));

    public static final RegistryObject<Item> MINI_BOSS_SPAWNER_BLOCK_ITEM = ITEMS.register("mini_boss_spawner_block", () -> new BlockItem(ModBlocks.MINI_BOSS_SPAWNER_BLOCK.get(), new Item.Properties()));

    public static final RegistryObject<Item> ENEMY_SPAWNER_BLOCK_ITEM = ITEMS.register("enemy_spawner_block", () -> new BlockItem(ModBlocks.ENEMY_SPAWNER_BLOCK.get(), new Item.Properties()));

    public static final RegistryObject<Item> DUNGEON_SEALED_DOOR_BLOCK_ITEM = ITEMS.register("dungeon_sealed_door", () -> new BlockItem(ModBlocks.DUNGEON_SEALED_DOOR.get(), new Item.Properties()));

    /**
     * The two fragments pass 64 to m_41487_ while DUNGEON_KEY passes 1; all three are
     * RestrictedDungeonItem instances that differ only in that value and their ids.
     */
    public static final RegistryObject<Item> KEY_FRAGMENT = ITEMS.register("key_fragment", () -> new RestrictedDungeonItem(new Item.Properties().m_41487_(64)));

    public static final RegistryObject<Item> DEFOMATION_KEY_FRAGMENT = ITEMS.register("defomation_key_fragment", () -> new RestrictedDungeonItem(new Item.Properties().m_41487_(64)));

    public static final RegistryObject<Item> DUNGEON_KEY = ITEMS.register("dungeon_key", () -> new RestrictedDungeonItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> DUNGEON_BONFIRE_ITEM = ITEMS.register("dungeon_bonfire", () -> new BlockItem(ModBlocks.DUNGEON_BONFIRE.get(), new Item.Properties()));

    public static final RegistryObject<Item> DUNGEON_RETURN_BLOCK_ITEM = ITEMS.register("dungeon_return_block", () -> new BlockItem(ModBlocks.DUNGEON_RETURN_BLOCK.get(), new Item.Properties()));

    public static final RegistryObject<Item> DUNGEON_BOSS_BARRIER_ITEM = ITEMS.register("dungeon_boss_barrier", () -> new BlockItem(ModBlocks.DUNGEON_BOSS_BARRIER.get(), new Item.Properties()));

    /**
     * Relics pass 1 to m_41487_, a Rarity, and a trailing integer that runs 1 to 6 down the list;
     * rarity rises alongside it, from COMMON for 1 through UNCOMMON for 2 and 3 and RARE for 4 and
     * 5 to EPIC for 6.
     */
    public static final RegistryObject<net.minecraft.world.item.Item> RELIC_1 = ITEMS.register("relic_1",
            () -> new RelicItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.COMMON),1));
    public static final RegistryObject<net.minecraft.world.item.Item> RELIC_2 = ITEMS.register("relic_2",
            () -> new RelicItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON),2));
    public static final RegistryObject<net.minecraft.world.item.Item> RELIC_3 = ITEMS.register("relic_3",
            () -> new RelicItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON),3));
    public static final RegistryObject<net.minecraft.world.item.Item> RELIC_4 = ITEMS.register("relic_4",
            () -> new RelicItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE),4));
    public static final RegistryObject<net.minecraft.world.item.Item> RELIC_5 = ITEMS.register("relic_5",
            () -> new RelicItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE),5));
    /**
     * relic_abyss breaks the relic_N id pattern yet continues the integer sequence with 6.
     */
    public static final RegistryObject<net.minecraft.world.item.Item> RELIC_ABYSS = ITEMS.register("relic_abyss",
            () -> new RelicItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC),6));
}
