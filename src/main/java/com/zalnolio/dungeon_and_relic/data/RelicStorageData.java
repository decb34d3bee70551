/*
 * Keeps a list of relic item stacks for each player UUID, saved under a "Players" compound with
 * one list of stack tags per player. The add and remove methods edit a player's list in place and
 * then call m_77762_. m_7176_ and load convert the map to and from tags, with each key parsed back
 * through UUID.fromString.
 */
package com.zalnolio.dungeon_and_relic.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.NotNull;

public class RelicStorageData extends SavedData {

    private final Map<UUID, List<ItemStack>> playerRelics = new HashMap<>();

    /**
     * オーバーワールドのデータストレージから取得する（ディメンションに依らず共通）
     */
    public static RelicStorageData get(ServerLevel level) {
        return level.m_7654_().m_129783_().m_8895_().m_164861_(
                RelicStorageData::load,
                RelicStorageData::new,
                "dungeon_relic_storage"
        );
    }

    public static RelicStorageData load(CompoundTag tag) {
        RelicStorageData data = new RelicStorageData();
        CompoundTag playersTag = tag.m_128469_("Players");
        for (String uuidStr : playersTag.m_128431_()) {
            UUID uuid = UUID.fromString(uuidStr);
            ListTag listTag = playersTag.m_128437_(uuidStr, 10);
            List<ItemStack> stacks = new ArrayList<>();
            for (int i = 0; i < listTag.size(); i++) {
                stacks.add(ItemStack.m_41712_(listTag.m_128728_(i)));
            }
            data.playerRelics.put(uuid, stacks);
        }
        return data;
    }

    @Override
    public @NotNull CompoundTag m_7176_(@NotNull CompoundTag tag) {
        CompoundTag playersTag = new CompoundTag();
        playerRelics.forEach((uuid, stacks) -> {
            ListTag listTag = new ListTag();
            for (ItemStack stack : stacks) {
                if (!stack.m_41619_()) listTag.add(stack.m_41739_(new CompoundTag()));
            }
            playersTag.m_128365_(uuid.toString(), listTag);
        });
        tag.m_128365_("Players", playersTag);
        return tag;
    }

    /**
     * 未登録のプレイヤーには空のリストを作成して返す
     */
    public List<ItemStack> getRelics(UUID playerId) {
        // Hands out the live list, and merely asking for it creates and keeps an entry without
        // calling m_77762_.
        return playerRelics.computeIfAbsent(playerId, k -> new ArrayList<>());
    }

    public void addRelic(UUID playerId, ItemStack stack) {
        // Stores the stack returned by m_41777_, not the caller's stack object.
        getRelics(playerId).add(stack.m_41777_());
        m_77762_();
    }

    public void removeRelic(UUID playerId, int index) {
        List<ItemStack> list = getRelics(playerId);
        // An index outside 0 to size-1 is ignored; a valid one shifts later stacks down by one, so
        // removing index 1 from [a, b, c] leaves [a, c].
        if (index >= 0 && index < list.size()) {
            list.remove(index);
            m_77762_();
        }
    }
}
