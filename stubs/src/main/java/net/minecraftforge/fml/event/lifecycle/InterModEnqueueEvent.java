// Stand-in for Forge (not the real code): the phase in which mods send inter-mod messages (mod bus).
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

public class InterModEnqueueEvent extends Event {
}
