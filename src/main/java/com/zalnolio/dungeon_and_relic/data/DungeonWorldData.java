/*
 * Holds the per-level dungeon run state that must survive a save: defeated boss ids, registered
 * sealed door positions, party member UUIDs, pending run settings, session counters, mode flags
 * and a mini-boss spawn history. Callers reach the instance through get. Every setter, and every
 * add or remove that actually changes a set, calls m_77762_ after updating. m_7176_ writes each
 * field under a fixed key and load reads the same keys back into a fresh instance, so a new field
 * needs a matching entry in both.
 */
package com.zalnolio.dungeon_and_relic.data;

import com.zalnolio.dungeon_and_relic.block.DungeonSealedDoorBlock;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;

public class DungeonWorldData extends SavedData {
    private static final String DATA_NAME = "minequest_dungeon_data";
    private final Set<BlockPos> doorPositions = new HashSet<>();
    private final Set<String> defeatedBosses = new HashSet<>();
    private final Set<UUID> partyMembers = new HashSet<>();
    
    /**
     * Fresh data starts at -1200, but load reads the stored value with no presence check, unlike
     * ActivePartySize and CursedEffectType.
     */
    private long lastBonfireUseTime = -1200L;
    private int pendingDifficulty = 0;
    private int pendingMultiplier = 1;
    private String pendingBossId = "";

    // 攻略が継続中かどうかを記憶する変数
    private boolean dungeonInProgress = false;

    /**
     * Looks the data up under DATA_NAME, passing load and the no-argument constructor to m_164861_
     * on the level's m_8895_ storage.
     */
    public static DungeonWorldData get(ServerLevel level) {
        return level.m_8895_().m_164861_(DungeonWorldData::load, DungeonWorldData::new, DATA_NAME);
    }

public boolean isBossDefeated(String bossId) {
        return this.defeatedBosses.contains(bossId);
    }

    /**
     * Set.add returns false for an id that is already present, so repeat calls leave the data
     * untouched and skip m_77762_. addDoor and removeDoor follow the same pattern.
     */
    public void markBossDefeated(String bossId) {
        if (this.defeatedBosses.add(bossId)) this.m_77762_();
    }

    public void addDoor(BlockPos pos) {
        if (this.doorPositions.add(pos)) this.m_77762_();
    }

    public void removeDoor(BlockPos pos) {
        if (this.doorPositions.remove(pos)) this.m_77762_();
    }

    /**
     * Only visits positions for which m_46805_ is true and whose block is still a
     * DungeonSealedDoorBlock. Other positions are skipped but stay registered, and the set itself
     * is not changed here, so no m_77762_ call follows.
     */
    public void resetAllDoors(ServerLevel level) {
        for (BlockPos pos : doorPositions) {
            if (level.m_46805_(pos)) {
                BlockState state = level.m_8055_(pos);
                if (state.m_60734_() instanceof DungeonSealedDoorBlock) {
                    DungeonSealedDoorBlock.resetDoor(level, pos, state);
                }
            }
        }
    }
    
    // --- デバッグモードの状態 ---
    private boolean debugMode = false;
    public boolean isDebugMode() { return debugMode; }
    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        this.m_77762_();
    }

    public long getLastBonfireUseTime() { return lastBonfireUseTime; }
    public void setLastBonfireUseTime(long time) { this.lastBonfireUseTime = time; this.m_77762_(); }

    public int getPendingDifficulty() { return pendingDifficulty; }
    public void setPendingDifficulty(int difficulty) { this.pendingDifficulty = difficulty; this.m_77762_(); }

    public int getPendingMultiplier() { return pendingMultiplier; }
    public void setPendingMultiplier(int multiplier) { this.pendingMultiplier = multiplier; this.m_77762_(); }

    public String getPendingBossId() { return pendingBossId; }
    public void setPendingBossId(String id) { this.pendingBossId = id; this.m_77762_(); }
    
    // --- 中ボス出現履歴（重複出現防止用）---
    private long lastMiniBossSessionId = -1;
    private final Set<String> spawnedMiniBossIds = new HashSet<>();

    /**
     * Returns a new list holding allIds minus those already recorded in this session. A sessionId
     * that differs from the last one seen wipes the history first. When every id has been used,
     * the history is cleared and the whole list comes back, so ids cycle. For example, with allIds
     * [a, b, c] and history {a, c}, the result is [b]; once b is recorded, the next call gets [a,
     * b, c]. An empty allIds yields an empty list.
     */
    public List<String> getAvailableMiniBossIds(long sessionId, List<String> allIds) {
        if (lastMiniBossSessionId != sessionId) {
            lastMiniBossSessionId = sessionId;
            spawnedMiniBossIds.clear();
            this.m_77762_();
        }
        
        List<String> available = new ArrayList<>(allIds);
        available.removeAll(spawnedMiniBossIds);
        
        // 全種出現済みの場合は履歴をクリアして再度全リストを返す
        if (available.isEmpty()) {
            spawnedMiniBossIds.clear();
            available.addAll(allIds);
            this.m_77762_();
        }
        return available;
    }

    /**
     * Applies the same session switch as getAvailableMiniBossIds before recording, so an id
     * recorded under a new session starts a fresh history instead of joining the old one.
     */
    public void recordSpawnedMiniBoss(long sessionId, String id) {
        if (lastMiniBossSessionId != sessionId) {
            lastMiniBossSessionId = sessionId;
            spawnedMiniBossIds.clear();
        }
        spawnedMiniBossIds.add(id);
        this.m_77762_();
    }
    private long currentSessionId = 0L;
    public long getCurrentSessionId() { return currentSessionId; }
    /**
     * Counts up by one from the stored value; no method here lowers it.
     */
    public void incrementSession() {
        this.currentSessionId++;
        this.m_77762_();
    }

    // --- 固定チーム（パーティ）システム ---
    private int activePartySize = 1;
    /**
     * Returns the backing set itself, so changes made through it skip both the MAX_PARTY_SIZE
     * check and m_77762_.
     */
    public Set<UUID> getPartyMembers() { return partyMembers; }

    public static final int MAX_PARTY_SIZE = 4; // パーティの上限（これ以上は呼べない）

    /**
     * Returns false when the party already has MAX_PARTY_SIZE members, even if uuid is among them,
     * and also when uuid is already present. Only a real addition calls m_77762_.
     */
    public boolean addPartyMember(UUID uuid) {
        // 上限チェック: 既に上限人数に達していたら false を返す
        if (partyMembers.size() >= MAX_PARTY_SIZE) {
            return false;
        }
        boolean result = partyMembers.add(uuid);
        if (result) this.m_77762_();
        return result;
    }
    public void removePartyMember(UUID uuid) {
        if (partyMembers.remove(uuid)) this.m_77762_();
    }
    
    public void clearParty() {
        if (!partyMembers.isEmpty()) {
            partyMembers.clear();
            this.m_77762_();
        }
    }

    /**
     * Counts the members but never reports less than 1, so an empty party reads as 1 and three
     * members read as 3.
     */
    public int getPartySize() {
        return Math.max(1, partyMembers.size());
    }

    public int getActivePartySize() {
        return activePartySize;
    }

    /**
     * Clamps to at least 1, so 0 or -2 are stored as 1; load reads ActivePartySize back without
     * this clamp.
     */
    public void setActivePartySize(int activePartySize) {
        this.activePartySize = Math.max(1, activePartySize);
        this.m_77762_();
    }

    private boolean deformationActive = false;
    public boolean isDeformationActive() { return deformationActive; }
    public void setDeformationActive(boolean active) {
        this.deformationActive = active;
        this.m_77762_();
    }

    private boolean cursedActive = false;
    public boolean isCursedActive() { return cursedActive; }
    public void setCursedActive(boolean active) {
        this.cursedActive = active;
        this.m_77762_();
    }

    private String cursedEffectType = "none";
    public String getCursedEffectType() { return cursedEffectType; }
    public void setCursedEffectType(String type) {
        this.cursedEffectType = type;
        this.m_77762_();
    }

    public boolean isDungeonInProgress() { return dungeonInProgress; }
    public void setDungeonInProgress(boolean dungeonInProgress) {
        this.dungeonInProgress = dungeonInProgress;
        this.m_77762_();
    }

    @Override
    public CompoundTag m_7176_(CompoundTag pCompoundTag) {
        // Each set is written as a list of string tags, with UUIDs in their toString form, which
        // load parses back with UUID.fromString.
        ListTag defeatedList = new ListTag();
        for (String id : this.defeatedBosses) defeatedList.add(StringTag.m_129297_(id));
        pCompoundTag.m_128365_("DefeatedBosses", defeatedList);

        ListTag partyList = new ListTag();
        for (UUID uuid : this.partyMembers) partyList.add(StringTag.m_129297_(uuid.toString()));
        pCompoundTag.m_128365_("PartyMembers", partyList);

        ListTag doorList = new ListTag();
        // Each door position is stored as the long from m_121878_, and load casts the entry to
        // LongTag and rebuilds it with BlockPos.m_122022_, so those two calls must stay paired.
        for (BlockPos pos : this.doorPositions) doorList.add(LongTag.m_128882_(pos.m_121878_()));
        pCompoundTag.m_128365_("DoorPositions", doorList);

        pCompoundTag.m_128405_("PendingDifficulty", pendingDifficulty);
        pCompoundTag.m_128405_("PendingMultiplier", pendingMultiplier);
        pCompoundTag.m_128359_("PendingBossId", pendingBossId);
        pCompoundTag.m_128379_("DungeonInProgress", dungeonInProgress);
        pCompoundTag.m_128356_("CurrentSessionId", currentSessionId);
        pCompoundTag.m_128405_("ActivePartySize", activePartySize);
        pCompoundTag.m_128379_("DeformationActive", deformationActive);
        pCompoundTag.m_128379_("CursedActive", cursedActive);
        pCompoundTag.m_128359_("CursedEffectType", cursedEffectType);
        pCompoundTag.m_128356_("LastBonfireUseTime", lastBonfireUseTime);
        pCompoundTag.m_128356_("LastMiniBossSessionId", lastMiniBossSessionId);
        pCompoundTag.m_128379_("DebugMode", debugMode);

        ListTag spawnedMiniBossList = new ListTag();
        for (String id : this.spawnedMiniBossIds) spawnedMiniBossList.add(StringTag.m_129297_(id));
        pCompoundTag.m_128365_("SpawnedMiniBossIds", spawnedMiniBossList);

        return pCompoundTag;
    }

    /**
     * Fills the sets directly rather than through the add methods, so loading triggers no
     * m_77762_. Only ActivePartySize and CursedEffectType are checked with m_128441_ first,
     * falling back to 1 and "none" when absent.
     */
    public static DungeonWorldData load(CompoundTag nbt) {
        DungeonWorldData data = new DungeonWorldData();
        ListTag defeatedList = nbt.m_128437_("DefeatedBosses", 8);
        for (int i = 0; i < defeatedList.size(); i++) data.defeatedBosses.add(defeatedList.m_128778_(i));

        ListTag partyList = nbt.m_128437_("PartyMembers", 8);
        // UUID.fromString throws IllegalArgumentException on a malformed entry, and that exception
        // propagates out of load.
        for (int i = 0; i < partyList.size(); i++) data.partyMembers.add(UUID.fromString(partyList.m_128778_(i)));

        ListTag doorList = nbt.m_128437_("DoorPositions", 4);
        for (int i = 0; i < doorList.size(); i++) {
            data.doorPositions.add(BlockPos.m_122022_(((LongTag)doorList.get(i)).m_7046_()));
        }

        data.pendingDifficulty = nbt.m_128451_("PendingDifficulty");
        data.pendingMultiplier = nbt.m_128451_("PendingMultiplier");
        data.pendingBossId = nbt.m_128461_("PendingBossId");
        data.dungeonInProgress = nbt.m_128471_("DungeonInProgress");
        data.currentSessionId = nbt.m_128454_("CurrentSessionId");
        data.activePartySize = nbt.m_128441_("ActivePartySize") ? nbt.m_128451_("ActivePartySize") : 1;
        data.deformationActive = nbt.m_128471_("DeformationActive");
        data.cursedActive = nbt.m_128471_("CursedActive");
        data.cursedEffectType = nbt.m_128441_("CursedEffectType") ? nbt.m_128461_("CursedEffectType") : "none";
        data.lastBonfireUseTime = nbt.m_128454_("LastBonfireUseTime");
        data.debugMode = nbt.m_128471_("DebugMode");
        data.lastMiniBossSessionId = nbt.m_128454_("LastMiniBossSessionId");

        ListTag spawnedMiniBossList = nbt.m_128437_("SpawnedMiniBossIds", 8);
        for (int i = 0; i < spawnedMiniBossList.size(); i++) data.spawnedMiniBossIds.add(spawnedMiniBossList.m_128778_(i));

        return data;
    }
}
