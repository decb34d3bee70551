// Stand-in for Forge (not the real code): the context a packet handler gets: sender and main-thread work.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class NetworkEvent extends Event {
    public static class Context {
        private final ServerPlayer sender;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        // The sending player on the server side; null for packets the client receives.
        public ServerPlayer getSender() {
            return sender;
        }

        // Packets are handled on the game thread here, so the work runs at once.
        public CompletableFuture<Void> enqueueWork(Runnable runnable) {
            runnable.run();
            return CompletableFuture.completedFuture(null);
        }

        /**
         * Ignored in this stub; Forge stores the flag.
         */
        public void setPacketHandled(boolean packetHandled) {
        }
    }
}
