package com.zalnolio.dungeon_and_relic;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import com.zalnolio.dungeon_and_relic.config.DungeonModConfig;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.TestInfo;
import standin.Host;

/** Loads the mod once per JVM through the host and gives each test a fresh world. */
public abstract class HostTestBase {
    protected static final Path GAME_DIR = Path.of("target", "test-game");
    protected static Host host;

    @BeforeAll
    static void loadMod() {
        // The host is static, so every test in the class shares one loaded mod.
        host = Host.load(GAME_DIR);
    }

    @BeforeEach
    void startFreshWorld(TestInfo info) {
        // No random curse on a deploy unless a test asks for one.
        DungeonModConfig.CURSED_CHANCE.set(0.0);
        // The class name, method name and nanoTime make each world folder unique, so no test reads
        // a world that another test left on disk.
        host.startWorld("world-" + getClass().getSimpleName() + "-" + info.getTestMethod().get().getName() + "-" + System.nanoTime());
    }

    @AfterEach
    void stopWorld() {
        host.stopWorld();
    }

    /** Every message the player has been sent so far, as plain text. */
    protected static List<String> messages(ServerPlayer player) {
        return player.getMessages().stream().map(Component::getString).collect(Collectors.toList());
    }
}
