// Stand-in for Minecraft (not the real code): levels by dimension key, players, commands, advancements, data resources, tick count and queued tasks.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    private final Path worldDir;
    private ResourceManager resourceManager;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final Queue<TickTask> tasks = new ArrayDeque<>();
    private int tickCount;

    public MinecraftServer(Path worldDir, ResourceManager resourceManager) {
        this.worldDir = worldDir;
        this.resourceManager = resourceManager;
    }

    /** Host: registers a level under its own dimension key. */
    public void addLevel(ServerLevel level) {
        levels.put(level.m_46472_(), level);
    }

    public ServerLevel m_129783_() {
        return levels.get(Level.f_46428_);
    }

    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Collection<ServerLevel> getAllLevels() {
        return Collections.unmodifiableCollection(levels.values());
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public ServerAdvancementManager m_129889_() {
        return advancements;
    }

    public ResourceManager m_177941_() {
        return resourceManager;
    }

    /** Host: a datapack reload swaps in a new resource manager. */
    public void setResourceManager(ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }

    public Path m_129843_(LevelResource resource) {
        return worldDir.resolve(resource.getId()).normalize();
    }

    public Path getWorldDir() {
        return worldDir;
    }

    public int m_129921_() {
        return tickCount;
    }

    /** Host: called at the start of each server tick. */
    public void beginTick() {
        tickCount++;
    }

    public void m_6937_(TickTask task) {
        // Only queued: nothing runs until runTasks is called, whereas Minecraft's server thread
        // drains this queue itself between ticks.
        tasks.add(task);
    }

    /** Host: runs the tasks queued so far; tasks they queue run on the next call. */
    public void runTasks() {
        List<TickTask> now = new ArrayList<>(tasks);
        tasks.clear();
        for (TickTask task : now) task.run();
    }
}
