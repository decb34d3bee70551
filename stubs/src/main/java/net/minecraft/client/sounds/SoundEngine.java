// Stand-in for Minecraft (not the real code): the playing sounds, each with its channel handle. Implements the mod's SoundEngineAccessor mixin interface (answering with its own channel map), as the Mixin runtime would.
package net.minecraft.client.sounds;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.audio.Channel;
import com.zalnolio.dungeon_and_relic.mixin.client.SoundEngineAccessor;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundEngine implements SoundEngineAccessor {
    private final Map<SoundInstance, ChannelAccess.ChannelHandle> instanceToChannel = new LinkedHashMap<>();

    // Starts the sound on a new channel at the instance's volume (a sound played again restarts).
    public void play(SoundInstance sound) {
        stop(sound);
        instanceToChannel.put(sound, new ChannelAccess.ChannelHandle(new Channel(sound.getVolume())));
    }

    public void stop(SoundInstance sound) {
        ChannelAccess.ChannelHandle handle = instanceToChannel.remove(sound);
        if (handle != null) {
            handle.release();
        }
    }

    @Override
    public Map<SoundInstance, ChannelAccess.ChannelHandle> dungeon_and_relic$getInstanceToChannel() {
        return instanceToChannel;
    }
}
