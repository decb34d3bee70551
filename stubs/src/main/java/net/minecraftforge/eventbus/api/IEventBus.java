// Stand-in for Forge (not the real code): an event bus of typed, prioritised listeners.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

/**
 * Forge's bus also has unregister; this stub does not.
 */
public interface IEventBus {
    // An object: its non-static @SubscribeEvent methods; a Class: its static ones.
    void register(Object target);

    // The event type is the consumer's parameter type.
    <T extends Event> void addListener(Consumer<T> consumer);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer);

    // Returns whether the event was cancelled.
    boolean post(Event event);
}
