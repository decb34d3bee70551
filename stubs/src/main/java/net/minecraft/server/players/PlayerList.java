// Stand-in for Minecraft (not the real code): the online players in join order, their operator levels, broadcasts.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, Integer> opLevels = new HashMap<>();

    /** The live list of online players. */
    public List<ServerPlayer> m_11314_() {
        return players;
    }

    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer player : players) {
            if (player.m_20148_().equals(id)) return player;
        }
        return null;
    }

    /** Case-insensitive, as player names are. */
    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players) {
            if (player.m_36316_().getName().equalsIgnoreCase(name)) return player;
        }
        return null;
    }

    /** Chat goes to each player's system messages; overlay (action bar) messages go through displayClientMessage. */
    public void m_240416_(Component message, boolean overlay) {
        for (ServerPlayer player : new ArrayList<>(players)) {
            if (overlay) player.m_5661_(message, true);
            else player.m_213846_(message);
        }
    }

    /** Host: a player logs in / out. */
    public void addPlayer(ServerPlayer player) {
        if (!players.contains(player)) players.add(player);
    }

    public void removePlayer(ServerPlayer player) {
        players.remove(player);
    }

    /** Host: operator permission level per player (0 = not an operator). */
    public void setOpLevel(UUID id, int level) {
        if (level <= 0) opLevels.remove(id);
        else opLevels.put(id, level);
    }

    public int getOpLevel(UUID id) {
        return opLevels.getOrDefault(id, 0);
    }
}
