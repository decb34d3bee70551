/*
 * Registers the mod's dungeon blocks through a deferred register, each supplier building its block
 * with a property chain when Forge runs block registration. Most entries share the same chain
 * shape, differing in map color, sound and the constant passed to m_60953_, while the sealed door
 * builds its properties inside its own no-argument constructor. ModItems and ModBlockEntities read
 * these fields with get(), so they must not be dereferenced before registration has run.
 */
package com.zalnolio.dungeon_and_relic.registry;

import com.zalnolio.dungeon_and_relic.block.BossSpawnerBlock;
import com.zalnolio.dungeon_and_relic.block.DungeonBlock;
import com.zalnolio.dungeon_and_relic.block.DungeonBonfireBlock;
import com.zalnolio.dungeon_and_relic.block.DungeonBossBarrierBlock;
import com.zalnolio.dungeon_and_relic.block.DungeonReturnBlock;
import com.zalnolio.dungeon_and_relic.block.DungeonSealedDoorBlock;
import com.zalnolio.dungeon_and_relic.block.EnemySpawnerBlock;
import com.zalnolio.dungeon_and_relic.block.MiniBossSpawnerBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlocks {

    private ModBlocks() {
    }

    //BLOCK
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "dungeon_and_relic");

    /**
     * Unlike the other property chains, this one passes 1, 1 to m_60913_ and omits both m_222994_
     * and m_60953_.
     */
    public static final RegistryObject<Block> DUNGEON_BLOCK = BLOCKS.register("dungeon_block", () -> new DungeonBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283889_).m_60913_(1, 1).m_60918_(SoundType.f_56725_).m_60955_()));

    /**
     * The m_60953_ lambda ignores the state and returns a constant: 7 here, 5 for the mini boss
     * spawner, 3 for the enemy spawner, 12 for the bonfire and 6 for the barrier.
     */
    public static final RegistryObject<Block> BOSS_SPAWNER_BLOCK = BLOCKS.register("boss_spawner_block", () -> new BossSpawnerBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283913_).m_60913_(-1f, 3600000).m_222994_().m_60918_(SoundType.f_56725_).m_60955_().m_60953_(s -> 7)));

    public static final RegistryObject<Block> MINI_BOSS_SPAWNER_BLOCK = BLOCKS.register("mini_boss_spawner_block", () -> new MiniBossSpawnerBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283750_).m_60913_(-1f, 3600000).m_222994_().m_60918_(SoundType.f_56725_).m_60955_().m_60953_(s -> 5)));

    public static final RegistryObject<Block> ENEMY_SPAWNER_BLOCK = BLOCKS.register("enemy_spawner_block", () -> new EnemySpawnerBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283818_).m_60913_(-1f, 3600000).m_222994_().m_60918_(SoundType.f_56725_).m_60955_().m_60953_(s -> 3)));

    public static final RegistryObject<Block> DUNGEON_BONFIRE = BLOCKS.register("dungeon_bonfire", () -> new DungeonBonfireBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283889_).m_60913_(-1f, 3600000).m_60918_(SoundType.f_56742_).m_60953_(s -> 12).m_60955_()));

    /**
     * Registered through a constructor reference, so DungeonSealedDoorBlock must have a
     * no-argument constructor that sets up its own properties.
     */
    public static final RegistryObject<Block> DUNGEON_SEALED_DOOR = BLOCKS.register("dungeon_sealed_door", DungeonSealedDoorBlock::new);

    public static final RegistryObject<Block> DUNGEON_RETURN_BLOCK = BLOCKS.register("dungeon_return_block", () -> new DungeonReturnBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283743_).m_60913_(-1f, 3600000).m_222994_().m_60918_(SoundType.f_56725_).m_60955_()));

    /**
     * This chain has no m_60918_ sound call, unlike the other property chains here.
     */
    public static final RegistryObject<Block> DUNGEON_BOSS_BARRIER = BLOCKS.register("dungeon_boss_barrier", () -> new DungeonBossBarrierBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283869_).m_60913_(-1f, 3600000).m_222994_().m_60955_().m_60953_(s -> 6)));

}
