// Stand-in for Minecraft (not the real code): the client singleton with the local player, its level, the open screen, pause flag, sounds, font and held keys.
package net.minecraft.client;

import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    // The client view in this one JVM: the local player is the logged-in player object itself
    // and the level is the level that player is in.
    @Nullable
    public Level f_91073_;
    @Nullable
    public Player f_91074_;
    @Nullable
    public Screen f_91080_;

    public final Font font = new Font();
    // GLFW key codes currently held down.
    public final Set<Integer> heldKeys = new HashSet<>();
    public boolean paused;
    // GUI-scaled window size that screens are initialised with.
    public int guiWidth = 427;
    public int guiHeight = 240;

    private final SoundManager soundManager = new SoundManager();

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    public boolean m_91104_() {
        return paused;
    }

    public SoundManager m_91106_() {
        return soundManager;
    }

    // Host: sets the local player and takes its current level as the client level; call again
    // after the player changed dimension.
    public void setLocalPlayer(@Nullable Player player) {
        f_91074_ = player;
        f_91073_ = player == null ? null : player.m_9236_();
    }

    // Host: opens a screen (initialised with the window size) or closes the open one with null.
    public void setScreen(@Nullable Screen screen) {
        f_91080_ = screen;
        if (screen != null) {
            screen.init(this, guiWidth, guiHeight);
        }
    }
}
