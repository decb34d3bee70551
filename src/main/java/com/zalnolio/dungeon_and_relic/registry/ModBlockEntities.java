/*
 * Registers one block entity type per stateful dungeon block, binding each block entity
 * constructor to the block that hosts it. Each supplier calls get() on a ModBlocks entry, which
 * only works once blocks are registered; Forge registers blocks before block entity types, so
 * these lazy suppliers see finished blocks. The seven RegistryObject fields are what other code
 * reads to create or match these block entities.
 */
package com.zalnolio.dungeon_and_relic.registry;

import com.zalnolio.dungeon_and_relic.block.BossSpawnerBlockEntity;
import com.zalnolio.dungeon_and_relic.block.DungeonBlockEntity;
import com.zalnolio.dungeon_and_relic.block.DungeonBonfireBlockEntity;
import com.zalnolio.dungeon_and_relic.block.DungeonBossBarrierBlockEntity;
import com.zalnolio.dungeon_and_relic.block.DungeonSealedDoorBlockEntity;
import com.zalnolio.dungeon_and_relic.block.EnemySpawnerBlockEntity;
import com.zalnolio.dungeon_and_relic.block.MiniBossSpawnerBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlockEntities {

    /**
     * Private so this holder of static registry fields is never instantiated.
     */
    private ModBlockEntities() {
    }

    // BLOCK ENTITY
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "dungeon_and_relic");

    /**
     * Each builder pairs a constructor reference with exactly one valid block, so a block entity
     * of this type belongs to DUNGEON_BLOCK only; the registry id matches the block's id.
     */
    public static final RegistryObject<BlockEntityType<DungeonBlockEntity>> DUNGEON_BLOCK_ENTITY = BLOCK_ENTITIES.register("dungeon_block", () -> BlockEntityType.Builder.m_155273_(DungeonBlockEntity::new, ModBlocks.DUNGEON_BLOCK.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<BossSpawnerBlockEntity>> BOSS_SPAWNER_BLOCK_ENTITY = BLOCK_ENTITIES.register("boss_spawner_block", () -> BlockEntityType.Builder.m_155273_(BossSpawnerBlockEntity::new, ModBlocks.BOSS_SPAWNER_BLOCK.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<MiniBossSpawnerBlockEntity>> MINI_BOSS_SPAWNER_BLOCK_ENTITY = BLOCK_ENTITIES.register("mini_boss_spawner_block", () -> BlockEntityType.Builder.m_155273_(MiniBossSpawnerBlockEntity::new, ModBlocks.MINI_BOSS_SPAWNER_BLOCK.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<EnemySpawnerBlockEntity>> ENEMY_SPAWNER_BLOCK_ENTITY = BLOCK_ENTITIES.register("enemy_spawner_block", () -> BlockEntityType.Builder.m_155273_(EnemySpawnerBlockEntity::new, ModBlocks.ENEMY_SPAWNER_BLOCK.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<DungeonSealedDoorBlockEntity>> DUNGEON_SEALED_DOOR_ENTITY = BLOCK_ENTITIES.register("dungeon_sealed_door", () -> BlockEntityType.Builder.m_155273_(DungeonSealedDoorBlockEntity::new, ModBlocks.DUNGEON_SEALED_DOOR.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<DungeonBossBarrierBlockEntity>> DUNGEON_BOSS_BARRIER_ENTITY = BLOCK_ENTITIES.register("dungeon_boss_barrier", () -> BlockEntityType.Builder.m_155273_(DungeonBossBarrierBlockEntity::new, ModBlocks.DUNGEON_BOSS_BARRIER.get()).m_58966_(null));

    /**
     * The id dungeon_bonfire_entity differs from the block id dungeon_bonfire, unlike the other
     * entries, so data or lookups naming this type must use the longer string.
     */
    public static final RegistryObject<BlockEntityType<DungeonBonfireBlockEntity>> DUNGEON_BONFIRE_ENTITY = BLOCK_ENTITIES.register("dungeon_bonfire_entity", () -> BlockEntityType.Builder.m_155273_(DungeonBonfireBlockEntity::new, ModBlocks.DUNGEON_BONFIRE.get()).m_58966_(null));


}
