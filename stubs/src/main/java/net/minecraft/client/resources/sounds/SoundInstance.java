// Stand-in for Minecraft (not the real code): a sound to play, with its id, category, volume and looping flag.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public interface SoundInstance {
    ResourceLocation getLocation();

    SoundSource m_8070_();

    float getVolume();

    boolean isLooping();

    static RandomSource m_235150_() {
        return RandomSource.m_216335_(System.nanoTime());
    }

    enum Attenuation {
        NONE
    }
}
