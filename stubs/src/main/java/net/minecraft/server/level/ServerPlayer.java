// Stand-in for Minecraft (not the real code): a server-side player: server, connection, game mode, advancements, teleports between levels.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public ServerGamePacketListenerImpl f_8906_;
    private final PlayerAdvancements advancements = new PlayerAdvancements();
    private GameType gameMode = GameType.SURVIVAL;
    // set when the client must be sent the experience values again
    private boolean experienceDirty = true;
    // the boss bars this player's client shows (kept by ServerBossEvent)
    final Set<ServerBossEvent> bossBars = new LinkedHashSet<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.f_8924_ = server;
        this.f_8906_ = new ServerGamePacketListenerImpl();
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    public PlayerAdvancements m_8960_() {
        return advancements;
    }

    public boolean m_143403_(GameType gameMode) {
        if (this.gameMode == gameMode) {
            return false;
        }
        // Only the field changes, whereas Minecraft also updates abilities and tells clients.
        this.gameMode = gameMode;
        return true;
    }

    @Override
    public boolean m_5833_() {
        return gameMode == GameType.SPECTATOR;
    }

    @Override
    public boolean m_7500_() {
        return gameMode == GameType.CREATIVE;
    }

    @Override
    public void m_6756_(int points) {
        super.m_6756_(points);
        experienceDirty = true;
    }

    public Set<ServerBossEvent> getBossBars() {
        return Collections.unmodifiableSet(bossBars);
    }

    /** Host: true once after the experience changed (then cleared), as the resync would be. */
    public boolean takeExperienceDirty() {
        boolean dirty = experienceDirty;
        experienceDirty = false;
        return dirty;
    }

    /** Moves the player to the level at the position; a different level means leaving the old one's entity list and joining the new one's. */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        Level from = m_9236_();
        m_7678_(x, y, z, yRot, xRot);
        if (from == level) {
            // No teleport packet is sent for the same level, unlike Minecraft, which teleports
            // through the connection.
            return;
        }
        if (from != null) {
            from.removeEntity(this);
        }
        setLevel(level);
        level.m_7967_(this);
        if (from != null) {
            ResourceKey<Level> fromKey = from.m_46472_();
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, fromKey, level.m_46472_()));
        }
    }
}
