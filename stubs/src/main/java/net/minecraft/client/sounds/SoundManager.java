// Stand-in for Minecraft (not the real code): plays and stops sounds through its engine and tells what is playing. Implements the mod's SoundManagerAccessor mixin interface (answering with its own engine), as the Mixin runtime would.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import com.zalnolio.dungeon_and_relic.mixin.client.SoundManagerAccessor;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager implements SoundManagerAccessor {
    private final SoundEngine soundEngine = new SoundEngine();

    public void m_120367_(SoundInstance sound) {
        soundEngine.play(sound);
    }

    public void m_120399_(SoundInstance sound) {
        soundEngine.stop(sound);
    }

    public boolean m_120403_(SoundInstance sound) {
        return soundEngine.dungeon_and_relic$getInstanceToChannel().containsKey(sound);
    }

    // Host: the sounds playing now, in the order they started.
    public List<SoundInstance> getPlayingSounds() {
        return new ArrayList<>(soundEngine.dungeon_and_relic$getInstanceToChannel().keySet());
    }

    @Override
    public SoundEngine dungeon_and_relic$getSoundEngine() {
        return soundEngine;
    }
}
