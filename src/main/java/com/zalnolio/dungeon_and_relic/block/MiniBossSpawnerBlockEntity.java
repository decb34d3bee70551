/*
 * Spawns one mini-boss at this spawner for the current dungeon run and tracks which mini-bosses
 * the session has already produced. trySpawn retries the inherited chosenEntityId first, then
 * draws from the ids DungeonWorldData reports as still available for the session, and records each
 * id it spawns from that draw. trySpawnEntity builds, places, equips, tags and NBT-marks the
 * entity as the regular enemy spawner does, but uses mini-boss definitions, the miniBossTag and a
 * 32-block search box. After the entity is in the level, neutral mobs, animals and Wardens are
 * pointed at a nearby player.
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
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class MiniBossSpawnerBlockEntity extends AbstractBossSpawnerBlockEntity {

    private static final Random RANDOM = new Random();

    public MiniBossSpawnerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.MINI_BOSS_SPAWNER_BLOCK_ENTITY.get(), pos, state);
    }

    @Override
    protected boolean trySpawn(ServerLevel level, DungeonWorldData worldData) {
        int difficulty = worldData.getPendingDifficulty();
        int partySize = worldData.getActivePartySize();
        long currentSession = worldData.getCurrentSessionId();

        if (chosenEntityId != null) {
            BossJsonModels.BossDefinition def = MineQuestConfigManager.getMiniBossDefinition(chosenEntityId);
            // A successful retry of the remembered id returns here without calling
            // recordSpawnedMiniBoss, so only pool draws add to the session's record.
            if (def != null && difficulty >= def.minDifficulty && trySpawnEntity(level, def, difficulty, partySize, worldData, "MineQuestMiniBossId", chosenEntityId, currentSession)) {
                return true;
            }
        }

        List<String> allIds = new ArrayList<>(MineQuestConfigManager.getAllRegisteredMiniBossIds());
        // An empty registry returns false before the session filter is consulted.
        if (allIds.isEmpty()) return false;

        // 除外対象を除いた候補リスト
        List<String> candidates = worldData.getAvailableMiniBossIds(currentSession, allIds);

        // Each pass removes one random id from the candidates, so the loop ends after at most one
        // try per available id; ids with no definition or needing more difficulty are dropped
        // without a spawn attempt.
        while (!candidates.isEmpty()) {
            String id = candidates.remove(RANDOM.nextInt(candidates.size()));
            BossJsonModels.BossDefinition def = MineQuestConfigManager.getMiniBossDefinition(id);
            
            if (def == null) continue;
            if (difficulty < def.minDifficulty) continue; // 難易度未満は抽選対象外

            if (trySpawnEntity(level, def, difficulty, partySize, worldData, "MineQuestMiniBossId", id, currentSession)) {
                // Storing the id makes the next call try this mini-boss first.
                chosenEntityId = id;
                worldData.recordSpawnedMiniBoss(currentSession, id); // スポーンを記録
                return true;
            }
        }

        return false;
    }

    private boolean trySpawnEntity(ServerLevel level, BossJsonModels.BossDefinition def, int difficulty, int partySize, DungeonWorldData worldData, String idKey, String spawnId, long sessionId) {
        ResourceLocation entityId = ResourceLocation.m_135820_(def.entityId);
        if (entityId == null || !BuiltInRegistries.f_256780_.m_7804_(entityId)) return false;

        EntityType<?> entityType = BuiltInRegistries.f_256780_.m_7745_(entityId);
        Entity createdEntity = entityType.m_20615_(level);

        if (createdEntity instanceof LivingEntity livingEntity) {
            // Places the entity at the block's horizontal centre, one block up, facing a random
            // yaw.
            livingEntity.m_7678_(f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 1.0, f_58858_.m_123343_() + 0.5, level.f_46441_.m_188501_() * 360.0f, 0f);

            if (livingEntity instanceof Mob mob) {
                mob.m_6518_(level, level.m_6436_(f_58858_), MobSpawnType.SPAWNER, null, null);
                mob.m_21530_();
            }

            MobEquipmentHelper.applyEquipment(livingEntity, difficulty);

            livingEntity.m_20049_(DungeonTags.miniBossTag(difficulty));

            if (worldData.isDeformationActive()) livingEntity.m_20049_("deformation");
            if (worldData.isCursedActive()) livingEntity.m_20049_("cursed");

            CompoundTag persistentData = livingEntity.getPersistentData();
            persistentData.m_128359_(idKey, spawnId); // IDを記録
            persistentData.m_128405_("MineQuestDifficulty", difficulty);
            persistentData.m_128405_("MineQuestPartySize", partySize);
            persistentData.m_128405_("MineQuestInitDelay", 0);
            persistentData.m_128379_("MineQuestInitialized", false);
            persistentData.m_128356_("MineQuestSessionId", sessionId); // セッションIDを記録

            // The entity is added to the level before the targeting below, whereas the regular
            // enemy spawner aims its Warden before adding it.
            level.m_7967_(livingEntity);

            if (livingEntity instanceof Mob mob) {
                // Covers neutral mobs and animals: when a player passing the filter is within 32
                // blocks of the spawner, the first listed one becomes the target.
                boolean isNeutralOrFriendly = (mob instanceof NeutralMob || mob instanceof Animal);
                if (isNeutralOrFriendly) {
                    List<Player> nearbyPlayers = level.m_6443_(Player.class, new AABB(f_58858_).m_82400_(32.0), p -> !p.m_5833_());
                    if (!nearbyPlayers.isEmpty()) {
                        Player target = nearbyPlayers.get(0);
                        mob.m_6710_(target);
                        if (mob instanceof NeutralMob neutralMob) {
                            // NeutralMob ones additionally receive the target player's id and the
                            // value 400 through two further calls.
                            neutralMob.m_6925_(target.m_20148_());
                            neutralMob.m_7870_(400);
                        }
                    }
                }
            }

            if (livingEntity instanceof Warden warden) {
                // Same box as above; the Warden gets the first listed player plus a further call
                // with 40 and true, or nothing when the list is empty.
                List<Player> nearbyPlayers = level.m_6443_(Player.class, new AABB(f_58858_).m_82400_(32.0), p -> !p.m_5833_());
                if (!nearbyPlayers.isEmpty()) {
                    Player target = nearbyPlayers.get(0);
                    warden.m_6710_(target);
                    warden.m_219387_(target, 40, true);
                }
            }

            return true;
        }
        return false;
    }
}
