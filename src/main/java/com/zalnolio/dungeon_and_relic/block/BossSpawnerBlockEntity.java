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

/**
 * Picks a boss from the registered JSON definitions and spawns it above the spawner, filtered by
 * difficulty and defeat prerequisites.
 */
public class BossSpawnerBlockEntity extends AbstractBossSpawnerBlockEntity {

    private static final Random RANDOM = new Random();

    public BossSpawnerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.BOSS_SPAWNER_BLOCK_ENTITY.get(), pos, state);
    }

    @Override
    protected boolean trySpawn(ServerLevel level, DungeonWorldData worldData) {
        int difficulty = worldData.getPendingDifficulty();
        int partySize  = worldData.getActivePartySize();
        long currentSession = worldData.getCurrentSessionId();

        // ── 1re tentative : le boss a déjà été choisi ────────────────────────

        if (chosenEntityId != null) {
            BossJsonModels.BossDefinition def = MineQuestConfigManager.getBossDefinition(chosenEntityId);
            if (def != null && difficulty >= def.minDifficulty) {
                if (trySpawnBoss(level, def, difficulty, partySize, worldData, chosenEntityId, currentSession)) {
                    return true;
                }
            }
        }

        // ── Rotation aléatoire (pas d'affichage des préreqs) ─────────────────
        List<String> pool = new ArrayList<>(MineQuestConfigManager.getAllRegisteredBossIds());
        if (pool.isEmpty()) return false;

        // Draws without replacement, so every boss is tried at most once per call and the loop
        // ends even if all fail.
        while (!pool.isEmpty()) {
            String bossFileName = pool.remove(RANDOM.nextInt(pool.size()));

            BossJsonModels.BossDefinition def = MineQuestConfigManager.getBossDefinition(bossFileName);
            // Ids without a loaded definition are skipped.
            if (def == null) continue;

            // Seuil de difficulté
            if (difficulty < def.minDifficulty) continue;

            // Préreq silencieux : skip si le boss n'a pas encore été vaincu
            if (def.requiresPreviousDefeat && !worldData.isBossDefeated(bossFileName)) continue;

            if (trySpawnBoss(level, def, difficulty, partySize, worldData, bossFileName, currentSession)) {
                chosenEntityId = bossFileName;
                return true;
            }
        }

        return false;
    }

    /**
     * Tente de spawner l'entité boss.
     * Les attributs ne sont PAS appliqués ici.
     * On stocke difficulty/partySize dans les persistentData de l'entité.
     */
    private boolean trySpawnBoss(ServerLevel level,
                                  BossJsonModels.BossDefinition def,
                                  int difficulty,
                                  int partySize,
                                  DungeonWorldData worldData,
                                  String bossId,
                                  long sessionId) {
        // tryParse returns null on a malformed id, and an id that is not registered would resolve
        // to the registry default type; both give a failed spawn instead of an exception.
        ResourceLocation entityId = ResourceLocation.m_135820_(def.entityId);
        if (entityId == null || !BuiltInRegistries.f_256780_.m_7804_(entityId)) return false;
        EntityType<?> type = BuiltInRegistries.f_256780_.m_7745_(entityId);

        // Any result that is not a LivingEntity fails the spawn.
        Entity rawEntity = type.m_20615_(level);
        if (!(rawEntity instanceof LivingEntity entity)) return false;

        entity.m_7678_(
            this.f_58858_.m_123341_() + 0.5,
            this.f_58858_.m_123342_() + 1.0,
            this.f_58858_.m_123343_() + 0.5,
            level.f_46441_.m_188501_() * 360.0F, 0.0F
        );

        if (entity instanceof Mob mob) {
            mob.m_6518_(level, level.m_6436_(this.m_58899_()), MobSpawnType.SPAWNER, null, null);
            // Persistence keeps the boss loaded when players move away.
            mob.m_21530_(); // Empêche le despawn du boss
        }

        // ── Équipement DG — appliqué après finalizeSpawn
        MobEquipmentHelper.applyEquipment(entity, difficulty);

        if (entity instanceof Warden warden) {
            // Wardens are aimed at the first non-spectator within 16 blocks; list order, not
            // distance, decides the target.
            List<Player> players = level.m_6443_(Player.class, new AABB(this.m_58899_()).m_82400_(16.0), p -> !p.m_5833_());
            if (!players.isEmpty()) {
                Player firstPlayer = players.get(0);
                warden.m_6710_(firstPlayer);
                warden.m_219387_(firstPlayer, 40, true);
            }
        }

        // Tags — boss tag selon la difficulté + modificateurs actifs
        entity.m_20049_(DungeonTags.bossTag(difficulty));
        if (worldData.isDeformationActive()) entity.m_20049_("deformation");
        if (worldData.isCursedActive())      entity.m_20049_("cursed");

        // Données du boss stockées sur l'entité
        CompoundTag data = entity.getPersistentData();
        data.m_128359_("MineQuestBossId", bossId);
        data.m_128405_("MineQuestDifficulty", difficulty);
        data.m_128405_("MineQuestPartySize", partySize);
        data.m_128405_("MineQuestInitDelay", 0);
        data.m_128379_("MineQuestInitialized", false);
        data.m_128356_("MineQuestSessionId", sessionId);

        // Sauvegarde les coordonnées du spawner
        data.m_128405_("SpawnerX", this.f_58858_.m_123341_());
        data.m_128405_("SpawnerY", this.f_58858_.m_123342_());
        data.m_128405_("SpawnerZ", this.f_58858_.m_123343_());

        level.m_7967_(entity);
        // Only the UUID is kept, so it stays valid across saves while the entity may be unloaded.
        this.spawnedEntityUUID = entity.m_20148_();
        this.m_6596_();
        return true;
    }
}
