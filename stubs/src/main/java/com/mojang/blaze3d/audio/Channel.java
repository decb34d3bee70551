// Stand-in for Minecraft (not the real code): a sound channel that keeps its volume.
package com.mojang.blaze3d.audio;

public class Channel {
    private float volume;

    public Channel(float volume) {
        this.volume = volume;
    }

    public void m_83666_(float volume) {
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }
}
