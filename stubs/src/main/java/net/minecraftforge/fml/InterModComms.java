// Stand-in for Forge (not the real code): inter-mod messages queued per receiving mod.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Stream;

public class InterModComms {
    public record IMCMessage(String senderModId, String modId, String method, Supplier<?> messageSupplier) {
    }

    private static final Map<String, List<IMCMessage>> QUEUES = new LinkedHashMap<>();

    public static synchronized boolean sendTo(String modId, String method, Supplier<?> thing) {
        if (!ModList.get().isLoaded(modId)) return false;
        String sender = ModLoadingContext.get().getActiveNamespace();
        QUEUES.computeIfAbsent(modId, k -> new ArrayList<>()).add(new IMCMessage(sender, modId, method, thing));
        return true;
    }

    // Takes (and removes) the messages queued for modId, in the order sent.
    public static synchronized Stream<IMCMessage> getMessages(String modId) {
        List<IMCMessage> messages = QUEUES.remove(modId);
        return messages == null ? Stream.empty() : messages.stream();
    }
}
