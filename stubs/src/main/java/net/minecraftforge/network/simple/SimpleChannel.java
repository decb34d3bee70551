// Stand-in for Forge (not the real code): registered messages, each sent by encoding to bytes and decoding on the other side of this JVM.
package net.minecraftforge.network.simple;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Unlike Forge, no message crosses a network connection. Each send encodes the message, decodes it
 * at once in this JVM and runs the handler on the calling thread. The handler's context carries
 * the sending ServerPlayer for client-to-server messages and null otherwise.
 */
public class SimpleChannel {
    private record Message<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    private final ResourceLocation name;
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer) {
        if (index < 0 || index > 255) throw new IllegalArgumentException("Message index out of range: " + index);
        if (byIndex.containsKey(index) || byType.containsKey(messageType)) {
            throw new IllegalArgumentException("Message " + messageType.getName() + " or index " + index + " already registered on " + name);
        }
        Message<M> message = new Message<>(index, messageType, encoder, decoder, messageConsumer);
        byIndex.put(index, message);
        byType.put(messageType, message);
    }

    // Host: the registered message types, by index.
    public List<Class<?>> messageTypes() {
        return byIndex.keySet().stream().sorted().map(i -> (Class<?>) byIndex.get(i).type()).collect(Collectors.toList());
    }

    // From the client (the local player) to the server, handled with that player's ServerPlayer as sender.
    public <M> void sendToServer(M message) {
        Player local = Minecraft.m_91087_().f_91074_;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (local == null || server == null) throw new IllegalStateException("Not connected: cannot send " + message);
        ServerPlayer sender = server.m_6846_().m_11259_(local.m_20148_());
        if (sender == null) throw new IllegalStateException("No server player for the local player");
        deliver(message, sender);
    }

    // From the server to the target players; only the player this JVM's client shows receives it.
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        Player local = Minecraft.m_91087_().f_91074_;
        for (ServerPlayer player : target.players()) {
            // Target players that this JVM's client does not show get nothing, where Forge sends
            // to each target player's own connection.
            if (local != null && local.m_20148_().equals(player.m_20148_())) {
                deliver(message, null);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, ServerPlayer sender) {
        Message<M> codec = (Message<M>) byType.get(message.getClass());
        if (codec == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        ByteBuf bytes = Unpooled.buffer();
        bytes.writeByte(codec.index);
        FriendlyByteBuf buf = new FriendlyByteBuf(bytes);
        codec.encoder.accept(message, buf);
        Message<Object> receiver = (Message<Object>) byIndex.get((int) bytes.readUnsignedByte());
        Object decoded = receiver.decoder.apply(buf);
        if (bytes.isReadable()) {
            throw new IllegalStateException(bytes.readableBytes() + " bytes left unread by " + receiver.type.getName());
        }
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        receiver.handler.accept(decoded, () -> context);
    }
}
