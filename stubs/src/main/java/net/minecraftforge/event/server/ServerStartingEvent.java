// Stand-in for Forge (not the real code): the server is starting.
package net.minecraftforge.event.server;

import net.minecraftforge.eventbus.api.Event;

/**
 * Forge's event gives getServer(); this stub carries nothing.
 */
public class ServerStartingEvent extends Event {
}
