// Stand-in for Minecraft (not the real code): sound categories.
package net.minecraft.sounds;

public enum SoundSource {
    /**
     * Fewer constants than Minecraft's enum, which also has MASTER, MUSIC, WEATHER, HOSTILE,
     * NEUTRAL and VOICE, so ordinals differ.
     */
    RECORDS, BLOCKS, PLAYERS, AMBIENT
}
