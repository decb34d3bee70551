// Stand-in for Minecraft (not the real code): the player game modes.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL,
    CREATIVE,
    /**
     * No ADVENTURE mode here, unlike Minecraft.
     */
    SPECTATOR
}
