// Stand-in for Minecraft (not the real code): the start: one operator player typing commands into a running world.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class Main {
    private Main() {
    }

    /** Loads the mod into ./run, starts "world", logs in operator "Player"; each stdin line runs as their command. */
    public static void main(String[] args) throws IOException {
        Host host = Host.load(Paths.get("run"));
        host.startWorld("world");
        ServerPlayer player = host.login("Player", 4);
        List<Component> messages = player.getMessages();
        int seen = print(messages, 0);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        System.out.println("Type commands (end of input stops the world).");
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            String command = line.strip();
            if (command.startsWith("/")) command = command.substring(1);
            if (command.isEmpty()) continue;
            int result;
            try {
                result = host.command(player, command);
                // the world moves on one tick, so work the command scheduled happens
                host.tick();
            } catch (RuntimeException e) {
                seen = print(messages, seen);
                System.out.println("Error: " + e);
                continue;
            }
            seen = print(messages, seen);
            System.out.println("Result: " + result);
        }
        host.stopWorld();
        System.out.println("World stopped.");
    }

    private static int print(List<Component> messages, int from) {
        for (int i = from; i < messages.size(); i++) System.out.println(messages.get(i).getString());
        return messages.size();
    }
}
