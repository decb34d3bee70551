// Stand-in for Minecraft (not the real code): handles to sound channels; work on a handle runs at once on its channel until it is released.
package net.minecraft.client.sounds;

import java.util.function.Consumer;

import com.mojang.blaze3d.audio.Channel;

public class ChannelAccess {
    public static class ChannelHandle {
        private final Channel channel;
        private boolean released;

        public ChannelHandle(Channel channel) {
            this.channel = channel;
        }

        public void m_120154_(Consumer<Channel> task) {
            if (!released) {
                // Runs at once here; Minecraft queues the task on the sound thread.
                task.accept(channel);
            }
        }

        public Channel getChannel() {
            return channel;
        }

        public void release() {
            released = true;
        }
    }
}
