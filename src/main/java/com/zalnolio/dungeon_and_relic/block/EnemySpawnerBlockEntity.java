/*
 * Spawns one regular enemy at this spawner block for the current dungeon run, reading difficulty,
 * party size and session id from DungeonWorldData. trySpawn first retries the id this block
 * already remembers in the inherited chosenEntityId, then draws from the full registered enemy
 * pool. trySpawnEntity builds the entity from a definition's registry id, places it above the
 * block, equips and tags it, writes run data into its persistent NBT and adds it to the level. A
 * successful draw is written back to chosenEntityId, so later calls try the same enemy type first.
 */
package com.zalnolio.dungeon_and_relic.block;

import com.zalnolio.dungeon_and_relic.config.MineQuestConfigManager;
import com.zalnolio.dungeon_and_relic.data.DungeonWorldData;
import com.zalnolio.dungeon_and_relic.json.BossJsonModels;
import com.zalnolio.dungeon_and_relic.registry.ModBlockEntities;
import com.zalnolio.dungeon_and_relic.reward.DungeonTags;
import com.zalnolio.dungeon_and_relic.util.MobEquipmentHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class EnemySpawnerBlockEntity extends AbstractBossSpawnerBlockEntity {

    /**
     * Shared by every instance; it only decides the order in which ids are drawn from the
     * candidate pool.
     */
    private static final Random RANDOM = new Random();

    public EnemySpawnerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ENEMY_SPAWNER_BLOCK_ENTITY.get(), pos, state);
    }

    @Override
    protected boolean trySpawn(ServerLevel level, DungeonWorldData worldData) {
        int difficulty = worldData.getPendingDifficulty();
        int partySize = worldData.getActivePartySize();
        long currentSession = worldData.getCurrentSessionId();

        // 1. 既に選定されている場合は、それを優先して試みる
        if (chosenEntityId != null) {
            BossJsonModels.BossDefinition def = MineQuestConfigManager.getEnemyDefinition(chosenEntityId);
            // Both checks short-circuit before any spawn: a remembered id whose definition is gone
            // or whose minDifficulty is above the current difficulty falls through to the pool
            // draw, which may pick it again.
            if (def != null && difficulty >= def.minDifficulty && trySpawnEntity(level, def, difficulty, partySize, worldData, "MineQuestEnemyId", chosenEntityId, currentSession)) {
                return true;
            }
        }

        // 2. 未選定の場合、または失敗した場合は全プールから選定
        List<String> candidates = new ArrayList<>(MineQuestConfigManager.getAllRegisteredEnemyIds());
        if (candidates.isEmpty()) return false;

        while (!candidates.isEmpty()) {
            // Draws without replacement, so each id is tried at most once per call; e.g. with
            // difficulty 3 and pool A (min 1), B (min 5), B is always skipped, and A is spawned if
            // its type builds a LivingEntity, else the method returns false after two draws.
            String id = candidates.remove(RANDOM.nextInt(candidates.size()));
            BossJsonModels.BossDefinition def = MineQuestConfigManager.getEnemyDefinition(id);
            
            if (def == null || difficulty < def.minDifficulty) continue; // 難易度未満は除外

            if (trySpawnEntity(level, def, difficulty, partySize, worldData, "MineQuestEnemyId", id, currentSession)) {
                chosenEntityId = id;
                return true;
            }
        }

        return false;
    }

    /**
     * Returns false when the id does not parse or is not registered, or the created entity is not
     * a LivingEntity; in each case nothing is added to the level.
     */
    private boolean trySpawnEntity(ServerLevel level, BossJsonModels.BossDefinition def, int difficulty, int partySize, DungeonWorldData worldData, String idKey, String spawnId, long sessionId) {
        ResourceLocation entityId = ResourceLocation.m_135820_(def.entityId);
        if (entityId == null || !BuiltInRegistries.f_256780_.m_7804_(entityId)) return false;

        EntityType<?> entityType = BuiltInRegistries.f_256780_.m_7745_(entityId);
        Entity createdEntity = entityType.m_20615_(level);

        if (createdEntity instanceof LivingEntity livingEntity) {
            // Centres the entity on the block horizontally, one block above it, with a random yaw
            // between 0 and 360 and zero pitch.
            livingEntity.m_7678_(f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 1.0, f_58858_.m_123343_() + 0.5, level.f_46441_.m_188501_() * 360.0f, 0f);

            if (livingEntity instanceof Mob mob) {
                mob.m_6518_(level, level.m_6436_(f_58858_), MobSpawnType.SPAWNER, null, null);
                mob.m_21530_();
            }

            MobEquipmentHelper.applyEquipment(livingEntity, difficulty);

            if (livingEntity instanceof Warden warden) {
                // Only the first listed player from a box grown by 16 blocks around the spawner is
                // used; with no player in the list, the Warden gets no target.
                List<Player> nearbyPlayers = level.m_6443_(Player.class, new AABB(f_58858_).m_82400_(16.0), p -> !p.m_5833_());
                if (!nearbyPlayers.isEmpty()) {
                    Player target = nearbyPlayers.get(0);
                    warden.m_6710_(target);
                    warden.m_219387_(target, 40, true);
                }
            }

            // タグの付与
            livingEntity.m_20049_(DungeonTags.enemyTag(difficulty));

            if (worldData.isDeformationActive()) livingEntity.m_20049_("deformation");
            if (worldData.isCursedActive()) livingEntity.m_20049_("cursed");

            // All keys below are written before the entity is added to the level, so they are
            // already present when it first exists in the world.
            CompoundTag persistentData = livingEntity.getPersistentData();
            persistentData.m_128359_(idKey, spawnId); // IDを記録
            persistentData.m_128405_("MineQuestDifficulty", difficulty);
            persistentData.m_128405_("MineQuestPartySize", partySize);
            persistentData.m_128405_("MineQuestInitDelay", 0);
            persistentData.m_128379_("MineQuestInitialized", false);
            persistentData.m_128356_("MineQuestSessionId", sessionId); // セッションIDを記録

            level.m_7967_(livingEntity);
            return true;
        }
        return false;
    }
}
