// Stand-in for Minecraft (not the real code): who runs a command, where, with which permission; keeps the failures it is sent.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final Vec3 position;
    private final Entity entity;
    private final int permissionLevel;
    private final String name;
    // The failures sent to this source, in order.
    private final List<Component> failures = new ArrayList<>();

    /** entity is null for the console or a command block. */
    public CommandSourceStack(MinecraftServer server, ServerLevel level, Vec3 position, Entity entity,
                              int permissionLevel, String name) {
        this.server = server;
        this.level = level;
        this.position = position;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
        this.name = name;
    }

    public MinecraftServer m_81377_() { return server; }
    public ServerLevel m_81372_() { return level; }
    public Vec3 m_81371_() { return position; }
    public Entity m_81373_() { return entity; }
    public boolean m_6761_(int level) { return permissionLevel >= level; }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    /** Success feedback goes to the source (a player gets it as a system message); admins get a copy. */
    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) {
        Component text = message.get();
        deliver(text);
        // Game rules and silent sources are not consulted here; Minecraft sends the admin copy
        // only while sendCommandFeedback is on.
        if (broadcastToAdmins && server != null) {
            Component copy = Component.m_237113_("[" + name + ": " + text.getString() + "]");
            for (ServerPlayer player : server.m_6846_().m_11314_()) {
                if (player != entity && server.m_6846_().getOpLevel(player.m_20148_()) >= 2) player.m_213846_(copy);
            }
        }
    }

    public void m_81352_(Component message) {
        failures.add(message);
        deliver(message);
    }

    private void deliver(Component message) {
        if (entity instanceof ServerPlayer player) player.m_213846_(message);
    }

    public List<Component> getFailures() { return failures; }
}
