// Stand-in for Minecraft (not the real code): a server level with its server, saved-data storage and player view.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.entity.LevelEntityGetter;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;

    /** dataDir: folder of this level's saved-data files (read lazily, written by save); null keeps them in memory. */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path dataDir) {
        super(dimension, false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(dataDir);
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    @Override
    public List<ServerPlayer> m_6907_() {
        // A fresh list each call, whereas Minecraft returns the level's live player list.
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : allEntities()) {
            if (entity instanceof ServerPlayer player) players.add(player);
        }
        return players;
    }

    public Iterable<Entity> m_8583_() {
        return allEntities();
    }

    public LevelEntityGetter<Entity> m_142646_() {
        return this::allEntities;
    }

    /** Writes the saved data unless skipSave (blocks live only in memory). The progress listener is unused. */
    public void m_8643_(Object progress, boolean flush, boolean skipSave) {
        if (!skipSave && dataStorage.getDirectory() != null) dataStorage.save(dataStorage.getDirectory());
    }

    /** Particles are not shown; returns how many players in this level are within 32 blocks (who would get them). */
    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count,
                                                    double xDist, double yDist, double zDist, double speed) {
        int players = 0;
        for (ServerPlayer player : m_6907_()) {
            double dx = player.m_20185_() - x, dy = player.m_20186_() - y, dz = player.m_20189_() - z;
            if (dx * dx + dy * dy + dz * dz < 32 * 32) players++;
        }
        return players;
    }
}
